/*
 * Receives LE scan hits and forwards each address as message 2 to ConnectHandler.
 */
package com.qihoo.itag.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;
import common.log.Logger;

final class ScanCallback implements BluetoothAdapter.LeScanCallback {

	final ConnectHandlerThread connectThread;

	ScanCallback(ConnectHandlerThread connectHandlerthread) {
		super();
		this.connectThread = connectHandlerthread;
	}

	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		Logger.log(connectThread.logTag, "=============扫描设备回调(onLeScan)===============" + " device.address = "
				+ device.getAddress());
		// 2: 扫描到设备
		Message message = connectThread.createMessage(2, device.getAddress());
		// Queuing the hit leaves the matching and connecting to the handler thread instead of the
		// scan callback.
		message.sendToTarget();
	}

}
