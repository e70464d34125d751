/*
 * Receives BLE scan results and posts each found device to MainApplication.mainHandler as a
 * DeviceFoundRunnable, so the list is updated there; rssi and scanRecord are not passed on.
 */
package com.qihoo.itag.ui.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.qihoo.itag.MainApplication;

final class ScanCallback implements BluetoothAdapter.LeScanCallback {
    final DeviceScanActivity activity;
    
    ScanCallback(DeviceScanActivity this0) {
	activity = this0;
    }
    
    @Override
    public final void onLeScan(final BluetoothDevice device,
	    final int rssi, final byte[] scanRecord) {
	MainApplication.mainHandler.post(new DeviceFoundRunnable(this, device));
    }
}
