/*
 * Click handler for the prompt's enable button: it asks the system to enable Bluetooth, then
 * finishes the prompt screen.
 */
package com.qihoo.itag.ui.bluetooth;

import android.view.View;

final class BluetoothEnableClickListener implements View.OnClickListener {

	final BluetoothDisableActivity activity;
	
	BluetoothEnableClickListener(BluetoothDisableActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.requestBluetoothEnable();
		activity.finish();
	}
}
