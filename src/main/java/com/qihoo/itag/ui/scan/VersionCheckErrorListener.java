package com.qihoo.itag.ui.scan;

/**
 * Closes the loading dialog of the upgrade flow when the version check fails.
 */
final class VersionCheckErrorListener implements com.android.volley.Response.ErrorListener {
    final CheckVersionTask host;

    VersionCheckErrorListener(CheckVersionTask host) {
        this.host = host;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        host.listener.activity.loadingDialog.dismiss();
    }
}
