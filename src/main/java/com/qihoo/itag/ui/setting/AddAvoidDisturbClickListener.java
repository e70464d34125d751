/*
 * Starts the add-schedule screen in add mode for the owning screen's device address. It uses index
 * 0, the same as the button listener.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;

/**
 * 添加防打扰点击监听
 */
final class AddAvoidDisturbClickListener implements View.OnClickListener {
    final AvoidDisturbActivity activity;

    AddAvoidDisturbClickListener(AvoidDisturbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The address is read at click time, so it reflects the screen's current field value.
        AddAvoidDisturbTimeActivity.start(activity,
                "com.qihoo.itag.action_add", activity.address, 0);
    }
}
