/*
 * Holds the shared state of the reconnection pass and starts and stops its LE scan. One eagerly
 * built instance owns a separate HandlerThread whose looper runs ConnectHandler, so every message
 * from createMessage is handled in order on that thread. ScanCallback turns scan hits into message
 * 2. ScanTimeoutTask is posted on the main handler when a scan starts and sends message 3 after 6
 * seconds.
 */
package com.qihoo.itag.device;

import android.bluetooth.BluetoothAdapter;
import android.os.HandlerThread;
import android.os.Message;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.util.BluetoothUtils;
import common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ConnectHandlerThread extends HandlerThread {

	private static ConnectHandlerThread instance = new ConnectHandlerThread("connect_handlerthread");

	private HandlerThread scanThread;
	private ConnectHandler handler;

	AtomicBoolean scanning;
	BluetoothAdapter.LeScanCallback leScanCallback;
	Runnable scanTimeoutTask;
	/**
	 * This is the device taken from a scan hit and being connected. Null means no connection is in
	 * progress, which message 4 requires before scanning.
	 */
	volatile AtomicReference<DeviceInfo> currentDevice;
	/**
	 * A plain ArrayList with no locking, read and changed by the handler's cases and by startScan.
	 */
	List<DeviceInfo> connectQueue;
	private boolean started;
	String logTag;

	private ConnectHandlerThread(String name) {
		super(name);
		scanning = new AtomicBoolean(false);
		leScanCallback = new ScanCallback(this);
		scanTimeoutTask = new ScanTimeoutTask(this);
		currentDevice = new AtomicReference<DeviceInfo>();
		connectQueue = new ArrayList<DeviceInfo>();
		logTag = "GATT2";
		started = false;
		// scanThread is started before getLooper is called, since a HandlerThread's looper exists
		// only once the thread runs.
		scanThread = new HandlerThread(name);
		scanThread.start();
		handler = new ConnectHandler(this, scanThread.getLooper());
	}

	public static ConnectHandlerThread getInstance() {
		return instance;
	}

	/**
	 * The message comes from the handler's pool and is delivered to ConnectHandler when the caller
	 * sends it, as with sendToTarget.
	 */
	public final Message createMessage(int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		return msg;
	}

	public final Message createMessage(int what, String obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	public final void startScan() {
		Logger.log(logTag, "=============开始扫描设备===============");
		scanning.set(true);
		if (BluetoothUtils.isDiscovering()) {
			BluetoothUtils.stopLeScan(leScanCallback);
		}
		BluetoothUtils.startLeScan(leScanCallback);
		// If stopScan does not cancel it first, the timeout runs 6000 ms later and sends message
		// 3, which ends the pass.
		MainApplication.mainHandler.postDelayed(scanTimeoutTask, 6000L);
		try {
			if (connectQueue != null) {
				for (DeviceInfo deviceInfo : connectQueue) {
					// Queued devices in status 1 are moved to 10. The try-catch keeps a failure in
					// this loop from escaping after the scan has already started.
					if (deviceInfo.getStatus() == 1) {
						deviceInfo.setStatus(10);
					}
				}
			}
		} catch (Exception e) {
			Logger.log(logTag, "=============startScanDevice===============e:" + e.toString());
		}
	}

	public final void stopScan() {
		Logger.log(logTag, "=============停止扫描===============");
		scanning.set(false);
		// Cancelling the timeout here means that a scan stopped by a matching hit does not later
		// trigger message 3.
		MainApplication.mainHandler.removeCallbacks(scanTimeoutTask);
		BluetoothUtils.stopLeScan(leScanCallback);
		// Hits already queued are dropped, so none is handled after the scan stops.
		handler.removeMessages(2);

	}

}
