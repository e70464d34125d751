/*
 * Volley error callback for the add-device upload sent by DeviceManager.uploadDevice; it only logs
 * the error text and changes no device state.
 */
package com.qihoo.itag.device;

import common.log.Logger;

final class AddDeviceErrorListener implements com.android.volley.Response.ErrorListener {
	final DeviceManager manager;

	AddDeviceErrorListener(DeviceManager deviceManager) {
        manager = deviceManager;
    }

	@Override
	public final void onErrorResponse(com.android.volley.VolleyError error) {
        Logger.debug("fuckuu-error", "======addDeviceToService=======onErrorResponse:" + error.toString());
    }
	
}
