/*
 * Flips one day cell of the week grid on each click. It chooses deselect or select from the
 * holder's selected flag, and it changes only that holder.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;

/**
 * 一周日子点击监听
 */
final class WeekToggleClickListener implements View.OnClickListener {
    final BottomWeekSelectLayout weekLayout;
    final WeekDayHolder toggle;

    WeekToggleClickListener(BottomWeekSelectLayout weekLayout, WeekDayHolder toggle) {
        this.weekLayout = weekLayout;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View v) {
        if (toggle.selected) {
            toggle.deselect();
        } else {
            toggle.select();
        }
    }
}
