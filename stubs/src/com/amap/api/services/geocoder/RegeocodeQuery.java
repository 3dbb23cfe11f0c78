/* Stand-in for the AMap search SDK's RegeocodeQuery: the point of a reverse geocoding search. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * A point to turn into an address. The radius (metres) and coordinate type are taken as the SDK
 * takes them; the stand-in always answers with the nearest place, so it does not use them.
 */
public class RegeocodeQuery {
	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
