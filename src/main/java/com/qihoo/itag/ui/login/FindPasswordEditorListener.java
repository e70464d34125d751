/*
 * Lets the keyboard's Done action submit the password reset, just as a click on resetButton does
 * in FindPasswordActivity.
 */
package com.qihoo.itag.ui.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class FindPasswordEditorListener implements TextView.OnEditorActionListener {

    FindPasswordEditorListener(final FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent) {
        // Only IME_ACTION_DONE is consumed with true; other actions return false and keep their
        // default behaviour.
        if (i == EditorInfo.IME_ACTION_DONE) {
            FindPasswordActivity.resetPassword(activity);
            return true;
        }
        return false;
    }

    final FindPasswordActivity activity;
}
