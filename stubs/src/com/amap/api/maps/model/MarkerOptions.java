/* Stand-in for the AMap map SDK's MarkerOptions: a marker to put on the map. */
package com.amap.api.maps.model;

/** Position and icon of a marker; the setters return this for chaining, as in the SDK. */
public class MarkerOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
