/* Stand-in for the AMap map SDK's UiSettings: switches of the map's own controls. The stand-in draws no
 * controls, so the switches are only kept. */
package com.amap.api.maps;

/** Whether the zoom buttons and the my-location button are shown. */
public class UiSettings {
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
