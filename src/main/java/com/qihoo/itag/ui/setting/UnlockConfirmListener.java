/*
 * Runs when the user confirms removing the device. It closes the confirm dialog, shows the
 * deleting dialog and takes one of two paths depending on the device status. In status 5 it marks
 * the device unlocked and schedules both the unlock send and the refresh task on the main handler.
 * Otherwise it drops the device from the manager, calls connect unless the status is 1, and
 * broadcasts the success action that UnlockResultReceiver checks for.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.device.BroadcastSender;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.view.CustomAlertDialog;

final class UnlockConfirmListener implements View.OnClickListener {
    final DeviceSettingActivity activity;
    final CustomAlertDialog dialog;

    UnlockConfirmListener(DeviceSettingActivity activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.deletingDialog.show();
        // In state 5, refreshTask runs after 7000 ms and the unlock frame is sent after 500 ms.
        if (activity.device.getStatus() == 5) {
            MainApplication.mainHandler.postDelayed(
                    activity.refreshTask,
                    7000L
            );
            // The device is marked unlocked before the delayed send is posted.
            activity.device.setLocked(false);
            // 延迟后发送解绑命令
            MainApplication.mainHandler.postDelayed(
                    new DelayedUnlockRunnable(this), 500L);
        } else {
            // 从设备列表中删除
            DeviceManager.getInstance().removeDevice(activity.device.getAddress());
            if (activity.device.getStatus() != 1) {
                activity.device.connect();
            }
            // On this path the success broadcast goes out at once, without waiting for any reply
            // from the device.
            BroadcastSender.sendGattOrderedBroadcast(
                    "com.qihoo.itag.ACTION_GATT_UNLOCK_SUCCESS",
                    activity.device.getAddress()
            );
        }
    }
}
