package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for the AMap map SDK's CameraUpdate (com.amap.api.maps): a change of the camera, either
 * to a given position or by a step of the zoom level, applied by AMap.moveCamera.
 */
public final class CameraUpdate {
	static final float MIN_ZOOM = 3F;
	static final float MAX_ZOOM = 20F;

	private final CameraPosition position;
	private final float zoomStep;

	CameraUpdate(CameraPosition position, float zoomStep) {
		this.position = position;
		this.zoomStep = zoomStep;
	}

	/** The position after this update, its zoom kept within levels 3 to 20. */
	CameraPosition apply(CameraPosition current) {
		CameraPosition p = position != null ? position : current;
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom + zoomStep));
		return new CameraPosition(p.target, zoom, p.tilt, p.bearing);
	}
}
