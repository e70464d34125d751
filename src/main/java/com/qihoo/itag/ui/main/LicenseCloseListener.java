/*
 * Closes the license screen: any click on the view this listener is attached to finishes the given
 * LicenseActivity.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

final class LicenseCloseListener implements View.OnClickListener {
	final LicenseActivity activity;

	LicenseCloseListener(final LicenseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}
}
