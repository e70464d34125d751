/*
 * Error callback for the logout request; it only logs the failure, because the session is already
 * cleared locally before the request is sent.
 */
package com.qihoo.itag.view;

import common.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LogoutErrorListener implements Response.ErrorListener {

    final CustomPopupMenu popupMenu;

    LogoutErrorListener(CustomPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Logger.debug("CustomPopupMenu", "logout is failed " + error.getMessage());
    }

}
