/*
 * When run, sets the read flag on the selected device, sends an ordered broadcast of the unlock
 * failure with that device's address, and then clears the selection. If no device is selected, it
 * does nothing.
 */
package com.qihoo.itag.ui.main;

import com.qihoo.itag.device.BroadcastSender;

final class GattUnlockFailRunnable implements Runnable {
    final MainActivity activity;

    GattUnlockFailRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.selectedDevice != null) {
            activity.selectedDevice.setReadFlag(true);
            BroadcastSender.sendGattOrderedBroadcast("com.qihoo.itag.ACTION_GATT_UNLOCK_FAIL", activity.selectedDevice.getAddress());
            MainActivity.clearSelectedDevice(activity);
        }
    }
}
