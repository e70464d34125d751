/*
 * Mirrors AccountCheckAgreeListener but is attached to LoginActivity; both write the same
 * UserSession flag, so the two screens share one stored setting.
 */
package com.qihoo.itag.ui.login;

import android.widget.CompoundButton;

import com.qihoo.itag.UserSession;

/**
 * 登录页复选框改变监听。
 * <p>
 * 当用户选中/非选中 checkbox 时，调用 {@link UserSession#setExperienceShown(boolean)}
 * 方法记录当前选择。
 */
final class LoginAgreeCheckListener implements CompoundButton.OnCheckedChangeListener {

    LoginAgreeCheckListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        UserSession.setExperienceShown(checked);
    }

    final LoginActivity activity;
}
