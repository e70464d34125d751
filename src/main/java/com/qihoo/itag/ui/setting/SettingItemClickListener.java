/*
 * Forwards a tap on a settings row to the row item's listener, if one is set.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;

final class SettingItemClickListener implements View.OnClickListener {
    final SettingItem item;
    
    SettingItemClickListener(SettingItem item) {
        super();
        this.item = item;
    }
    
    @Override
    public final void onClick(View v) {
        if (this.item.listener != null) {
            this.item.listener.onItemClick(this.item);
        }
    }
}
