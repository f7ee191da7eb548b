package com.pridavio.guanlibao.singleproject.bean;

/**
 * A month of a worker's attendance.
 */
public class GongRenDetailBean {
	private String month;
	/**
	 * The number of days worked in the month.
	 */
	private String dates;
	/**
	 * The days worked, comma-separated, e.g. "1,2,5".
	 */
	private String workdays;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public String getWorkdays() {
		return workdays;
	}

	public void setWorkdays(String workdays) {
		this.workdays = workdays;
	}
}
