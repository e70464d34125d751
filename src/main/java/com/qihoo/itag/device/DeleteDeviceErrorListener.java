/*
 * Handles a failed delete-device request only by logging the Volley error; the stored manager is
 * not used here.
 */
package com.qihoo.itag.device;

import common.log.Logger;

final class DeleteDeviceErrorListener implements com.android.volley.Response.ErrorListener {

	final DeviceManager manager;

	DeleteDeviceErrorListener(DeviceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onErrorResponse(com.android.volley.VolleyError error) {
		Logger.log("fuckuu","======deleteDeviceToService=======onErrorResponse:" + error.toString());
	}
}
