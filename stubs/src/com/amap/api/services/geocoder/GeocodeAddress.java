/* Stand-in for the AMap search SDK's GeocodeAddress: one place found by a forward geocoding search. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlace;

/** Position and formatted address of a place of the stand-in's place list. */
public class GeocodeAddress {
	private final StandInPlace place;

	GeocodeAddress(StandInPlace place) {
		this.place = place;
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(place.latitude, place.longitude);
	}

	public String getFormatAddress() {
		return place.formatAddress();
	}
}
