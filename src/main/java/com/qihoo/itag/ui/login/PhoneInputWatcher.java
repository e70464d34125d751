/*
 * Keeps the phone number clear button in step with accountInput's text on every change, while
 * PhoneFocusListener hides it again when focus leaves.
 */
package com.qihoo.itag.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.qihoo.itag.util.StringChecker;

/**
 * 手机号输入框内容变化监听。
 * <p>
 * 当前版本，如果手机号已经输入，则显示清空按钮；否则，隐藏清空按钮。
 */
final class PhoneInputWatcher implements TextWatcher {

    PhoneInputWatcher(final LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Only onTextChanged reacts; this callback and beforeTextChanged are required by TextWatcher
     * and do nothing.
     */
    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // The text is read back from accountInput rather than from s, and StringChecker.isBlank
        // decides; a change can show the button even if the field has no focus.
        if (StringChecker.isBlank(activity.accountInput.getText().toString())) {
            activity.clearAccountButton.setVisibility(View.GONE);
        } else {
            activity.clearAccountButton.setVisibility(View.VISIBLE);
        }
    }

    final LoginActivity activity;
}
