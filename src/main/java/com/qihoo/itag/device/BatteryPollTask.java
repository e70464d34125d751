/*
 * Timer job that asks a connected tag for its battery level. On each run it scans the GATT
 * services for the battery service and issues a read of its level characteristic; Android delivers
 * the value later through the GATT callback. Once the shared DeviceInfo's battery_count is 3 or
 * more, it stops itself and its timer.
 */
package com.qihoo.itag.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

final class BatteryPollTask extends TimerTask {
    final DeviceInfo device;
    final Timer timer;

    BatteryPollTask(DeviceInfo info, Timer timer) {
        device = info;
        this.timer = timer;
    }

    @Override
    public final void run() {
        // Cancelling stops future runs of this task and its timer, but the current run still goes
        // on below.
        if (device.battery_count >= 3) {
            cancel();
            timer.cancel();
        }
        if (device.gatt != null && device.readFlag.get()) {
            String pollService = "180f";
            List bleServices = device.gatt.getServices();
            for (Object bleService : bleServices) {
                BluetoothGattService service = (BluetoothGattService) bleService;
                // Characters 4 to 8 of the standard 128-bit UUID text are the 16-bit short id, so
                // 0000180f-0000-1000-8000-00805f9b34fb gives 180f.
                String serviceShortUuid = service.getUuid().toString().substring(4, 8);

                // 读电量
                if (serviceShortUuid.equals("180f") && serviceShortUuid.equals(pollService)) {
                    List characteristics = service.getCharacteristics();
                    for (Object characteristic1 : characteristics) {
                        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) characteristic1;
                        String characteristicUuid = characteristic.getUuid().toString().substring(4, 8);
                        if (characteristicUuid.equals("2a19")) {
                            device.gatt.readCharacteristic(characteristic);
                        }
                    }
                }
            }

        }
    }
}
