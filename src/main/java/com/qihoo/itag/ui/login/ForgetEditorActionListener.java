/*
 * Editor-action listener that starts the phone-number check when the keyboard's Done action is
 * pressed.
 */
package com.qihoo.itag.ui.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ForgetEditorActionListener implements TextView.OnEditorActionListener {
    final ForgetPasswordActivity activity;

    ForgetEditorActionListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only IME_ACTION_DONE is consumed; returning false for other actions leaves them to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ForgetPasswordActivity.checkPhoneNumber(activity); 
            handled = true;
        }
        return handled;
    }
}
