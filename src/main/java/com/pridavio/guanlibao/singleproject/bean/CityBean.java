/*
 * Pairs a city's id with its display name; the constructor sets both, and either can be replaced
 * later through its setter.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A city of the location picker.
 */
public class CityBean {
	private String cityId;
	private String cityName;

	public CityBean(String cityId, String cityName) {
		this.cityId = cityId;
		this.cityName = cityName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
