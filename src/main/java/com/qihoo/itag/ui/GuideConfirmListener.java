/*
 * Click handler for the guide's confirm button that sets RESULT_OK on GuideActivity and finishes
 * it.
 */
package com.qihoo.itag.ui;

import android.app.Activity;
import android.view.View;

final class GuideConfirmListener implements View.OnClickListener {
	final GuideActivity activity;
	
	GuideConfirmListener(GuideActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
