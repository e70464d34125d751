/*
 * Volley error callback with an empty body, so a failed upload changes nothing and its record
 * remains.
 */
package com.qihoo.itag.connecterror;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 无操作
 */

final class NoopErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
