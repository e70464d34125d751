package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK's UiSettings (com.amap.api.maps): the map's own controls. The
 * MapView stand-in draws no zoom controls, so there is nothing to switch.
 */
public final class UiSettings {
	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
