/*
 * A plain holder that Gson fills by matching field names to the reply's JSON keys. There are no
 * setters. A key missing from the reply leaves its field null. Every value, amounts and times
 * included, arrives as a String.
 */
package com.welnelor.zhxc.myorder;

/**
 * The "orderInfor" answer's data object, filled by Gson: the order and its washer.
 */
public class MyOrderDetailModel {

	private String order_num;
	private String order_state;
	private String order_state_name;
	private String position;
	private String lasttime;
	/**
	 * Kept as a String, so any number formatting is whatever the server sent.
	 */
	private String total;
	private String reason;
	private String service;
	private String ser_id;
	private String ser_name;
	private String ser_phone;
	private String avatar;

	public String getOrder_num() {
		return order_num;
	}

	public String getOrder_state() {
		return order_state;
	}

	public String getOrder_state_name() {
		return order_state_name;
	}

	public String getPosition() {
		return position;
	}

	public String getLasttime() {
		return lasttime;
	}

	public String getTotal() {
		return total;
	}

	public String getReason() {
		return reason;
	}

	public String getService() {
		return service;
	}

	public String getSer_id() {
		return ser_id;
	}

	public String getSer_name() {
		return ser_name;
	}

	public String getSer_phone() {
		return ser_phone;
	}

	public String getAvatar() {
		return avatar;
	}
}
