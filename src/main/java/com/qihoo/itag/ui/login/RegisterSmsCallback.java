/*
 * Handles RegisterActivity's SMS code request: success starts the resend countdown, while errors
 * show a toast chosen by code and message.
 */
package com.qihoo.itag.ui.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.login.SmsCodeCallback;
import com.qihoo.itag.util.ToastUtils;

final class RegisterSmsCallback implements SmsCodeCallback {

    RegisterSmsCallback(final RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        RegisterActivity.startCountdown(activity);
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        // Negative codes are checked first and always show the network toast, even if a message is
        // present.
        if (errorCode < 0) {
            ToastUtils.showToast(R.string.network_error_retry /* 网络错误 */, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast(R.string.verify_get_failed, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(errorMessage, Toast.LENGTH_SHORT);
        }
        // Error 1401 still starts the countdown after its toast, so the resend view is disabled as
        // after a success.
        if (errorCode == 1401) {
            RegisterActivity.startCountdown(activity);
        }
    }

    final RegisterActivity activity;
}
