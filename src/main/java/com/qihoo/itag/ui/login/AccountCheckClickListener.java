/*
 * Starts AccountCheckActivity's phone number check only when the clicked view is sendVerifyButton;
 * clicks on any other view are ignored.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

final class AccountCheckClickListener implements View.OnClickListener {

    AccountCheckClickListener(final AccountCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (view == activity.sendVerifyButton) {
            AccountCheckActivity.checkPhoneNumber(activity);
        }
    }

    final AccountCheckActivity activity;
}
