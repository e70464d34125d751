/*
 * Forwards each check change on an AccountCheckActivity check box to
 * UserSession.setExperienceShown, so the stored flag always follows the box's latest state.
 */
package com.qihoo.itag.ui.login;

import android.widget.CompoundButton;

import com.qihoo.itag.UserSession;

final class AccountCheckAgreeListener implements CompoundButton.OnCheckedChangeListener {

    AccountCheckAgreeListener(final AccountCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        UserSession.setExperienceShown(checked);
    }

    final AccountCheckActivity activity;
}
