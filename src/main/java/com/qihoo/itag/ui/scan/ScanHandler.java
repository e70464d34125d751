/*
 * Starts and stops BLE scanning on the looper it is given, driven by message codes. The scanning
 * flag turns a repeated start or stop into a no-op, so BluetoothUtils is called only when the
 * state actually changes. Message 3 also quits the looper, after which this handler processes no
 * further messages.
 */
package com.qihoo.itag.ui.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.itag.util.BluetoothUtils;

import java.util.concurrent.atomic.AtomicBoolean;

final class ScanHandler extends Handler {
    private AtomicBoolean scanning = new AtomicBoolean(false);
    BluetoothAdapter.LeScanCallback callback;

    ScanHandler(Looper looper, BluetoothAdapter.LeScanCallback callback2) {
	super(looper);
	callback = callback2;
    }

    @Override
    public final void handleMessage(Message msg) {
	// 1: start scanning, 2: stop scanning, 3: stop scanning and quit the looper
	switch (msg.what) {
	case 1:
	    if (!scanning.get()) {
		scanning.set(true);
		BluetoothUtils.startLeScan(callback);
	    }
	    break;
	case 2:
	    stopScan();
	    break;
	case 3:
	    stopScan();
	    getLooper().quit();
	    break;
	default:
	    break;
	}
    }

    private void stopScan() {
	if (scanning.get()) {
	    scanning.set(false);
	    BluetoothUtils.stopLeScan(callback);
	}
    }
}
