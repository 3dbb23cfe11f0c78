/* Stand-in for the AMap search SDK's GeocodeQuery: the text and city of a forward geocoding search. */
package com.amap.api.services.geocoder;

/** A place name or address to look up, optionally within a city (name or city code). */
public class GeocodeQuery {
	private final String locationName, city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCity() {
		return city;
	}
}
