/*
 * Pairs a province's id with its display name, set together by the constructor. Each can be
 * replaced through its setter, and nothing here checks for null or empty values.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A province of the location picker.
 */
public class ProvinceBean {
	private String provinceId;
	private String provinceName;

	public ProvinceBean(String provinceId, String provinceName) {
		this.provinceId = provinceId;
		this.provinceName = provinceName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
