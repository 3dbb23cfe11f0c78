/* Stand-in for the AMap location SDK's LocationProviderProxy: names of the location providers. */
package com.amap.api.location;

import android.location.LocationManager;

/** AMap's provider names and the Android provider that the stand-in uses for each. */
public class LocationProviderProxy {
	/** AMap's network (cell and Wi-Fi) positioning. */
	public static final String AMapNetwork = "lbs";

	/** AMapNetwork is Android's network provider; other names (e.g. "gps") are Android's own. */
	static String androidProvider(String provider) {
		return AMapNetwork.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
	}
}
