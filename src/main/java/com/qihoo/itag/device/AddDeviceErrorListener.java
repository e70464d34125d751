package com.qihoo.itag.device;

import log.debug.Logger;

final class AddDeviceErrorListener implements com.a.a.u {
	final DeviceManager manager;

	AddDeviceErrorListener(DeviceManager deviceManager) {
        manager = deviceManager;
    }

	/**
	 * Only logs the failure; the device is not retried or marked here.
	 */
	@Override
	public final void onErrorResponse(com.a.a.aa error) {
        Logger.debug("fuckuu-error", "======addDeviceToService=======onErrorResponse:" + error.toString());
    }
	
}
