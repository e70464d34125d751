/*
 * Runs the reconnection pass for lost devices one at a time, on the looper of
 * ConnectHandlerThread's scan thread. Message 1 queues devices and sends 4, and 4 starts an LE
 * scan. Each scan hit (2) that matches a queued address becomes the current device, stops the scan
 * and sends 5 to connect it. Connect results 7 and 6 clear the current device and send 4 again
 * while the queue is not empty. Message 3 comes from the scan timeout and ends the pass. All state
 * lives in the shared fields of ConnectHandlerThread.
 */
package com.qihoo.itag.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.itag.util.BluetoothUtils;
import com.qihoo.itag.util.StringChecker;
import common.log.Logger;

import java.util.List;

final class ConnectHandler extends Handler {

	final ConnectHandlerThread connectThread;

	ConnectHandler(ConnectHandlerThread connectHandlerthread, Looper looper) {
		super(looper);
		this.connectThread = connectHandlerthread;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages 3, 4 and 5 are built without an obj, so address stays null for them.
		int what = msg.what;
		// The size is read once, before any case changes the queue. Case 2 uses it as its loop
		// bound, which stays valid because that loop breaks right after its single remove.
		int connectQueueSize = connectThread.connectQueue.size();
		String address = null;
		if ((msg.obj instanceof String)) {
			address = (String) msg.obj;
		}
		// Message 2 arrives for every scan hit, so it skips this state dump.
		if (msg.what != 2) {
			Logger.log(connectThread.logTag, "\n============handleMessage");
			Logger.log(connectThread.logTag, "============msg.what=" + msg.what);
			Logger.log(connectThread.logTag, "============connectQueue.size()=" + connectThread.connectQueue.size());
			Logger.log(connectThread.logTag, "============currentDeviceInfo.address="
					+ (connectThread.currentDevice == null || connectThread.currentDevice.get() == null ? "null" : ((DeviceInfo) connectThread.currentDevice.get()).getAddress()));
		}
		// With Bluetooth off, every message is dropped and the pass is reset: any scan is stopped,
		// the queue is emptied and the current device is cleared. A later message 1 then starts
		// from scratch.
		if (!BluetoothUtils.isBluetoothEnabled()) {
			if (connectThread.scanning.get()) {
				connectThread.stopScan();
			}
			connectThread.connectQueue.clear();
			connectThread.currentDevice.set(null);
			Logger.log(connectThread.logTag, "=============handleMessage======bluetooth disable=========connectQueue size: :" + connectThread.connectQueue.size());
			return;
		}

		switch (what) {
		// 重连丢失的设备
		case 1:
			Logger.log(connectThread.logTag, "=============重连丢失的设备===============");
			// No address means reconnect every device from getConnectedDevices. If the queue still
			// has entries, the message is ignored, which keeps those devices from being queued a
			// second time.
			if (TextUtils.isEmpty(address)) {
				Logger.log(connectThread.logTag, "=============未指定重连设备地址===============");
				if (connectThread.connectQueue.size() > 0) {
					Logger.log(connectThread.logTag, "=============待连接设备队列不为空=============== 返回");
					return;
				}

				Logger.log("******************begin connect all disconnect device in background**************************");
				Logger.log(connectThread.logTag, "=============MSG_CONNECT_DISCONNED_DEVICE===============begin");

				List<DeviceInfo> devices = DeviceManager.getInstance().getConnectedDevices();
				Logger.log(connectThread.logTag, "=============待连接设备队列 connectQueue.size()=" + devices.size());
				if (devices != null) {
					for (DeviceInfo deviceInfo : devices) {
						Logger.log(connectThread.logTag,
								"=============MSG_CONNECT_DISCONNED_DEVICE==============list=:" + deviceInfo.getAddress() + "  try_time:" + deviceInfo.getTryTimes());
						// Each device is set to status 10 before it is queued. startScan later
						// also moves queued devices from status 1 to 10.
						deviceInfo.setStatus(10);
						connectThread.connectQueue.add(deviceInfo);
					}
				}
				// The scan is requested only if something was queued.
				if (connectThread.connectQueue.size() != 0) {
					Logger.log(connectThread.logTag, "=============开始扫描周围的防丢器===============");
					Message message3 = connectThread.createMessage(4);
					message3.sendToTarget();
				}
			} else {
				String[] arrayStr = new String[] { address, "=======begin connect disconnect device in ConnectHandlerThread========" };
				Logger.log(arrayStr);
				// An address already in the queue is ignored, so a device is never queued twice.
				if (isInQueue(address)) {
					return;
				} else {
					Logger.log(connectThread.logTag, String.format("=============设备(%s)不在待连接队列中===============", new Object[] { address }));
					DeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(address);
					if (deviceInfo != null) {
						deviceInfo.setStatus(10);
						connectThread.connectQueue.add(deviceInfo);
						// A scan is requested only when the new device is the only entry. With
						// other entries already queued, no 4 is sent here, and the device waits
						// for the 4 that case 7 or 6 sends while the queue is not empty.
						if (connectThread.connectQueue != null && connectThread.connectQueue.size() == 1) {
							Logger.log(connectThread.logTag, "=============开始扫描周围的防丢器===============");
							Message message3 = connectThread.createMessage(4);
							message3.sendToTarget();
						}
					}
				}
			}
			break;
		// 扫描到设备
		case 2:
			Logger.log(connectThread.logTag, "=============MSG_SCAN_RESULT=扫描到设备===============" + "address=" + address);

			// Hits are ignored when they have no address or nothing is queued.
			if (TextUtils.isEmpty(address) || connectQueueSize <= 0) {
				return;
			}
			// Example: the queue is [A, B] and a hit for B arrives. B becomes the current device,
			// the queue shrinks to [A], scanning stops and message 5 connects B. A hit for an
			// address that is not queued leaves the queue unchanged.
			for (int i = 0; i < connectQueueSize; i++) {
				if (connectThread.connectQueue.get(i) != null && ((DeviceInfo) connectThread.connectQueue.get(i)).getAddress().equals(address)) {
					connectThread.currentDevice.set(connectThread.connectQueue.get(i));
					connectThread.connectQueue.remove(i);
					Logger.log(connectThread.logTag, "=============这个设备在待连接队列中,停止蓝牙扫描===============" + "address=" + address);
					connectThread.stopScan();
					break;
				}
			}
			if (connectThread.currentDevice.get() != null) {
				String[] arrayStr = new String[] { address, "=======scan result in ConnectHandlerThread========" };
				Logger.log(arrayStr);
				Logger.log(connectThread.logTag, "=============准备连接这个设备===============" + "address=" + address);
				Message message1 = connectThread.createMessage(5);
				message1.sendToTarget();
			}
			break;
		// 连接当前设备
		case 5:
			// When no device is current, message 5 does nothing.
			DeviceInfo deviceInfo = (DeviceInfo) connectThread.currentDevice.get();
			Logger.log(connectThread.logTag, "=============MSG_CONNECT_NEXT===============:" + address + " info.isLocked():" + (deviceInfo == null ? "null" : String.valueOf(deviceInfo.isLocked())));
			// Only a device whose isLocked() is true is connected; otherwise currentDevice is
			// cleared and the next scan starts if devices remain, as after a failure.
			if (deviceInfo != null && deviceInfo.isLocked()) {
				// The Bluetooth device object is fetched again from the address before each
				// connect call.
				deviceInfo.setBluetoothDevice(BluetoothUtils.getRemoteDevice(deviceInfo.getAddress()));
				deviceInfo.connect();
			} else if (deviceInfo != null) {
				connectThread.currentDevice.set(null);
				if (connectThread.connectQueue.size() > 0) {
					Message message3 = connectThread.createMessage(4);
					message3.sendToTarget();
				}
			}
			break;
		case 7:// 连接成功
			Logger.log(connectThread.logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			Logger.log(connectThread.logTag, "=============MSG_CONNECT_SUCCESS=连接成功===============:" + address);
			deviceInfo = (DeviceInfo) connectThread.currentDevice.get();
			if (deviceInfo != null) {
				Logger.log(connectThread.logTag, "=============MSG_CONNECT_SUCCESS=连接成功========currentDeviceInfo.address=" + deviceInfo.getAddress());
			}
			Logger.log(connectThread.logTag, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			if (TextUtils.isEmpty(address)) {
				return;
			}
			// A success counts only when its address matches the current device, so a late result
			// for another device does not end this connection. On a match, try times are reset,
			// the current device is cleared and, if the queue is not empty, message 4 scans for
			// the next device.
			deviceInfo = (DeviceInfo) connectThread.currentDevice.get();
			if ((deviceInfo != null)// equals连接成功时返回的address
					&& (address.equals(deviceInfo.getAddress()))) {
				deviceInfo.resetTryTimes();
				connectThread.currentDevice.set(null);
				if (connectThread.connectQueue.size() <= 0) {
					break;
				}
				Message message3 = connectThread.createMessage(4);
				message3.sendToTarget();
			}
			break;
		case 6:// 连接失败
			Logger.log(connectThread.logTag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			Logger.log(connectThread.logTag, "=============MSG_CONNECT_FAIL=连接失败===============" + "address=" + address);
			deviceInfo = (DeviceInfo) connectThread.currentDevice.get();
			if (deviceInfo != null) {
				Logger.log(connectThread.logTag, "=============MSG_CONNECT_FAIL=连接失败===============currentDeviceInfo.address=" + deviceInfo.getAddress());
			}
			Logger.log(connectThread.logTag, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			if (TextUtils.isEmpty(address)) {
				return;
			}
			// A failure is handled like a success except that try times are kept. The device is
			// not put back in the queue, so it is retried only by a later message 1.
			deviceInfo = (DeviceInfo) connectThread.currentDevice.get();
			if ((deviceInfo != null) && (address.equals(deviceInfo.getAddress()))) {
				connectThread.currentDevice.set(null);
				if (connectThread.connectQueue.size() <= 0) {
					break;
				}
				Message message3 = connectThread.createMessage(4);
				message3.sendToTarget();
			}
			break;
		// 停止扫描
		case 3:// 停止扫描周围设备
			Logger.log(connectThread.logTag, "=============停止扫描周围的设备===============:" + address);
			// The pass is abandoned: the current device is disconnected unless its status is 5,
			// every queued device is marked 11, and the queue is emptied.
			final DeviceInfo deviceInfo1 = (DeviceInfo) connectThread.currentDevice.get();
			if (deviceInfo1 != null && deviceInfo1.getStatus() != 5) {
				deviceInfo1.disconnect();
			}
			connectThread.currentDevice.set(null);

			connectThread.stopScan();

			// The loop is guarded so that an exception while walking the list, such as a
			// ConcurrentModificationException, still lets the queue be cleared below.
			try {
				for (DeviceInfo queuedDevice : connectThread.connectQueue) {
					queuedDevice.setStatus(11);
				}
			} catch (Exception e) {
				Logger.log(connectThread.logTag, "=============MSG_STOP_SCAN===============e:" + e.toString());
			}

			Logger.log(connectThread.logTag, "=============MSG_STOP_SCAN==============connectQueue.clear()");
			connectThread.connectQueue.clear();
			Logger.log(connectThread.logTag, "=============MSG_STOP_SCAN==============connectQueue.clear():" + connectThread.connectQueue.size());
			break;
		// 开始扫描
		case 4:
			Logger.log(connectThread.logTag, "=============MSG_START_SCAN=开始扫描设备===============:" + address + "isScan:" + connectThread.scanning.get());
			Logger.log(connectThread.logTag, "=============MSG_START_SCAN=开始扫描设备===============mCurrentConnectDeviceInfo:"
					+ (connectThread.currentDevice.get() == null ? "null" : "not null"));
			// A scan starts only when none is running and no device is being connected, which
			// keeps the pass to one connection at a time.
			if (!connectThread.scanning.get() && connectThread.currentDevice.get() == null) {
				connectThread.startScan();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returns false for a blank address or an empty queue. Otherwise it compares exact address
	 * strings, so a difference in letter case counts as a different device.
	 */
	private boolean isInQueue(String address) {
		if ((!StringChecker.isBlank(address)) && (connectThread.connectQueue != null) && (connectThread.connectQueue.size() != 0)) {
			for (DeviceInfo deviceInfo : connectThread.connectQueue) {
				if (deviceInfo.getAddress().equals(address)) {
					return true;
				}
			}
		}
		return false;
	}

}
