package com.welnelor.zhxc.yuyue;

/**
 * One car's prices: p1 for service 1, p2 for service 2 (the car's "1" and "2" values).
 */
public class CarModel {

	private int p1;
	private int p2;

	public CarModel(int p1, int p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	public int getP1() {
		return p1;
	}

	public int getP2() {
		return p2;
	}
}
