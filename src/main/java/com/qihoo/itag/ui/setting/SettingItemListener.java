/*
 * Callback that SettingCategoryLayout passes to each SettingItem, receiving the row that was
 * clicked or whose check state changed.
 */
package com.qihoo.itag.ui.setting;

public interface SettingItemListener {
    
    void onItemCheckedChange(SettingItem item);
    
    void onItemClick(SettingItem item);
}
