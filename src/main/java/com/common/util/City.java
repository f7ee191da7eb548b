package com.common.util;

/**
 * One entry of res/xml/city.xml: a prefecture-level city and its id.
 */
public class City {
	private int cityId;
	private String cityName;

	public City(int cityId, String cityName) {
		this.cityId = cityId;
		this.cityName = cityName;
	}

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
