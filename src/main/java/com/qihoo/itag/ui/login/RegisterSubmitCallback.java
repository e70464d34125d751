/*
 * Handles the registration submit result. Success records the number and password as the activity
 * result and moves straight on to login; errors end the loading state and show a toast.
 */
package com.qihoo.itag.ui.login;

import android.content.Intent;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.login.LoginCallback;
import com.qihoo.itag.util.ToastUtils;

final class RegisterSubmitCallback implements LoginCallback {

    RegisterSubmitCallback(final RegisterActivity activity, final String telNum, final String password) {
        this.activity = activity;
        this.telNum = telNum;
        this.password = password;
    }

    @Override
    public void onSuccess() {
        final Intent data = new Intent();
        data.putExtra("telNum", telNum);
        data.putExtra("password", password);
        // Result code 2 carries both extras back to whoever started RegisterActivity. The loading
        // indicator stays up because the login that follows dismisses it.
        activity.setResult(2, data);

        RegisterActivity.loginAfterRegister(activity, telNum, password);
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        RegisterActivity.dismissLoading(activity);

        // Negative codes show the network retry toast; any other code shows errorMessage directly.
        if (errorCode < 0) {
            ToastUtils.showToast(R.string.network_error_retry /* 网络错误 */, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(errorMessage, Toast.LENGTH_SHORT);
        }
    }

    final RegisterActivity activity;
    final String telNum;
    final String password;
}
