/*
 * Handles a successful add-device response from the server by logging it and setting the device's
 * activate column to 1 in the local database, keyed by the device address.
 */
package com.qihoo.itag.device;

import android.content.ContentValues;

import com.qihoo.itag.db.dao.DeviceDao;

import common.log.Logger;

final class AddDeviceListener implements com.android.volley.Response.Listener {

	final DeviceManager manager;
	final DeviceInfo device;

	AddDeviceListener(DeviceManager manager, DeviceInfo info) {
		this.manager = manager;
		this.device = info;
	}

	@Override
	public final void onResponse(Object response) {
		// The response is cast to String, so a response of any other type throws here before the
		// database update.
		Logger.log("fuckuu-ok","======addDeviceToService=======response:" + (String) response);
		ContentValues values = new ContentValues();
		values.put("activate", Integer.valueOf(1));
		DeviceDao.getInstance().updateDevice(device.getAddress(), values);
	}
}
