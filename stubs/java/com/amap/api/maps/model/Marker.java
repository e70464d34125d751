package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's Marker (com.amap.api.maps.model): a point drawn on the map with
 * its icon; its info window is shown by the MapView stand-in when the marker is tapped.
 */
public final class Marker {
	private final LatLng position;
	private final BitmapDescriptor icon;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** The callers' MarkerOptions set no title, so a marker has none. */
	public String getTitle() {
		return null;
	}

	/** The callers' MarkerOptions set no snippet, so a marker has none. */
	public String getSnippet() {
		return null;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}
}
