/*
 * Keeps LoginActivity.agreed equal to the box's latest state in memory only, unlike
 * LoginAgreeCheckListener, which writes to UserSession.
 */
package com.qihoo.itag.ui.login;

import android.widget.CompoundButton;

/**
 * 复选框选中状态改变监听。
 * <p>
 * 设置 {@link LoginActivity#agreed} 的值为用户当前的选择。
 */
final class RememberPasswordListener implements CompoundButton.OnCheckedChangeListener {

    RememberPasswordListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        activity.agreed = checked;
    }

    final LoginActivity activity;
}
