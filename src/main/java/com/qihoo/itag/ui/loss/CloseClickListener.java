/*
 * Click handler that closes the given LossWarningActivity by calling finish on it.
 */
package com.qihoo.itag.ui.loss;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final LossWarningActivity activity;

	CloseClickListener(LossWarningActivity lossmanagershowactivity) {
		activity = lossmanagershowactivity;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
