package com.qihoo.itag.device;

import log.Logger;

final class DeleteDeviceListener implements com.a.a.v {

	final DeviceManager manager;

	DeleteDeviceListener(DeviceManager manager) {
		this.manager = manager;
	}

	/**
	 * A successful delete reply is only logged; nothing local changes.
	 */
	@Override
	public final void onResponse(Object response) {
		Logger.log("fuckuu","======deleteDeviceToService=======response:" + (String) response);
	}
}
