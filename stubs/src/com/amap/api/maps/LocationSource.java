/* Stand-in for the AMap map SDK's LocationSource: where the map's location layer gets its fixes. */
package com.amap.api.maps;

import android.location.Location;

/** AMap.setMyLocationEnabled(true) calls activate, false (or the MapView's onDestroy) deactivate. */
public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	/** Given by the map to activate: fixes handed to it are drawn as the location dot. */
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
