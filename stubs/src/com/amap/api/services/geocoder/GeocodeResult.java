/* Stand-in for the AMap search SDK's GeocodeResult: the answer of a forward geocoding search. */
package com.amap.api.services.geocoder;

import java.util.List;

/** The places found for a GeocodeQuery; empty when nothing matched. */
public class GeocodeResult {
	private final List<GeocodeAddress> addresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
