package com.welnelor.zhxc.car;

/**
 * A car series (or brand): the shown name and the id sent on.
 */
public class BrandModel {

	private String name;
	private String series_id;

	public BrandModel(String name, String series_id) {
		this.name = name;
		this.series_id = series_id;
	}

	public String getName() {
		return name;
	}

	public String getSeries_id() {
		return series_id;
	}
}
