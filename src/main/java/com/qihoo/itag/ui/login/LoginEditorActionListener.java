/*
 * Connects the keyboard's Done key in LoginActivity's inputs to attemptLogin.
 */
package com.qihoo.itag.ui.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 登录编辑动作的监听。
 * <p>
 * 当前版本中，在输入框中点击 “完成” 键时，会尝试登录。
 */
final class LoginEditorActionListener implements TextView.OnEditorActionListener {

    LoginEditorActionListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent) {
        // Returns true only for IME_ACTION_DONE to mark it handled; any other action returns false
        // and keeps the editor's default behaviour.
        if (EditorInfo.IME_ACTION_DONE == i) {
            activity.attemptLogin();
            return true;
        }
        return false;
    }

    final LoginActivity activity;
}
