/*
 * Closes the about screen: any click on the view this listener is attached to finishes the given
 * AboutActivity.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutCloseListener(final AboutActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}
}
