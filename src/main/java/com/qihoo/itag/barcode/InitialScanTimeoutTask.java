/*
 * Runs on the main handler ten seconds after a valid code starts the LE scan, unless
 * DeviceFoundTask cancels it first. It hides the loading animation, stops the scan, and shows a
 * dialog whose text depends on whether Bluetooth is on. Dismissing that dialog restarts decoding.
 */
package com.qihoo.itag.barcode;

import com.qihoo.itag.util.BluetoothUtils;

final class InitialScanTimeoutTask implements Runnable {

    final BarcodeActivity activity;

    InitialScanTimeoutTask(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BarcodeActivity.stopScanAnimation(this.activity);
        this.activity.scanHandler.removeMessages(2);
        this.activity.scanHandler.sendEmptyMessage(2);
        if (!BluetoothUtils.isBluetoothEnabled()) {
            BarcodeActivity.showMessage(this.activity, "系统蓝牙关闭, 无法找到对应防丢卫士");
        } else {
            BarcodeActivity.showMessage(this.activity, "无法找到设备, 请确认<br/><br/>1. 电池已正确安装<br/><br/>2. 防丢卫士在手机附近<br/><br/>3. 防丢卫士当前未被其他手机连接");
        }
    }
}
