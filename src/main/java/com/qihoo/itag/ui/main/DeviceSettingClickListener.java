/*
 * Opens the device settings screen from the panel's context and passes the address of the panel's
 * device.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.ui.setting.DeviceSettingActivity;

final class DeviceSettingClickListener implements View.OnClickListener
{

    DeviceSettingClickListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(View arg0)
    {
        DeviceSettingActivity.launch(owner.context, owner.device.getAddress());
    }

    final MainDevicePanel owner;
}
