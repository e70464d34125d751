/*
 * Closes the Bluetooth switch dialog kept on the receiver's activity when its OK button is
 * clicked.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

final class DismissSwitchDialogListener implements View.OnClickListener {
	final MainActivityReceiver receiver;

	DismissSwitchDialogListener(final MainActivityReceiver receiver) {
		this.receiver = receiver;
	}
	@Override
	public final void onClick(final View v) {
		this.receiver.activity.switchDialog.dismiss();
	}
}
