/*
 * Handles the OK button of the repeat-rule dialog. It copies the option chosen in the dialog
 * (savedState) into the schedule's type and fills in the repeat mask for that option. It then
 * updates the screen's title and subtitle and closes the dialog. When an original schedule exists,
 * it enables the save button only if the schedule changed. The custom option takes its mask from
 * the week grid, and the other options use fixed masks.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;
import android.widget.Toast;

import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.view.CustomAlertDialog;

/**
 * 重复规则确认监听
 */
final class RepeatConfirmListener implements View.OnClickListener {
    final RepeatRuleClickListener owner;
    final BottomWeekSelectLayout weekSelectLayout;
    final CustomAlertDialog dialog;

    RepeatConfirmListener(RepeatRuleClickListener owner,
            BottomWeekSelectLayout weekSelectLayout, CustomAlertDialog dialog) {
        this.owner = owner;
        this.weekSelectLayout = weekSelectLayout;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int selectedDays = weekSelectLayout.getSelectedDays();
        owner.activity.schedule.type = owner.activity.savedState;
        if (owner.activity.savedState == 4) {
            // An empty custom selection shows a toast and returns before the mask, the texts or
            // the dialog are touched, so the dialog stays open.
            if (selectedDays == 0) {
                ToastUtils.showToast("自定义不能为空", Toast.LENGTH_SHORT);
                return;
            }
            owner.activity.schedule.repeat = selectedDays;
        }
        // Fixed masks: state 1 gives 127, state 3 gives 96 and state 2 gives 31. Any other state
        // leaves repeat unchanged.
        if (owner.activity.savedState == 1) {
            owner.activity.schedule.repeat = 127;
        }
        if (owner.activity.savedState == 3) {
            owner.activity.schedule.repeat = 96;
        }
        if (owner.activity.savedState == 2) {
            owner.activity.schedule.repeat = 31;
        }
        // The texts are read back from the schedule after the mask is set, so they match the value
        // just stored.
        owner.activity.subtitleView.setText(owner.activity.schedule.getRepeatDaysText());
        owner.activity.titleView.setText(owner.activity.schedule.getTypeName());
        dialog.dismiss();
        // With no original schedule, the button's enabled state is not touched.
        if (owner.activity.originalSchedule != null) {
            if (!owner.activity.originalSchedule.isSameAs(owner.activity.schedule)) {
                owner.activity.addOrRemoveButton.setEnabled(true);
            } else {
                owner.activity.addOrRemoveButton.setEnabled(false);
            }
        }
    }
}
