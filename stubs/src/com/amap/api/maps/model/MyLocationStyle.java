/* Stand-in for the AMap map SDK's MyLocationStyle: how the map draws the device's location. */
package com.amap.api.maps.model;

import android.graphics.Color;

/** Icon of the location dot and colours of its accuracy circle (transparent hides it). */
public class MyLocationStyle {
	private BitmapDescriptor myLocationIcon;
	private int radiusFillColor = Color.argb(100, 0, 0, 180);
	private int strokeColor = Color.argb(255, 0, 0, 220);

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return myLocationIcon;
	}

	public int getRadiusFillColor() {
		return radiusFillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}
}
