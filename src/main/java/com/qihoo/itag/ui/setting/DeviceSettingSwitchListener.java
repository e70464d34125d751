/*
 * Keeps the device's alarm flag in step with the alarm checkbox. Every check change writes the
 * flag and restyles the dependent setting rows through applyAlarmState.
 */
package com.qihoo.itag.ui.setting;

import android.widget.CompoundButton;

final class DeviceSettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final DeviceSettingActivity activity;
    
    DeviceSettingSwitchListener(DeviceSettingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (!isChecked) {
            this.activity.device.setAlarmOn(false);
            this.activity.applyAlarmState(false);
        } else {
            this.activity.device.setAlarmOn(true);
            this.activity.applyAlarmState(true);
        }
    }
}
