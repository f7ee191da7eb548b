package com.pridavio.guanlibao.singleproject.bean;

/**
 * A location fix, kept by DBHelper in its xUtils table (a row of the same shape as Bt_Location).
 */
public class MyLocation {
	private String id;
	private String lat;
	private String lnt;
	/**
	 * Time of the fix; DBHelper orders by it to find the latest.
	 */
	private String datatime;
	private String address;
	private String accuracy;
	private String upload;
	private String deleted;
}
