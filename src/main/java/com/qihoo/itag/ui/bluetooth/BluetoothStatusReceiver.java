/*
 * Receiver registered by BluetoothDisableActivity; on the app's Bluetooth-status-changed action it
 * re-checks the adapter and finishes the activity only if Bluetooth is now enabled, ignoring other
 * actions.
 */
package com.qihoo.itag.ui.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.itag.util.BluetoothUtils;

final class BluetoothStatusReceiver extends BroadcastReceiver {

	final BluetoothDisableActivity activity;
	
	BluetoothStatusReceiver(BluetoothDisableActivity a) {
		activity = a;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.qihoo.itag.ACTION_FROM_BLUETOOTH_STATUS_CHANGED".equals(action)) {
			if (BluetoothUtils.isBluetoothEnabled()) {
				activity.finish();
			}
		}
	}
}
