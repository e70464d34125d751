/*
 * Handles a successful delete-device response only by logging it as a String.
 */
package com.qihoo.itag.device;

import common.log.Logger;

final class DeleteDeviceListener implements com.android.volley.Response.Listener {

	final DeviceManager manager;

	DeleteDeviceListener(DeviceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onResponse(Object response) {
		Logger.log("fuckuu","======deleteDeviceToService=======response:" + (String) response);
	}
}
