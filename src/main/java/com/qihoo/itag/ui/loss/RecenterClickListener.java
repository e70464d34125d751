/*
 * Moves the map camera back to the activity's stored latitude and longitude.
 */
package com.qihoo.itag.ui.loss;

import android.view.View;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

final class RecenterClickListener implements View.OnClickListener {
	final LossMapActivity activity;

	RecenterClickListener(LossMapActivity lossmapactivity) {
		activity = lossmapactivity;
	}

	@Override
	public final void onClick(View view) {
		LatLng latLng = new LatLng(activity.latitude, activity.longitude);
		// Fixed camera of zoom 15, tilt 0 and bearing 30 degrees, applied at once with moveCamera
		// and not animated.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15F, 0.0F, 30F));
		activity.aMap.moveCamera(cameraUpdate);
	}
}
