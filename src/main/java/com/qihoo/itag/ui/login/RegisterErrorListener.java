/*
 * Volley error handler for the app login sent after registration. It does not inspect the
 * VolleyError; it clears the loading state and shows login_failed.
 */
package com.qihoo.itag.ui.login;

import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.util.ToastUtils;

final class RegisterErrorListener implements com.android.volley.Response.ErrorListener {

    RegisterErrorListener(final RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final com.android.volley.VolleyError volleyError) {
        RegisterActivity.dismissLoading(activity);

        ToastUtils.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
    }

    final RegisterActivity activity;
}
