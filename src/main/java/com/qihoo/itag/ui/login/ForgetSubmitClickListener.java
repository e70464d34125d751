/*
 * Click listener that runs the phone-number check only when the clicked view is the activity's
 * sendVerifyButton; clicks on any other view it is attached to do nothing.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

final class ForgetSubmitClickListener implements View.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetSubmitClickListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.sendVerifyButton) {
            ForgetPasswordActivity.checkPhoneNumber(activity);
        }
    }
}
