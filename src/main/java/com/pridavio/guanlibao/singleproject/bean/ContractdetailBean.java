/*
 * Serializable holder of four string values: fenxiangname, count, fee and allcount. Because every
 * field is a String, it can go into an Intent or Bundle as a Serializable, and any arithmetic on
 * the values is left to the caller.
 */
package com.pridavio.guanlibao.singleproject.bean;

import java.io.Serializable;

public class ContractdetailBean implements Serializable{
	private String fenxiangname;
	
	private String count;
	
	private String fee;
	
	private String allcount;

	/**
	 * Sets all four fields in order; the values are neither parsed nor checked.
	 */
	public ContractdetailBean(String fenxiangname,String count, String fee,
			String allcount) {
		super();
		this.fenxiangname = fenxiangname;
		this.count = count;
		this.fee = fee;
		this.allcount = allcount;
	}

	public String getFenxiangname() {
		return fenxiangname;
	}

	public void setFenxiangname(String fenxiangname) {
		this.fenxiangname = fenxiangname;
	}

	
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}


}
