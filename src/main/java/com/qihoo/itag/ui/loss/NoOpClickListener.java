/*
 * Click handler bound to a LossMapActivity whose onClick does nothing, so a click on its view has
 * no effect.
 */
package com.qihoo.itag.ui.loss;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final LossMapActivity activity;

	NoOpClickListener(LossMapActivity lossmapactivity) {
		activity = lossmapactivity;
	}

	@Override
	public final void onClick(View view) {
	}
}
