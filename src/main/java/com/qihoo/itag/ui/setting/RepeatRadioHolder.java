/*
 * Wraps one repeat option row. It finds the row's status icon, registers the shared click listener
 * on the row, and swaps the icon between the selected and normal radio drawables.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;
import android.widget.ImageView;

import com.qihoo.itag.R;

/**
 * 重复规则单选框
 */
public final class RepeatRadioHolder {
    public ImageView icon;

    /**
     * The row must contain a date_select_status view that is an ImageView.
     */
    RepeatRadioHolder(View view, View.OnClickListener listener) {
        this.icon = (ImageView) view
                .findViewById(R.id.date_select_status);
        view.setOnClickListener(listener);
    }

    public final void select() {
        icon.setImageResource(R.drawable.setting_list_item_radio_selected);
    }

    public final void deselect() {
        this.icon.setImageResource(R.drawable.setting_list_item_radio_normal);
    }
}
