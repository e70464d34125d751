/*
 * Dispatches RegisterActivity clicks by view identity against four of its fields: registerButton,
 * hidePasswordView, verifyImage and resendSmsView.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

final class RegisterClickListener implements View.OnClickListener {

    RegisterClickListener(final RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (view == activity.registerButton) {
            RegisterActivity.submitRegister(activity);
        } else if (view == activity.hidePasswordView) {
            // The field is inverted first and the new value is handed to updatePasswordVisibility,
            // so each click alternates the state.
            activity.passwordHidden = !activity.passwordHidden;
            activity.updatePasswordVisibility(activity.passwordHidden);
        } else if (view == activity.verifyImage) {
            // Tapping the captcha image requests a fresh captcha.
            RegisterActivity.requestCaptcha(activity);
        } else if (view == activity.resendSmsView) {
            activity.requestSmsCode(activity.telNum, "2");
        }
    }

    final RegisterActivity activity;
}
