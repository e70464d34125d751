/*
 * Copies a checkbox change into its SettingItem and reports it to the item's listener.
 */
package com.qihoo.itag.ui.setting;

import android.widget.CompoundButton;

final class SettingItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingItem item;
    
    SettingItemCheckListener(SettingItem item) {
        super();
        this.item = item;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // With no listener attached, the change is not copied into the item's checked field
        // either.
        if (this.item.listener != null) {
            this.item.checked = isChecked;
            this.item.listener.onItemCheckedChange(this.item);
        }
    }
}
