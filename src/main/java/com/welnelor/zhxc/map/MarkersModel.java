/*
 * Position of one service vehicle, parsed from an entry of the serviceCar array and drawn by
 * setUpMap as one map marker.
 */
package com.welnelor.zhxc.map;

public class MarkersModel {

	/**
	 * Longitude; y_code below is the latitude.
	 */
	private double x_code;
	private double y_code;
	private String distance;

	public double getX_code() {
		return x_code;
	}

	public void setX_code(double x_code) {
		this.x_code = x_code;
	}

	public double getY_code() {
		return y_code;
	}

	public void setY_code(double y_code) {
		this.y_code = y_code;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
