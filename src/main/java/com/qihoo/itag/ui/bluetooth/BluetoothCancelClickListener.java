/*
 * Click handler for the Bluetooth prompt's cancel button; it just finishes
 * BluetoothDisableActivity to close the prompt.
 */
package com.qihoo.itag.ui.bluetooth;

import android.view.View;

final class BluetoothCancelClickListener implements View.OnClickListener {

	final BluetoothDisableActivity activity;
	
	BluetoothCancelClickListener(BluetoothDisableActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
