/*
 * Long-press handler on the serial label. It flips the device's battery display flag and redraws
 * the label through showSerialAndBattery. Because it returns false, the long press is not
 * consumed.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;
import android.widget.TextView;

import com.qihoo.itag.battery.BatteryStates;

final class DeviceSettingLongClickListener implements View.OnLongClickListener {
    final DeviceSettingActivity activity;
    final TextView addressView;
    
    DeviceSettingLongClickListener(DeviceSettingActivity activity, TextView addressView) {
        super();
        this.activity = activity;
        this.addressView = addressView;
    }
    
    @Override
    public final boolean onLongClick(View v) {
        BatteryStates.setBatteryFlag(this.activity.device, !BatteryStates.getBatteryFlag(this.activity.device));
        this.activity.showSerialAndBattery(this.addressView);
        // Not consuming the event lets the view's default long-press handling still run.
        return false;
    }
}
