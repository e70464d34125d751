/*
 * Treats the unlock as failed. When the screen still has a device, it relocks the device,
 * broadcasts the fail action, calls finishUnlock and closes the deleting dialog. The screen is
 * finished in either case.
 */
package com.qihoo.itag.ui.setting;

import com.qihoo.itag.device.BroadcastSender;

/**
 * 解绑设备失败
 */
final class UnlockFailRunnable implements Runnable {
    final DeviceSettingActivity activity;

    UnlockFailRunnable(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.device != null) {
            activity.device.setLocked(true);
            BroadcastSender.sendGattOrderedBroadcast(
                    "com.qihoo.itag.ACTION_GATT_UNLOCK_FAIL", activity.device.getAddress());
            DeviceSettingActivity.finishUnlock(activity);
            activity.deletingDialog.dismiss();
        }
        // finish runs even when device is null.
        activity.finish();
    }
}
