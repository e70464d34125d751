/*
 * Toggles the item's checkbox when its right-side area is tapped; the change then flows through
 * SettingItemCheckListener.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;

final class SettingItemRightClickListener implements View.OnClickListener {
    final SettingItem item;
    
    SettingItemRightClickListener(SettingItem item) {
        super();
        this.item = item;
    }
    
    @Override
    public final void onClick(View v) {
        this.item.checkBox.setChecked(!this.item.checkBox.isChecked());
    }
}
