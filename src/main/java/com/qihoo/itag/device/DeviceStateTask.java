/*
 * A Runnable that sets one given status on one device when it runs.
 */
package com.qihoo.itag.device;

final class DeviceStateTask implements Runnable {

	final DeviceManager manager;
	final DeviceInfo device;
	final int state;

	DeviceStateTask(DeviceManager manager, DeviceInfo device, int state) {
		this.manager = manager;
		this.device = device;
		this.state = state;
	}

	@Override
	public final void run() {
		device.setStatus(state);
	}
}
