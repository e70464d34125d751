/*
 * Runs on the main thread for each device found by the LE scan and checks whether its address
 * equals the decoded address, ignoring case. On a match it stops the scan, cancels the ten-second
 * timeout, and hides the loading animation. It then opens the connecting screen with that address
 * and the device's name.
 */
package com.qihoo.itag.barcode;

import android.bluetooth.BluetoothDevice;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.device.ScanMode;
import com.qihoo.itag.ui.scan.DeviceConnectingActivity;
import com.qihoo.itag.util.StringUtils;

import common.log.Logger;

final class DeviceFoundTask implements Runnable {
    
    final BarcodeActivity activity;
    final BluetoothDevice device;
    
    DeviceFoundTask(BarcodeActivity activity, BluetoothDevice device){
        this.activity = activity;
        this.device = device;
    }
    
    @Override
    public final void run() {
        if (this.device != null) {
            BluetoothDevice device = this.device;
            Logger.log("BarcodeActivity", String.format("le scan, find %s", new Object[]{device.getAddress()}));
            // A blank scanResult never matches, so devices found before a valid code is decoded
            // are ignored.
            if (StringUtils.isNotBlank(this.activity.scanResult) && device.getAddress().equalsIgnoreCase(this.activity.scanResult)) {
                Logger.log("BarcodeActivity", String.format("le scan, get %s address device", new Object[]{this.activity.scanResult}));
                // Pending stop messages are removed before sending this one, so at most one is
                // queued.
                this.activity.scanHandler.removeMessages(2);
                this.activity.scanHandler.sendEmptyMessage(2);
                MainApplication.mainHandler.removeCallbacks(this.activity.scanTimeoutTask);
                BarcodeActivity.stopScanAnimation(this.activity);
                DeviceConnectingActivity.start(this.activity, this.activity.scanResult, device.getName(), ScanMode.MODE_SCAN);
            }
        }
    }
}
