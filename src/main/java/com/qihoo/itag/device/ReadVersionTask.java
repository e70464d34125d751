/*
 * Runs 200 ms after a successful service discovery, records the version-read step and requests a
 * read of each 2a96 characteristic in every 1894 service. The reply arrives in
 * GattCallback.onCharacteristicRead and feeds the version check in updateValue.
 */
package com.qihoo.itag.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.qihoo.itag.connecterror.ConnectStep;
import common.log.Logger;

import java.util.Iterator;

final class ReadVersionTask implements Runnable {

    final GattCallback owner;

    ReadVersionTask(GattCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        DeviceInfo deviceInfo;
        boolean found = (deviceInfo = (DeviceInfo)this.owner.connectionRef.get()) != null;
        if (found) {
            Logger.info(GattCallback.TAG, "=====begin read version========");
        }

        if (found && deviceInfo.getGatt() != null) {
            deviceInfo.setConnectStep(ConnectStep.STEP_READ_VERSON);
            Iterator services = deviceInfo.getGatt().getServices().iterator();

            // After scanning each 1894 service's characteristics, the outer loop moves on to the
            // next such service and returns only when the service list is exhausted; getServices()
            // must not return null here.
            while(true) {
                BluetoothGattService service;
                do {
                    if (!services.hasNext()) {
                        return;
                    }

                    service = (BluetoothGattService)services.next();
                } while(!service.getUuid().toString().substring(4, 8).equals("1894"));

                Iterator characteristics = service.getCharacteristics().iterator();

                while(characteristics.hasNext()) {
                    BluetoothGattCharacteristic characteristic;
                    if ((characteristic = (BluetoothGattCharacteristic)characteristics.next()).getUuid().toString().substring(4, 8).equals("2a96")) {
                        // Reads are requested back to back without waiting for earlier results.
                        deviceInfo.getGatt().readCharacteristic(characteristic);
                    }
                }
            }
        }
    }
}
