/*
 * Click handler that zooms the activity's map in by one level, applied at once with moveCamera.
 */
package com.qihoo.itag.ui.loss;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;

final class ZoomInClickListener implements View.OnClickListener {
	final LossMapActivity activity;
	ZoomInClickListener(LossMapActivity lossmapactivity) {
		activity = lossmapactivity;
	}
	@Override
	public final void onClick(View view) {
		activity.aMap.moveCamera(CameraUpdateFactory.zoomIn());
	}
}
