/*
 * Reacts to the end-time picker. It stores the schedule length and, in update mode only, enables
 * the save button while the edited schedule differs from the original. It then refreshes the hint.
 */
package com.qihoo.itag.ui.setting;

import android.widget.NumberPicker;

/**
 * 结束时间选择器监听
 */
final class EndTimePickerListener implements NumberPicker.OnValueChangeListener {
    final AddAvoidDisturbTimeActivity activity;

    EndTimePickerListener(AddAvoidDisturbTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The stored length in hours is one above the picker value, e.g. picker 22 gives length 23.
        activity.schedule.length = newVal + 1;
        // In add mode originalSchedule is not consulted, and the button's enabled state is left as
        // it is.
        if (!activity.action.equals("com.qihoo.itag.action_add")) {
            if (!activity.originalSchedule.isSameAs(activity.schedule)) {
                activity.addOrRemoveButton.setEnabled(true);
            } else {
                activity.addOrRemoveButton.setEnabled(false);
            }
        }
        // The hint refresh runs on every change, including add mode.
        activity.updateHint();
    }
}
