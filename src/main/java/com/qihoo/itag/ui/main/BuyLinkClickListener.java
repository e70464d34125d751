/*
 * Handles a tap on the buy link shown when real devices exist. With no network connection it only
 * shows a toast; otherwise it sends a buy-URL request whose reply opens the link.
 */
package com.qihoo.itag.ui.main;

import android.view.View;
import android.widget.Toast;

import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.GetBuyUrlRequest;
import com.qihoo.itag.util.NetworkUtils;
import com.qihoo.itag.util.ToastUtils;

final class BuyLinkClickListener implements View.OnClickListener
{

    BuyLinkClickListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(View v)
    {
        // Checked first, so no request is built or queued while offline.
        if (!NetworkUtils.isConnected())
        {
            ToastUtils.showToast("网络连接失败，请先设置网络", Toast.LENGTH_SHORT);
        }
        else
        {
            // Both callbacks keep the panel, so a successful reply can start a view activity from
            // the panel's context.
            com.android.volley.Response.Listener<String> listener = new BuyUrlResponseListener(owner);
            com.android.volley.Response.ErrorListener errorListener = new BuyUrlErrorListener(owner);
            GetBuyUrlRequest gbr = new GetBuyUrlRequest(listener, errorListener);
            HttpRequestSender.getInstance().send(gbr);
        }
    }

    final MainDevicePanel owner;
}
