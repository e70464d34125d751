package com.qihoo.itag.device;

import java.util.TimerTask;

import common.log.Logger;

/**
 * Timer task that startRssiMonitoring schedules every 2 seconds. It requests a remote RSSI read
 * only while GATT is open, status is 5 and readFlag is set; otherwise it returns or just logs.
 */
final class RssiReadTask extends TimerTask {
	final DeviceInfo owner;

	RssiReadTask(DeviceInfo data) {
		owner = data;
	}

	@Override
	public final void run() {

		if (owner.gatt == null || owner.status != 5) {
			return;
		}

		if (owner.readFlag.get()) {

			Logger.debug(DeviceInfo.TAG, "=====read rssi========" + "address:" + owner.address);
			owner.gatt.readRemoteRssi();
		} else {
			Logger.debug(DeviceInfo.TAG, "=====read rssi========" + "readFlag:" + owner.readFlag.get());
		}

	}
}
