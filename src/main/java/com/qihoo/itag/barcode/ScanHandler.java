/*
 * Handles LE scan commands on the looper it is given, which BarcodeActivity supplies from its scan
 * thread, so the BluetoothUtils start and stop calls run on that thread. The callback passed in is
 * the one that receives scan results. Once message 3 has quit the looper, later messages are no
 * longer delivered.
 */
package com.qihoo.itag.barcode;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.itag.util.BluetoothUtils;

final class ScanHandler extends Handler {

    final BarcodeActivity activity;
    BluetoothAdapter.LeScanCallback leScanCallback;

    ScanHandler(BarcodeActivity activity, Looper looper,
                BluetoothAdapter.LeScanCallback leScanCallback) {
        super(looper);
        this.activity = activity;
        this.leScanCallback = leScanCallback;
    }

    // 1 starts the LE scan, 2 stops it, 3 stops it and ends the scan thread.
    @Override
    public final void handleMessage(Message message) {

        switch (message.what) {
            // Any other message code is ignored.
            default:
                return;

            case 1:
                BluetoothUtils.startLeScan(this.leScanCallback);
                break;

            case 2:
                BluetoothUtils.stopLeScan(this.leScanCallback);
                break;

            case 3:
                BluetoothUtils.stopLeScan(this.leScanCallback);
                getLooper().quit();
                break;
        }
    }
}
