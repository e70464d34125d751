/*
 * A Volley error listener that ignores every error.
 */
package com.qihoo.itag.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NoopErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        // do nothing
    }
}
