/*
 * Parses the buy-URL reply and, when it carries a link, opens that link with a view intent started
 * from the panel's context.
 */
package com.qihoo.itag.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class BuyUrlResponseListener implements com.android.volley.Response.Listener<java.lang.String>
{

    BuyUrlResponseListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onResponse(String response)
    {
        try
        {
            JSONObject obj = new JSONObject(response);
            // getJSONObject throws when "values" is missing, which sends control to the catch.
            // optString gives an empty result when "url" is absent, and the next check skips that
            // result.
            String url = obj.getJSONObject("values").optString("url");
            if (!TextUtils.isEmpty(url))
            {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                owner.context.startActivity(intent);
            }
        } catch (JSONException e)
        {
            // A malformed reply is only logged, so the user sees no message.
            e.printStackTrace();
        }
    }

    final MainDevicePanel owner;
}
