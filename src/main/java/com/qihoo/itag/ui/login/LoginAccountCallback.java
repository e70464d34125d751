/*
 * Links the two login steps: once the platform login returns an Account, it sends a
 * LoginAppRequest for that uid through the shared HttpRequestSender, with LoginSuccessListener and
 * LoginErrorListener attached. Session expiry and errors instead end LoginActivity's loading
 * state.
 */
package com.qihoo.itag.ui.login;

import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.login.LoginCallback2;
import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.LoginAppRequest;
import com.qihoo.itag.util.ToastUtils;

/**
 * 登录结果回调。
 * <p>
 * 如果登录需要验证码，则隐藏登录进度条并重新获取验证码。
 */
final class LoginAccountCallback implements LoginCallback2 {

    LoginAccountCallback(final LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 平台登录成功后的处理。
     * @param account 获取到的账户信息
     */
    @Override
    public void onLoginSuccess(final Account account) {
        String userId = account.getUid();
        LoginAppRequest request = new LoginAppRequest(userId,
                new LoginSuccessListener(activity, userId, account.getQ(), account.getT()),
                new LoginErrorListener(activity));
        // The same two account values are given to the request and to the success listener, which
        // passes them to LoginHelper.parseAccount with the reply.
        request.setQandT(account.getQ(), account.getT());
        HttpRequestSender.getInstance().send(request);
    }

    /**
     * 平台登录失败后的处理。隐藏登录进度条，并且获取验证码。
     */
    @Override
    public void onSessionExpired() {
        LoginActivity.dismissLoading(activity);
        // go get code again
        activity.requestCaptcha();
    }

    /**
     * 平台登录失败后的处理。隐藏登录进度条，并显示错误提醒。
     * @param errorCode 错误代码
     * @param errorMessage 错误信息
     */
    @Override
    public void onError(final int errorCode, final String errorMessage) {
        LoginActivity.dismissLoading(activity);
        // Negative codes map to the network retry toast. A non-negative code shows the server
        // message, or the system retry toast when the message is null; an empty string is still
        // passed through.
        if (errorCode < 0) {
            ToastUtils.showToast(R.string.network_error_retry /* 网络错误 */, Toast.LENGTH_SHORT);
        } else {
            if (errorMessage == null) {
                ToastUtils.showToast(R.string.system_error_retry /* 系统错误 */, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(errorMessage, Toast.LENGTH_SHORT);
            }
        }
    }

    final LoginActivity activity;
}
