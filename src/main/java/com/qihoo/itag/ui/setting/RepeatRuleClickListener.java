/*
 * Builds and shows the repeat-rule dialog for the schedule being edited. It inflates the dialog
 * layout and wraps each of the four option rows in a RepeatRadioHolder that shares one
 * RepeatOptionClickListener. It sizes the dialog and installs RepeatConfirmListener as the OK
 * handler. Before showing the dialog, it simulates a click on the option that matches the
 * schedule's current type, so the radios, the grid and savedState start in step with the schedule.
 * Every click builds a new dialog and new views.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.view.CustomAlertDialog;

/**
 * 重复规则点击监听，弹出重复规则选择对话框
 */
final class RepeatRuleClickListener implements View.OnClickListener {
    final AddAvoidDisturbTimeActivity activity;

    RepeatRuleClickListener(AddAvoidDisturbTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        View dialogView = MainApplication.layoutInflater.inflate(
                R.layout.avoid_date_selected_layout, null);
        final BottomWeekSelectLayout weekSelectLayout = (BottomWeekSelectLayout)
                dialogView.findViewById(R.id.week_select_layout);
        final LinearLayout everyday = (LinearLayout) dialogView
                .findViewById(R.id.date_select_everyday);
        final LinearLayout everyworkday = (LinearLayout) dialogView
                .findViewById(R.id.date_select_workday);
        final LinearLayout everyweek = (LinearLayout) dialogView
                .findViewById(R.id.date_select_weekday);
        final LinearLayout define = (LinearLayout) dialogView
                .findViewById(R.id.date_select_define);
        final View view = define.findViewById(R.id.setting_item_subtitle);

        // One listener instance serves all four rows and branches on the clicked view's id.
        View.OnClickListener listener = new RepeatOptionClickListener(this,
                everyday, everyworkday, everyweek, define, weekSelectLayout, view);
        // The holders are stored as tags because the option listener reads them back with getTag.
        everyday.setTag(new RepeatRadioHolder(everyday, listener));
        everyworkday.setTag(new RepeatRadioHolder(everyworkday, listener));
        everyweek.setTag(new RepeatRadioHolder(everyweek, listener));
        define.setTag(new RepeatRadioHolder(define, listener));
        // This is only the starting mask. Choosing the custom option reloads the grid from
        // schedule.repeat.
        weekSelectLayout.setSelectedDays(5);
        dialog.setDialogWidth(AppUtils.dpToPx(320.0F));
        ViewGroup.LayoutParams mWanFragmentlLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(343.0F));
        dialog.setCustomView(dialogView, mWanFragmentlLayoutParams);
        dialog.setTitleText("重复规则");
        dialog.setOkListener(new RepeatConfirmListener(this, weekSelectLayout, dialog));
        // performClick runs only after the holders and listeners exist. A type outside 1 to 4
        // preselects nothing and leaves savedState as it was.
        if (activity.schedule.type == 1) {
            everyday.performClick();
        } else if (activity.schedule.type == 3) {
            everyweek.performClick();
        } else if (activity.schedule.type == 2) {
            everyworkday.performClick();
        } else if (activity.schedule.type == 4) {
            define.performClick();
        }
        dialog.show();
    }
}
