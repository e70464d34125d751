/*
 * Writes the picked start value straight into the schedule. Only outside add mode, it then enables
 * the save button when the schedule differs from the original and disables it when they match. The
 * hint is refreshed in every case.
 */
package com.qihoo.itag.ui.setting;

import android.widget.NumberPicker;

/**
 * 开始时间选择器监听
 */
final class StartTimePickerListener implements NumberPicker.OnValueChangeListener {
    final AddAvoidDisturbTimeActivity activity;

    StartTimePickerListener(AddAvoidDisturbTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Unlike the end picker, the value is stored without any shift.
        activity.schedule.startTime = newVal;
        if (!activity.action.equals("com.qihoo.itag.action_add")) {
            if (!activity.originalSchedule.isSameAs(activity.schedule)) {
                activity.addOrRemoveButton.setEnabled(true);
            } else {
                activity.addOrRemoveButton.setEnabled(false);
            }
        }
        activity.updateHint();
    }
}
