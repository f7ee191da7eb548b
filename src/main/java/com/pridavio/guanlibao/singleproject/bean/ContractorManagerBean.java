/*
 * Holds one subcontractor's id, name, contact person and phone, all as text.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A subcontractor as the subcontractor list returns it.
 */
public class ContractorManagerBean {
	private String subcontractorid;
	private String name;
	/**
	 * linkman and telphone have getters but no setters, so nothing in this class ever assigns them
	 * after creation.
	 */
	private String linkman;
	private String telphone;

	public String getSubcontractorid() {
		return subcontractorid;
	}

	public void setSubcontractorid(String subcontractorid) {
		this.subcontractorid = subcontractorid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getTelphone() {
		return telphone;
	}
}
