/*
 * Acts as the single click handler for the four repeat options in the dialog. It reads each
 * option's RepeatRadioHolder from its view tag, marks the clicked one selected and deselects the
 * other three. It records the choice in the screen's savedState (everyday 1, workday 2, weekday 3,
 * custom 4), which the confirm listener later applies. Only the custom option shows the week grid.
 * Every option hides the custom item's subtitle.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;
import android.widget.LinearLayout;

import com.qihoo.itag.R;

/**
 * 重复规则选项点击监听
 */
final class RepeatOptionClickListener implements View.OnClickListener {
    final RepeatRuleClickListener parent;
    final LinearLayout everydayItem;
    final LinearLayout workdayItem;
    final LinearLayout weekdayItem;
    final LinearLayout defineItem;
    final BottomWeekSelectLayout weekSelectLayout;
    /**
     * Subtitle view inside the custom item. Every branch hides it.
     */
    final View subtitle;

    RepeatOptionClickListener(RepeatRuleClickListener parent,
            LinearLayout everydayItem, LinearLayout workdayItem,
            LinearLayout weekdayItem, LinearLayout defineItem,
            BottomWeekSelectLayout weekSelectLayout, View subtitle) {
        this.parent = parent;
        this.everydayItem = everydayItem;
        this.workdayItem = workdayItem;
        this.weekdayItem = weekdayItem;
        this.defineItem = defineItem;
        this.weekSelectLayout = weekSelectLayout;
        this.subtitle = subtitle;
    }

    @Override
    public final void onClick(View v) {
        // The tags must hold RepeatRadioHolder instances before the first click; the dialog
        // builder sets them when it creates the rows.
        RepeatRadioHolder everydayOption = (RepeatRadioHolder) everydayItem.getTag();
        RepeatRadioHolder workdayOption = (RepeatRadioHolder) workdayItem.getTag();
        RepeatRadioHolder weekdayOption = (RepeatRadioHolder) weekdayItem.getTag();
        RepeatRadioHolder defineOption = (RepeatRadioHolder) defineItem.getTag();
        // An id that matches none of the four options falls through with no change.
        switch (v.getId()) {
            case R.id.date_select_everyday:
                // 选择每天
                everydayOption.select();
                workdayOption.deselect();
                weekdayOption.deselect();
                defineOption.deselect();
                weekSelectLayout.setVisibility(View.GONE);
                subtitle.setVisibility(View.GONE);
                parent.activity.savedState = 1;
                break;
            case R.id.date_select_workday:
                // 选择工作天
                everydayOption.deselect();
                workdayOption.select();
                weekdayOption.deselect();
                defineOption.deselect();
                weekSelectLayout.setVisibility(View.GONE);
                subtitle.setVisibility(View.GONE);
                parent.activity.savedState = 2;
                break;
            case R.id.date_select_weekday:
                // 选择周末
                everydayOption.deselect();
                workdayOption.deselect();
                weekdayOption.select();
                defineOption.deselect();
                weekSelectLayout.setVisibility(View.GONE);
                subtitle.setVisibility(View.GONE);
                parent.activity.savedState = 3;
                break;
            // Choosing custom reloads the grid from the schedule's stored repeat. Taps made on the
            // grid before switching to another option are therefore discarded when custom is
            // chosen again.
            case R.id.date_select_define:
                // 自定义
                everydayOption.deselect();
                workdayOption.deselect();
                weekdayOption.deselect();
                defineOption.select();
                weekSelectLayout.setVisibility(View.VISIBLE);
                subtitle.setVisibility(View.GONE);
                parent.activity.savedState = 4;
                weekSelectLayout.setSelectedDays(parent.activity.schedule.repeat);
                break;
        }
    }
}
