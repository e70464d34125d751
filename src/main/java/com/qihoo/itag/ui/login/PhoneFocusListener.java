/*
 * Shows or hides the phone number clear button as accountInput gains or loses focus, in step with
 * PhoneInputWatcher.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

import com.qihoo.itag.util.StringChecker;

/**
 * 手机号输入框焦点改变监听。
 * <p>
 * 当前版本，失去焦点时隐藏清空按钮；获得焦点且输入框不为空时显示清空按钮。
 */
final class PhoneFocusListener implements View.OnFocusChangeListener {

    PhoneFocusListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (!hasFocus) {
            activity.clearAccountButton.setVisibility(View.GONE);
        } else {
            // Gaining focus never hides the button. With blank text it keeps its current
            // visibility, which PhoneInputWatcher keeps hidden for blank input.
            if (StringChecker.isNotBlank(activity.accountInput.getText().toString())) {
                activity.clearAccountButton.setVisibility(View.VISIBLE);
            }
        }
    }

    final LoginActivity activity;
}
