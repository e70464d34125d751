/*
 * Turns device broadcasts into outcomes on DeviceConnectingActivity, ignoring any broadcast whose
 * address extra does not match the activity's device, ignoring case. A lock success, an
 * update-device-list broadcast with op 1, and a disconnect of a non-remote device count as a
 * successful bind. A disconnect of a remote device goes to onDisconnected, and GATT connected is
 * only logged.
 */
package com.qihoo.itag.ui.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.itag.util.StringChecker;

import common.log.Logger;

final class GattStatusReceiver extends BroadcastReceiver {
    final DeviceConnectingActivity activity;

    GattStatusReceiver(DeviceConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("DeviceConnectingActivity", "acton=" + action);
        String stringExtra = intent.getStringExtra("com.qihoo.itag.EXTRA_DEVICE_ADDRESS");
        // A missing address on either side also drops the broadcast. Only non-blank addresses of
        // other devices are logged.
        if (stringExtra == null || this.activity.device.getAddress() == null ||
                !stringExtra.equalsIgnoreCase(this.activity.device.getAddress())) {
            if (StringChecker.isNotBlank(stringExtra)) {
                Logger.debug("DeviceConnectingActivity", String.format("非当前设备, address=%s, return", new Object[]{stringExtra}));
            }
            return;
        }

        if ("com.qihoo.itag.ACTION_GATT_CONNECTED".equals(action)) {
            Logger.debug("DeviceConnectingActivity", "连接成功, address=" + stringExtra);
        } else if ("com.qihoo.itag.ACTION_GATT_GET_LOCK_SUCCESS".equals(action)) {
            Logger.debug("DeviceConnectingActivity", "锁定成功, address=" + stringExtra);
            DeviceConnectingActivity.onBindSuccess(this.activity);
            // Only this path records LUCK_SUCCESS, which onResume leaves as it is. The other
            // success paths do not change state.
            this.activity.state = ConnectionStatus.LUCK_SUCCESS;
        } else if ("com.qihoo.itag.ACTION_GATT_DISCONNECTED".equals(action)) {
            Logger.debug("DeviceConnectingActivity", "断开连接, address=" + stringExtra);
            if (this.activity.device.isRemote()) {
                DeviceConnectingActivity.onDisconnected(this.activity);
            } else {
                DeviceConnectingActivity.onBindSuccess(this.activity);
            }
        } else if ("com.qihoo.itag.action_update_device_list".equals(action)) {
            // op defaults to -1 when the extra is absent, so only an explicit 1 counts as success.
            int op = intent.getIntExtra("op", -1);
            Logger.debug("DeviceConnectingActivity", "ACTION_UPDATE_DEVICE_LIST, address=" + stringExtra + ", op = " + op);
            if (op == 1 && !TextUtils.isEmpty(stringExtra)) {
                DeviceConnectingActivity.onBindSuccess(this.activity);
            }
        }
    }
}
