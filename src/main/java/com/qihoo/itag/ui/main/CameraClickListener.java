/*
 * Handles taps on the camera/call button. On BLE19 devices it opens the camera screen; on any
 * other version model it sends the alarm command to the tag.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.ui.camera.CameraActivity;

final class CameraClickListener implements View.OnClickListener
{

    CameraClickListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(View v)
    {
        // 判断设备属性,分别处理
        if (owner.device.getVersionModel() == BleVersion.BLE19)
        {
            // 跳转相机
            CameraActivity.start(MainApplication.getInstance().getAppContext());
        }
        else
        {
            // This matches the panel, which labels this button as the call button for every model
            // that is not BLE19.
            owner.device.sendAlarmCommand();
        }
    }

    final MainDevicePanel owner;
}
