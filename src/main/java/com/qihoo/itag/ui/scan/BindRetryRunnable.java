/*
 * Retries a failed first bind once: asks the DeviceConnectingActivity to reconnect, records the
 * attempt through BatteryStates.incrementConnectCount, then logs the retry with the device
 * address.
 */
package com.qihoo.itag.ui.scan;

import common.log.Logger;

import com.qihoo.itag.battery.BatteryStates;

final class BindRetryRunnable implements Runnable {
    final DeviceConnectingActivity activity;
    
    BindRetryRunnable(DeviceConnectingActivity this0) {
	activity = this0;
    }
    
    @Override
    public final void run() {
	DeviceConnectingActivity.retryConnect(activity);
	BatteryStates.incrementConnectCount(activity.device);
	Logger.info("DeviceConnectingActivity", 
		String.format("设备:%s第1次绑定失败, 重试1次.", 
			activity.device.getAddress()));
    }
}
