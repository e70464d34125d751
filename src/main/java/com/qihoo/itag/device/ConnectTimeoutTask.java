/*
 * Runs on the main handler 15 seconds after DeviceInfo.connect() posts it, unless cancelTimeout()
 * removes it first. Both branches of the status check only log. It then records timeout error type
 * 2 and ERROR_TIMEOUT, tears the connection down, and drops a remote device from DeviceManager.
 */
package com.qihoo.itag.device;

import com.qihoo.itag.connecterror.ConnectErrorCode;
import common.log.Logger;

final class ConnectTimeoutTask implements Runnable {
	final DeviceInfo owner;

	ConnectTimeoutTask(DeviceInfo data) {
		owner = data;
	}

	@Override
	public final void run() {
		Logger.debug(DeviceInfo.TAG,
                "=====info connectTimeOut runable========" + "address:"
                        + owner.address);

		if (owner.status == 2) {
			Logger
			        .debug(DeviceInfo.TAG,
			                "=====send ACTION_GATT_DISCONNECTED from connectTimeOut when status is  CONNECTED========");
		} else {

			Logger
			        .debug(DeviceInfo.TAG,
			                "=====send ACTION_GATT_DISCONNECTED from connectTimeOut when status is NOT CONNECTED========");
		}

		// ERROR_TIME_OUT
		owner.setErrorType(2);
		owner.setConnectError(ConnectErrorCode.ERROR_TIMEOUT);

		// The errors must be set first, because disconnect() calls setStatus(1), which logs
		// errorType and, for a remote tag, stores connectError.
		owner.disconnect();

		if (owner.isRemote()) {
			DeviceManager.getInstance().removeDevice(owner.address);
		}
	}

}
