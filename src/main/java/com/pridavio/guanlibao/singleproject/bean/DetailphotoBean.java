/*
 * Holds one subcontract sheet as plain text fields, each with a getter and setter. Nothing is
 * parsed or checked here, so price, count, money and realworkload stay strings and any arithmetic
 * or comparison is left to the caller.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A sheet of a subcontract shown as a grid tile: a visa (projecttype "1"), a fine ("3") or the work
 * settlement (any other type).
 */
public class DetailphotoBean {
	/**
	 * The class declares no constructor, so the default one leaves every field null until its
	 * setter is called.
	 */
	private String detailid;
	/**
	 * A string code rather than an enum, so an unexpected or null value is stored as is without
	 * error.
	 */
	private String projecttype;
	private String name;
	private String price;
	private String count;
	private String money;
	private String realworkload;
	private String memo;
	private String esignature;
	private String createtime;

	public String getDetailid() {
		return detailid;
	}

	public void setDetailid(String detailid) {
		this.detailid = detailid;
	}

	public String getProjecttype() {
		return projecttype;
	}

	public void setProjecttype(String projecttype) {
		this.projecttype = projecttype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRealworkload() {
		return realworkload;
	}

	public void setRealworkload(String realworkload) {
		this.realworkload = realworkload;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getEsignature() {
		return esignature;
	}

	public void setEsignature(String esignature) {
		this.esignature = esignature;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
