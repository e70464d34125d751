/*
 * Volley error callback for the buy-URL request. Every error, whatever its cause, gives the same
 * short network-failure toast and nothing else.
 */
package com.qihoo.itag.ui.main;

import android.widget.Toast;

import com.qihoo.itag.util.ToastUtils;

final class BuyUrlErrorListener implements com.android.volley.Response.ErrorListener
{

    BuyUrlErrorListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError arg0)
    {
        ToastUtils.showToast("网络连接失败，请选择较好的网络环境", Toast.LENGTH_SHORT);
    }

    final MainDevicePanel owner;
}
