/*
 * Removes the schedule at the editing screen's index from the device found by the screen's
 * address. It then shows a success toast and closes the screen.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;
import android.widget.Toast;

import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.util.ToastUtils;

/**
 * 删除点击监听
 */
final class DeleteClickListener implements View.OnClickListener {
    final AddAvoidDisturbTimeActivity activity;

    DeleteClickListener(AddAvoidDisturbTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The device is looked up by address on every click, and the result is dereferenced
        // directly. The address must therefore still be registered.
        DeviceManager.getInstance().findDevice(activity.address)
                .getAlarmConfig().removeSchedule(activity.index);
        ToastUtils.showToast("删除成功", Toast.LENGTH_SHORT);
        activity.finish();
    }
}
