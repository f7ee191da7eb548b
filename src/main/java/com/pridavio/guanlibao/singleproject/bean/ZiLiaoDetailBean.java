/*
 * Holds a subcontractor's name, contact person, phone, fax, bank name, account, account name and
 * address as strings. They are exposed through getters only, with no setters and no constructor
 * taking values.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A subcontractor's own data as GetSubContractorDetail returns it.
 */
public class ZiLiaoDetailBean {
	private String name;
	private String linkman;
	private String telphone;
	private String fax;
	private String bankname;
	private String bankaccount;
	private String accountname;
	private String address;

	public String getName() {
		return name;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getFax() {
		return fax;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public String getAccountname() {
		return accountname;
	}

	public String getAddress() {
		return address;
	}
}
