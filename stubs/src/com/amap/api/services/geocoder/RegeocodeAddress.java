/* Stand-in for the AMap search SDK's RegeocodeAddress: the address of a point, from the nearest place. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.StandInPlace;

/** Formatted address, province, city and city code of the place nearest to the queried point. */
public class RegeocodeAddress {
	private final StandInPlace place;

	RegeocodeAddress(StandInPlace place) {
		this.place = place;
	}

	public String getFormatAddress() {
		return place.formatAddress();
	}

	public String getProvince() {
		return place.province;
	}

	public String getCity() {
		return place.city;
	}

	public String getCityCode() {
		return place.cityCode;
	}
}
