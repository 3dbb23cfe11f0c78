package com.welnelor.zhxc.yuyue;

/**
 * One entry of "serviceList", filled by Gson; its name labels a service radio button.
 */
public class CarService {

	private String serviceName;

	public String getServiceName() {
		return serviceName;
	}
}
