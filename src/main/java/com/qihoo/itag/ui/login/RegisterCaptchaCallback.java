/*
 * Handles captcha results for RegisterActivity; both callbacks dismiss the loading indicator
 * before anything else.
 */
package com.qihoo.itag.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.login.CaptchaCallback;
import com.qihoo.itag.login.CaptchaResult;
import com.qihoo.itag.util.ToastUtils;

final class RegisterCaptchaCallback implements CaptchaCallback {

    RegisterCaptchaCallback(final RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptcha(final CaptchaResult captchaResult) {
        RegisterActivity.dismissLoading(activity);

        // The result goes into pendingInfo, the image is taken from that field, and the verify
        // layout is made visible each time, so a new captcha simply replaces the earlier one.
        activity.pendingInfo = captchaResult;
        activity.verifyLayout.setVisibility(View.VISIBLE);
        activity.verifyImage.setImageBitmap(activity.pendingInfo.image);
    }

    @Override
    public void onError(final String errorMessage) {
        RegisterActivity.dismissLoading(activity);
        // A non-empty error message is shown as it is; only a null or empty one falls back to
        // verify_get_failed.
        if (TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast(R.string.verify_get_failed, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(errorMessage, Toast.LENGTH_SHORT);
        }
    }

    final RegisterActivity activity;
}
