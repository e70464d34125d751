/*
 * Click listener that finishes the ForgetPasswordActivity it holds, whichever view was clicked.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

final class ForgetBackClickListener implements View.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetBackClickListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }
}
