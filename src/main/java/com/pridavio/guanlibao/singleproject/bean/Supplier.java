package com.pridavio.guanlibao.singleproject.bean;

/**
 * A supplier: a row of the supplier list, the reply of GetSupplier, and the fields AddSupplier
 * takes.
 */
public class Supplier {
	private String supplierid;
	private String companycode;
	private String name;
	private String linkman;
	private String telphone;
	private String fax;
	private String bankname;
	private String bankaccount;
	private String accountname;
	private String address;
	/**
	 * The employee who adds the supplier.
	 */
	private Long userid;
	/**
	 * "1" when the supplier has purchase or lease records and may not be deleted.
	 */
	private String candelete;

	public String getSupplierid() {
		return supplierid;
	}

	public void setCompanycode(String companycode) {
		this.companycode = companycode;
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

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public String getCandelete() {
		return candelete;
	}
}
