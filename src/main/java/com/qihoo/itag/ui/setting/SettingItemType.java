/*
 * Row kinds for SettingItem. Any kind other than CONTENT gets the checkbox listener and right-side
 * toggle wiring.
 */
package com.qihoo.itag.ui.setting;

public enum SettingItemType {
    
    CHECKBOX,
    CONTENT;
    
}
