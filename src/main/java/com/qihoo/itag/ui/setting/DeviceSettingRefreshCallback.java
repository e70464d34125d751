/*
 * Callback run after the first popup's type pick. It redraws the type icon, and when nameAutoFill
 * is set it replaces the name text with the new type's label.
 */
package com.qihoo.itag.ui.setting;

import com.qihoo.itag.device.DeviceType;
import com.qihoo.itag.util.AbstractTask;

final class DeviceSettingRefreshCallback extends AbstractTask {
    final DeviceSettingActivity activity;
    
    DeviceSettingRefreshCallback(DeviceSettingActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void execute() {
        this.activity.updateTypeIcon();
        if (this.activity.nameAutoFill) {
            // Goes from the device's current type to its code and back to a DeviceType before
            // reading the label shown in the name field.
            String typeName = DeviceType.fromCode(this.activity.device.getType().getCode()).getLabel();
            this.activity.nameEdit.setText(typeName);
        }
    }
}
