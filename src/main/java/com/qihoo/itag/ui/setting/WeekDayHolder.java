/*
 * Holds one day cell of the week grid and its selected flag. select and deselect set the label
 * colour and background drawable, skip any view that is null, and keep the flag in step.
 */
package com.qihoo.itag.ui.setting;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.qihoo.itag.R;

/**
 * 一周日子选择
 */
public final class WeekDayHolder {
    public int day;
    public TextView label;
    public View background;
    /**
     * selected is what WeekToggleClickListener reads to decide which way to toggle, so it must
     * match the drawn state.
     */
    public boolean selected;

    public final void select() {
        if (label != null) {
            label.setTextColor(Color.parseColor("#000000"));
        }

        if (background != null) {
            background.setBackgroundResource(R.drawable.week_selected);
        }

        selected = true;
    }

    public final void deselect() {
        if (label != null) {
            label.setTextColor(Color.parseColor("#999999"));
        }

        if (background != null) {
            background.setBackgroundResource(R.drawable.week_normal);
        }

        selected = false;
    }
}
