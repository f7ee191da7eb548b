package com.pridavio.guanlibao.singleproject.bean;

/**
 * A worker as GetWorkerDetail returns it (its monthly attendance is read by hand).
 */
public class GongRenMsgBean {
	private String name;
	private String telephone;
	private String entrydate;
	private String salary;
	private String linkman;
	private String linkphone;
	private String memo;

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getEntrydate() {
		return entrydate;
	}

	public String getSalary() {
		return salary;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getLinkphone() {
		return linkphone;
	}

	public String getMemo() {
		return memo;
	}
}
