package com.common.util;

/**
 * One entry of res/xml/province.xml: a provincial-level division and its id.
 */
public class Province {
	private int provinceId;
	private String provinceName;

	public Province(int provinceId, String provinceName) {
		this.provinceId = provinceId;
		this.provinceName = provinceName;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
