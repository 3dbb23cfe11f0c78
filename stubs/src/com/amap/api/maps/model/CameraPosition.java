/* Stand-in for the AMap map SDK's CameraPosition: where the map looks. */
package com.amap.api.maps.model;

/** The position at the centre of the map view and the zoom level (3 = world, 18 = streets). */
public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
