/*
 * Click handler that finishes the given LossMapActivity when its view is tapped.
 */
package com.qihoo.itag.ui.loss;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final LossMapActivity activity; 

	FinishClickListener(LossMapActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
