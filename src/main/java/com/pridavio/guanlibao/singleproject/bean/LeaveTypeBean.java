/*
 * Pairs a leave type's id with its display name; both are set by the constructor and may be
 * replaced through the setters, with no null check.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A leave type of the company.
 */
public class LeaveTypeBean {
	private String typeid;
	private String typename;

	public LeaveTypeBean(String typeid, String typename) {
		this.typeid = typeid;
		this.typename = typename;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
