/* Stand-in for the AMap location SDK's AMapLocation: an Android fix plus the address of the nearest place
 * of the geocoder stand-in's place list. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.StandInPlace;

/** A location fix with address, city, city code and district code. */
public class AMapLocation extends Location {
	private final StandInPlace place;

	/** Copies the fix and takes its address parts from the place nearest to it. */
	public AMapLocation(Location fix) {
		super(fix);
		place = StandInPlace.nearest(fix.getLatitude(), fix.getLongitude());
	}

	public String getAddress() {
		return place.formatAddress();
	}

	public String getCity() {
		return place.city;
	}

	public String getCityCode() {
		return place.cityCode;
	}

	public String getAdCode() {
		return place.adCode;
	}
}
