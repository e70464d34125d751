/*
 * Volley error listener for the LoginAppRequest sent after a password reset: any error closes the
 * waiting dialog and shows the login-failed toast.
 */
package com.qihoo.itag.ui.login;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qihoo.itag.R;
import com.qihoo.itag.util.ToastUtils;

final class FindPasswordErrorListener implements Response.ErrorListener {

    final FindPasswordActivity activity;

    private FindPasswordErrorListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    FindPasswordErrorListener(FindPasswordActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        FindPasswordActivity.dismissWaitingDialog(activity);
        ToastUtils.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
    }
}
