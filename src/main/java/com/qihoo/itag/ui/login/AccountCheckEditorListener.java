/*
 * Lets the keyboard's Done action start the same phone number check that the send button starts in
 * AccountCheckActivity.
 */
package com.qihoo.itag.ui.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AccountCheckEditorListener implements TextView.OnEditorActionListener {

    AccountCheckEditorListener(final AccountCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent) {
        // Returning true marks Done as consumed; any other action id returns false, so the
        // editor's default handling still runs.
        if (i == EditorInfo.IME_ACTION_DONE) {
            AccountCheckActivity.checkPhoneNumber(activity);
            return true;
        }
        return false;
    }

    final AccountCheckActivity activity;
}
