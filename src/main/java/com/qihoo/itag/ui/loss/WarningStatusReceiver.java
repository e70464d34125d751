/*
 * Broadcast receiver for the loss warning screen that reacts only to the lock-success action.
 */
package com.qihoo.itag.ui.loss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WarningStatusReceiver extends BroadcastReceiver {
	final LossWarningActivity activity;

	WarningStatusReceiver(LossWarningActivity lossmanagershowactivity) {
		activity = lossmanagershowactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String address = intent.getStringExtra("com.qihoo.itag.EXTRA_DEVICE_ADDRESS");
		if ("com.qihoo.itag.ACTION_GATT_GET_LOCK_SUCCESS".equals(action)) {
			// Outside loss mode the device stays listed. In loss mode it is removed, and the
			// screen closes once no lost devices remain; an unknown or missing address removes
			// nothing.
			if (activity.isLossMode && LossAlertManager.getInstance().removeDevice(address) == 0) {
				activity.finish();
			}
		}
	}
}
