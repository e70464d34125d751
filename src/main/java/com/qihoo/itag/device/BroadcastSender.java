/*
 * Sends app-wide device intents that carry the device address as the extra
 * com.qihoo.itag.EXTRA_DEVICE_ADDRESS. The GATT variant sends an ordered broadcast and always adds
 * the extra. The plain variant adds the extra only for a non-blank address.
 */
package com.qihoo.itag.device;

import android.content.Intent;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.util.StringChecker;
import common.log.Logger;

public final class BroadcastSender {

	public static void sendGattOrderedBroadcast(String action, String address) {
		Logger.log("GattBroadCastSend", "=====GattBroadCastSend====action:" + action + " address:" + address);
		Intent intent = new Intent(action);
		intent.putExtra("com.qihoo.itag.EXTRA_DEVICE_ADDRESS", address);
		// Sent as an ordered broadcast with no receiver permission required.
		MainApplication.getInstance().getAppContext().sendOrderedBroadcast(intent, null);
	}

	public static void sendDeviceBroadcast(String action, String address) {
		Intent intent = new Intent(action);
		// A blank address sends the intent with no address extra.
		if (StringChecker.isNotBlank(address)) {
			intent.putExtra("com.qihoo.itag.EXTRA_DEVICE_ADDRESS", address);
		}
		MainApplication.getInstance().getAppContext().sendBroadcast(intent, null);
	}

}
