/*
 * Shows or hides the password clear button as the password input gains or loses focus, in step
 * with PasswordInputWatcher.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

import com.qihoo.itag.util.StringChecker;

/**
 * 密码焦点改变监听。
 * <p>
 * 当前版本，如果密码框获得焦点，并且输入框中不为空，则显示清空按钮；
 * 当密码框失去焦点时，不显示清空按钮。
 */
final class PasswordFocusListener implements View.OnFocusChangeListener {

    PasswordFocusListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (!hasFocus) {
            activity.clearPwdButton.setVisibility(View.GONE);
        } else {
            // Gaining focus never hides the button. With blank text it keeps its current
            // visibility, which PasswordInputWatcher keeps hidden for blank input.
            if (StringChecker.isNotBlank(activity.passwordInput.getText().toString())) {
                activity.clearPwdButton.setVisibility(View.VISIBLE);
            }
        }
    }

    final LoginActivity activity;
}
