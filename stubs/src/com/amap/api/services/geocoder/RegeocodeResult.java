/* Stand-in for the AMap search SDK's RegeocodeResult: the answer of a reverse geocoding search. */
package com.amap.api.services.geocoder;

/** Holds the address found for a RegeocodeQuery. */
public class RegeocodeResult {
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
