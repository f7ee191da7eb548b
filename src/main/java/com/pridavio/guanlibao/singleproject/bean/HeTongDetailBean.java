/*
 * Serializable holder of one detail row: an id, a name, a unit fee, a count and a fee_count total,
 * all as strings. Nothing here computes fee_count from fee and count, so each value stays exactly
 * as passed to the constructor or a setter.
 */
package com.pridavio.guanlibao.singleproject.bean;

import java.io.Serializable;

public class HeTongDetailBean implements Serializable{
	private String detailid;
	
	private String tv_name;//物品名称
	
	private String fee;//单价
	
	private String count;//数量
	
	private String fee_count;//单项总价

	/**
	 * Takes detailid first, then the name, fee, count and total in that order.
	 */
	public HeTongDetailBean(String detailid, String tv_name, String fee,
			String count, String fee_count) {
		super();
		this.detailid = detailid;
		this.tv_name = tv_name;
		this.fee = fee;
		this.count = count;
		this.fee_count = fee_count;
	}

	public String getDetailid() {
		return detailid;
	}

	public void setDetailid(String detailid) {
		this.detailid = detailid;
	}

	public String getTv_name() {
		return tv_name;
	}

	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getFee_count() {
		return fee_count;
	}

	public void setFee_count(String fee_count) {
		this.fee_count = fee_count;
	}

}
