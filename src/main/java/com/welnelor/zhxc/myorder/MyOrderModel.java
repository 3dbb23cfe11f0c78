/*
 * One order of the list reply, filled by Gson matching field names to JSON keys, with no setters.
 * Missing keys stay null. MyOrderListAdapter reads the number, state name, service, time and
 * total.
 */
package com.welnelor.zhxc.myorder;

/**
 * One order of the "orderList" answer, filled by Gson.
 */
public class MyOrderModel {

	private String order_id;
	private String order_num;
	private String order_state;
	private String order_state_name;
	private String service;
	private String total;
	private String lasttime;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_num() {
		return order_num;
	}

	public String getOrder_state() {
		return order_state;
	}

	public String getOrder_state_name() {
		return order_state_name;
	}

	public String getService() {
		return service;
	}

	public String getTotal() {
		return total;
	}

	public String getLasttime() {
		return lasttime;
	}
}
