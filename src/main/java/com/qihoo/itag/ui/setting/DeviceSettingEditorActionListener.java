/*
 * Handles the keyboard action key on the device name field. On Done it validates and stores the
 * name, then hides the keyboard. Every action is reported as handled.
 */
package com.qihoo.itag.ui.setting;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class DeviceSettingEditorActionListener implements TextView.OnEditorActionListener {
    final DeviceSettingActivity activity;
    
    DeviceSettingEditorActionListener(DeviceSettingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The boolean result is ignored; an invalid name only triggers the shake and toast,
            // and the keyboard is hidden either way.
            this.activity.saveName();
            this.activity.hideKeyboard(this.activity.nameEdit);
        }
        return true;
    }
}
