/* Stand-in for the AMap map SDK's CameraUpdate: a camera move made by CameraUpdateFactory. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** A new target and/or zoom; a null target or NaN zoom keeps the current one. */
public class CameraUpdate {
	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition camera) {
		return new CameraPosition(target == null ? camera.target : target,
				Float.isNaN(zoom) ? camera.zoom : zoom);
	}
}
