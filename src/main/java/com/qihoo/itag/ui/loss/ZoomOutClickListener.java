/*
 * Click handler that zooms the activity's map out by one level; no zoom limit is checked here.
 */
package com.qihoo.itag.ui.loss;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;

final class ZoomOutClickListener implements View.OnClickListener {
	final LossMapActivity activity;

	ZoomOutClickListener(LossMapActivity lossmapactivity) {
		activity = lossmapactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.aMap.moveCamera(CameraUpdateFactory.zoomOut());
	}
}
