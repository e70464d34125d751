/*
 * Click handler that leaves the guide: it opens the login screen, then finishes the guide
 * activity.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

final class GuideStartListener implements View.OnClickListener {
	final GuideActivity activity;
	GuideStartListener(GuideActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		LoginActivity.start(activity);
		this.activity.finish();
	}
}
