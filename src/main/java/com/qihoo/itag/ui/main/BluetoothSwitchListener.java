/*
 * Turns Bluetooth on when the switch dialog's checkbox becomes checked and turns it off when the
 * checkbox is cleared, through BluetoothUtils.
 */
package com.qihoo.itag.ui.main;

import android.widget.CompoundButton;

import com.qihoo.itag.util.BluetoothUtils;

final class BluetoothSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivityReceiver receiver;

	BluetoothSwitchListener(final MainActivityReceiver receiver) {
		this.receiver = receiver;
	}
	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (isChecked) {
			BluetoothUtils.enableBluetooth();
		} else {
			BluetoothUtils.disableBluetooth();
		}
	}
}
