/*
 * Handles each repeating live-keeper broadcast set by BluetoothLeService. If there are no real
 * devices, no token or Bluetooth is off, it logs which condition held and stops the keeper through
 * the service. Otherwise it starts RSSI monitoring and battery polling on devices whose status is
 * 5. When any device is connected and RateLimiter allows it, it also sends message code 1 to
 * ConnectHandlerThread.
 */
package com.qihoo.itag.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.itag.UserSession;
import com.qihoo.itag.device.ConnectHandlerThread;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.RateLimiter;
import com.qihoo.itag.util.BluetoothUtils;
import com.qihoo.itag.util.CollectionUtils;
import common.log.Logger;

import java.util.List;

final class LiveKeeperReceiver extends BroadcastReceiver
{
    private static final String TAG = "GATT";

    final BluetoothLeService service;

    LiveKeeperReceiver(BluetoothLeService service){
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Logger.debug(TAG, "=============liveKeeperReceiver onReceive===============");
        List<DeviceInfo> deviceInfos = DeviceManager.getInstance().getRealDevices();

        // A null device list counts as empty here; the size-zero log below fires only for a
        // non-null empty list.
        if (CollectionUtils.isNullOrEmpty(deviceInfos) || TextUtils.isEmpty(UserSession.getOrLoadToken()) ||!BluetoothUtils.isBluetoothEnabled()) {
            if(deviceInfos!=null&&deviceInfos.size()==0) {
                Logger.debug(TAG, "=============bluetoothLeService liveKeeperReceiver onReceive===============list.size() == 0");
            }
            if(TextUtils.isEmpty(UserSession.getOrLoadToken())) {
                Logger.debug(TAG, "=============bluetoothLeService liveKeeperReceiver onReceive===============TextUtils.isEmpty(AppEnv.getToken())");
            }
            // The allIdle result is only logged; the keeper is stopped whatever it returns.
            if(DeviceManager.getInstance().allIdle()){
                Logger.debug(TAG, "=============bluetoothLeService liveKeeperReceiver DevicesManager.getInstance().isAllDevicesDisconnected()===============");
            }
            service.stopLiveKeeper();
        } else {
            if (CollectionUtils.isNotEmpty(deviceInfos)) {
                for (DeviceInfo deviceInfo : deviceInfos) {
                    // Only devices with status 5 get monitoring and battery polling; the others
                    // are left alone on this tick.
                    if (deviceInfo.getStatus() == 5) {
                        deviceInfo.startRssiMonitoring();
                        deviceInfo.pollBattery();
                    }
                }
            }

            // Because && short-circuits, tryAcquire is not called at all when no device is
            // connected.
            if (!DeviceManager.getInstance().getConnectedDevices().isEmpty() && RateLimiter.getInstance().tryAcquire()) {
                Logger.debug(TAG, "=============bluetoothLeService liveKeeperReceiver onReceive=====================2");
                ConnectHandlerThread.getInstance().createMessage(1).sendToTarget();
            }
        }

    }
}
