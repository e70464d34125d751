/*
 * Receives the result of a password reset for one phone number and new password. On success it
 * stores both as the activity's result and logs in with them; on failure it shows a toast.
 */
package com.qihoo.itag.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.login.JsonCallback;
import com.qihoo.itag.util.ToastUtils;

final class FindPasswordResetCallback implements JsonCallback {

    FindPasswordResetCallback(final FindPasswordActivity activity, final String password, final String telNum) {
        this.activity = activity;
        this.password = password;
        this.telNum = telNum;
    }

    @Override
    public void onSuccess() {
        FindPasswordActivity.dismissWaitingDialog(activity);

        final Intent data = new Intent();
        data.putExtra("password", password);
        data.putExtra("telNum", telNum);
        // -1 equals Activity.RESULT_OK; the result is set before login begins, so it is already in
        // place whenever the activity finishes.
        activity.setResult(-1, data);
        FindPasswordActivity.login(activity, telNum, password);
    }

    @Override
    public void onError(final String errorMessage) {
        FindPasswordActivity.dismissWaitingDialog(activity);
        // A null or empty message falls back to find_password_failed; otherwise the server's text
        // is shown as it is.
        if (TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast(R.string.find_password_failed, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(errorMessage, Toast.LENGTH_SHORT);
        }
    }

    final FindPasswordActivity activity;
    final String password;
    final String telNum;
}
