package com.qihoo.itag.device;

import log.Logger;

final class DeleteDeviceErrorListener implements com.a.a.u {

	final DeviceManager manager;

	DeleteDeviceErrorListener(DeviceManager manager) {
		this.manager = manager;
	}

	/**
	 * Delete failures are only logged; no local state changes and nothing is retried.
	 */
	@Override
	public final void onErrorResponse(com.a.a.aa error) {
		Logger.log("fuckuu","======deleteDeviceToService=======onErrorResponse:" + error.toString());
	}
}
