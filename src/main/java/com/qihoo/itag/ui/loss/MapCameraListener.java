/*
 * Keeps the map screen's zoom buttons in step with the camera zoom after each camera move ends.
 */
package com.qihoo.itag.ui.loss;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import common.log.Logger;

final class MapCameraListener implements AMap.OnCameraChangeListener {
	final LossMapActivity activity;

	MapCameraListener(LossMapActivity lossmapactivity) {
		activity = lossmapactivity;
	}

	@Override
	public final void onCameraChange(CameraPosition cameraposition) {
	}

	@Override
	public final void onCameraChangeFinish(CameraPosition cameraposition) {
		Logger.log("tag", (new StringBuilder()).append(cameraposition.zoom).toString());
		// At 20 or above zoom in is disabled, and at 4 or below zoom out is; e.g. zoom 20.0
		// enables only zoom out, and 12.5 enables both.
		if (cameraposition.zoom >= 20F) {
			activity.zoomInButton.setEnabled(false);
			activity.zoomOutButton.setEnabled(true);
		} else if (cameraposition.zoom <= 4F) {
			activity.zoomInButton.setEnabled(true);
			activity.zoomOutButton.setEnabled(false);
		} else {
			activity.zoomOutButton.setEnabled(true);
			activity.zoomInButton.setEnabled(true);
		}
	}
}
