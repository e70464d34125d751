/*
 * Check-change listener bound to an AccountCheckActivity. Its callback ignores both the button and
 * the new state, so toggling the box triggers nothing here.
 */
package com.qihoo.itag.ui.login;

import android.widget.CompoundButton;

final class AccountCheckCheckedListener implements CompoundButton.OnCheckedChangeListener {

    AccountCheckCheckedListener(final AccountCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean b) {
        // do nothing.
    }

    final AccountCheckActivity activity;
}
