/*
 * Receives captcha results for LoginActivity and always dismisses the loading indicator before
 * anything else.
 */
package com.qihoo.itag.ui.login;

import android.view.View;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.login.CaptchaCallback;
import com.qihoo.itag.login.CaptchaResult;
import com.qihoo.itag.util.ToastUtils;

/**
 * 获取验证码结果回调处理，使用验证码结果更新页面，显示。
 */
final class LoginCaptchaCallback implements CaptchaCallback {

    LoginCaptchaCallback(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptcha(final CaptchaResult captchaResult) {
        LoginActivity.dismissLoading(activity);

        // The result is stored in pendingInfo and its image is read back from that field, so the
        // shown picture always matches the stored result.
        activity.pendingInfo = captchaResult;
        activity.verifyLayout.setVisibility(View.VISIBLE);
        activity.verifyImage.setImageBitmap(activity.pendingInfo.image);
    }

    @Override
    public void onError(final String s) {
        LoginActivity.dismissLoading(activity);

        // The error text is discarded; every failure produces the same network retry toast.
        ToastUtils.showToast(R.string.network_error_retry, Toast.LENGTH_SHORT);
    }

    final LoginActivity activity;
}
