/*
 * Routes FindPasswordActivity clicks by comparing view identity against three of its fields:
 * resetButton, hidePasswordView and resendSmsCodeView.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

final class FindPasswordClickListener implements View.OnClickListener {

    FindPasswordClickListener(final FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (view == activity.resetButton) {
            FindPasswordActivity.resetPassword(activity);
        } else if (view == activity.hidePasswordView) {
            // The field is inverted first and the new value is passed to setPasswordHidden, so
            // successive clicks alternate the state.
            activity.passwordHidden = !activity.passwordHidden;
            activity.setPasswordHidden(activity.passwordHidden);
        } else if (view == activity.resendSmsCodeView) {
            FindPasswordActivity.requestSmsCode(activity, activity.telNum, "1");
        }
    }

    final FindPasswordActivity activity;
}
