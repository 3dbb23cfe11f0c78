/*
 * Plain data holder for one order's map screen: the serviced position and its text, service-person
 * details and an avatar address. OrderMapActivity fills it from the response's data object through
 * GsonUtils.getPerson, then reads it in initView and setUpMap.
 */
package com.welnelor.zhxc.map;

public class MapModel {

	/**
	 * Longitude: setUpMap passes it as the second LatLng argument.
	 */
	private double x_code;
	/**
	 * Latitude: setUpMap passes it as the first LatLng argument.
	 */
	private double y_code;
	private String position;
	private String order_state;
	private String order_type;
	private String ser_name;
	private String ser_phone;
	/**
	 * Must hold a decimal number string, because initView passes it to Float.parseFloat, which
	 * throws on null or non-numeric text.
	 */
	private String ser_score;
	private String avatar;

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

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getSer_name() {
		return ser_name;
	}

	public void setSer_name(String ser_name) {
		this.ser_name = ser_name;
	}

	public String getSer_phone() {
		return ser_phone;
	}

	public void setSer_phone(String ser_phone) {
		this.ser_phone = ser_phone;
	}

	public String getSer_score() {
		return ser_score;
	}

	public void setSer_score(String ser_score) {
		this.ser_score = ser_score;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
