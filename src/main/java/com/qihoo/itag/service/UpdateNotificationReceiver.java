/*
 * Redraws the status-bar device list through DeviceListNotifier.refresh on every broadcast
 * received, whatever the intent holds.
 */
package com.qihoo.itag.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.itag.notification.DeviceListNotifier;

/**
 * 设备状态变化（ACTION_UPDATE_NOTIFICATION）时刷新状态栏的设备列表。
 */
final class UpdateNotificationReceiver extends BroadcastReceiver {

    final BluetoothLeService service;

    UpdateNotificationReceiver(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        DeviceListNotifier.refresh();
    }
}
