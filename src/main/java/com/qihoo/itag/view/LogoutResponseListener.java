/*
 * Success callback for the logout request that parses the body as JSON and reads its code field.
 */
package com.qihoo.itag.view;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class LogoutResponseListener implements Response.Listener {

    final CustomPopupMenu popupMenu;

    LogoutResponseListener(CustomPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    @Override
    public final void onResponse(Object response) {
        // The response must be a String. getInt throws JSONException when code is missing or not
        // numeric, which is caught the same way as malformed JSON.
        String data = (String) response;

        try {
            JSONObject json = new JSONObject(data);
            int resultType = json.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
