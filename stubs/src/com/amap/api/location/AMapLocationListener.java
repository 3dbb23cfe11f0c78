/* Stand-in for the AMap location SDK's AMapLocationListener. */
package com.amap.api.location;

import android.location.LocationListener;

/** Receives the fixes asked for with LocationManagerProxy.requestLocationData. */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
