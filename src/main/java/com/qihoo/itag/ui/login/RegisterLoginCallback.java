/*
 * Logs the new user in after registration succeeds. On success it sends a LoginAppRequest for the
 * account's uid with RegisterLoginSuccessListener and RegisterErrorListener. Expiry only clears
 * the loading state. Any error falls back to LoginActivity, carrying the number and password
 * entered here.
 */
package com.qihoo.itag.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.login.LoginCallback2;
import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.LoginAppRequest;
import com.qihoo.itag.util.ToastUtils;

final class RegisterLoginCallback implements LoginCallback2 {

    RegisterLoginCallback(final RegisterActivity activity, final String telNum, final String password) {
        this.activity = activity;
        this.telNum = telNum;
        this.password = password;
    }

    @Override
    public void onLoginSuccess(final Account account) {
        final String userId = account.getUid();
        LoginAppRequest request = new LoginAppRequest(userId,
                new RegisterLoginSuccessListener(activity, userId, account.getQ(), account.getT()),
                new RegisterErrorListener(activity));
        // The same two account values go to the request and to the success listener, which hands
        // them to LoginHelper.parseAccount with the reply.
        request.setQandT(account.getQ(), account.getT());
        HttpRequestSender.getInstance().send(request);
    }

    @Override
    public void onSessionExpired() {
        // Unlike LoginAccountCallback, expiry here requests no captcha; it only ends the loading
        // state.
        RegisterActivity.dismissLoading(activity);
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        RegisterActivity.dismissLoading(activity);
        if (TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(errorMessage, Toast.LENGTH_SHORT);
        }

        // After any error, the login screen is started with telNum and password as extras and this
        // screen finishes, so the user leaves registration.
        Intent intent = new Intent(activity.context, LoginActivity.class);
        intent.putExtra("telNum", telNum);
        intent.putExtra("password", password);
        activity.startActivity(intent);
        activity.finish();
    }

    final RegisterActivity activity;
    final String telNum;
    final String password;
}
