package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK's UiSettings (com.amap.api.maps): the map's own controls. The
 * MapView stand-in draws no zoom controls; the setting is only kept.
 */
public final class UiSettings {
	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
