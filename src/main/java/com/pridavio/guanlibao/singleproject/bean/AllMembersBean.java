package com.pridavio.guanlibao.singleproject.bean;

/**
 * A member of the company (from GetFriend), or a phone contact on the add-from-contacts screens.
 * DBHelper keeps members in an xUtils table, one column per field: a row is found by its id and
 * updated by its hxuuid column, and both hold the member's uuid.
 */
public class AllMembersBean {
	/**
	 * The table key: the member's uuid, as hxuuid.
	 */
	private String id;
	private String hx_username;
	private String hxuuid;
	private String hx_app;
	private String isadmin;
	private String companycode;
	private String employeeid;
	private String employeename;
	private String phone;
	private String role;
	private String rolename;
	private String qq;
	private String email;
	private String logo;
	/**
	 * Index letter of the name's pinyin, "#" when it does not start with a letter.
	 */
	private String sortLetters;

	public AllMembersBean() {
	}

	public AllMembersBean(String hx_username, String hx_uuid, String hx_app, String isadmin,
			String companycode, String employeeid, String employeename, String phone, String role,
			String rolename, String qq, String email, String logo, String sortLetters) {
		this.hx_username = hx_username;
		this.id = hx_uuid;
		this.hxuuid = hx_uuid;
		this.hx_app = hx_app;
		this.isadmin = isadmin;
		this.companycode = companycode;
		this.employeeid = employeeid;
		this.employeename = employeename;
		this.phone = phone;
		this.role = role;
		this.rolename = rolename;
		this.qq = qq;
		this.email = email;
		this.logo = logo;
		this.sortLetters = sortLetters;
	}

	public String getHx_username() {
		return hx_username;
	}

	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
	}

	public String getHx_uuid() {
		return hxuuid;
	}

	/**
	 * Sets the uuid and with it the row's id.
	 */
	public void setHx_uuid(String hxuuid) {
		this.id = hxuuid;
		this.hxuuid = hxuuid;
	}

	public String getHx_app() {
		return hx_app;
	}

	public void setHx_app(String hx_app) {
		this.hx_app = hx_app;
	}

	public String getIsadmin() {
		return isadmin;
	}

	public void setIsadmin(String isadmin) {
		this.isadmin = isadmin;
	}

	public String getCompanycode() {
		return companycode;
	}

	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}

	public String getEmployeeid() {
		return employeeid;
	}

	public void setEmployeeid(String employeeid) {
		this.employeeid = employeeid;
	}

	public String getEmployeename() {
		return employeename;
	}

	public void setEmployeename(String employeename) {
		this.employeename = employeename;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
