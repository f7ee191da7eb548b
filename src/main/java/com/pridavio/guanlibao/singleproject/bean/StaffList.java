/*
 * Holds one employee's record as string fields, read and written through getters and setters. The
 * table key id is never set on its own. The full constructor and setEmployeeid both copy the
 * employee id into it, so the key follows employeeid. The no-argument constructor leaves every
 * field null. biglogo, isadmin and peopleid are reached only through their own setters, because
 * the full constructor takes none of them.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * An employee of the company as the staff list shows it. DBHelper keeps employees in an xUtils
 * table, one column per field, where the id column holds the employee id.
 */
public class StaffList {
	/**
	 * The table key: the employee id, as employeeid.
	 */
	private String id;
	/**
	 * Always written together with id in the shown code. Changing one without the other would give
	 * a row a key that no longer matches the employee it holds.
	 */
	private String employeeid;
	private String employeename;
	private String createtime;
	/**
	 * Index letter of the name's pinyin, "#" when it does not start with a letter.
	 */
	private String sortLetters;
	private String loginname;
	private String loginpwd;
	private String phone;
	private String nickname;
	/**
	 * deptid and deptname are set by separate setters, as are roleid with rolename and defaultboss
	 * with defaultbossname. A change of department therefore needs both calls to keep the id and
	 * the name in step.
	 */
	private String deptid;
	private String deptname;
	private String logo;
	private String email;
	private String qq;
	private String role;
	private String isopen;
	private String lastdate;
	private String rolename;
	private String roleid;
	private String defaultboss;
	private String defaultbossname;
	/**
	 * Not a constructor parameter and filled only by setBigLogo, so it is null on any bean built
	 * without that call.
	 */
	private String biglogo;
	/**
	 * "1" for the company's administrator.
	 */
	private String isadmin;
	/**
	 * Id of the employee's place in the project staff.
	 */
	private String peopleid;

	/**
	 * Every field starts null here, id included, until the setters run. Call setEmployeeid to give
	 * such a bean its key.
	 */
	public StaffList() {
	}

	/**
	 * Assigns each of the twenty strings to its field and also copies employeeid into id, so a
	 * bean built here already carries its key. All parameters are Strings, so a swapped pair of
	 * arguments still compiles and silently fills the wrong fields.
	 */
	public StaffList(String employeeid, String employeename, String createtime, String sortLetters,
			String loginname, String loginpwd, String phone, String nickname, String deptid,
			String deptname, String logo, String email, String qq, String role, String isopen,
			String lastdate, String rolename, String roleid, String defaultboss,
			String defaultbossname) {
		this.id = employeeid;
		this.employeeid = employeeid;
		this.employeename = employeename;
		this.createtime = createtime;
		this.sortLetters = sortLetters;
		this.loginname = loginname;
		this.loginpwd = loginpwd;
		this.phone = phone;
		this.nickname = nickname;
		this.deptid = deptid;
		this.deptname = deptname;
		this.logo = logo;
		this.email = email;
		this.qq = qq;
		this.role = role;
		this.isopen = isopen;
		this.lastdate = lastdate;
		this.rolename = rolename;
		this.roleid = roleid;
		this.defaultboss = defaultboss;
		this.defaultbossname = defaultbossname;
	}

	public String getEmployeeid() {
		return employeeid;
	}

	/**
	 * Sets the employee id and with it the row's id.
	 */
	public void setEmployeeid(String employeeid) {
		this.id = employeeid;
		this.employeeid = employeeid;
	}

	public String getEmployeename() {
		return employeename;
	}

	public void setEmployeename(String employeename) {
		this.employeename = employeename;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getLoginpwd() {
		return loginpwd;
	}

	public void setLoginpwd(String loginpwd) {
		this.loginpwd = loginpwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public String getLastdate() {
		return lastdate;
	}

	public void setLastdate(String lastdate) {
		this.lastdate = lastdate;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getDefaultboss() {
		return defaultboss;
	}

	public void setDefaultboss(String defaultboss) {
		this.defaultboss = defaultboss;
	}

	public String getDefaultbossname() {
		return defaultbossname;
	}

	public void setDefaultbossname(String defaultbossname) {
		this.defaultbossname = defaultbossname;
	}

	public String getBigLogo() {
		return biglogo;
	}

	public void setBigLogo(String biglogo) {
		this.biglogo = biglogo;
	}

	/**
	 * Returns the raw string, or null when setIsAdmin never ran. By the field's rule only "1"
	 * marks the administrator, so any other value, null included, does not.
	 */
	public String getIsAdmin() {
		return isadmin;
	}

	public void setIsAdmin(String isadmin) {
		this.isadmin = isadmin;
	}

	/**
	 * Null unless setPeopleid ran, since neither constructor sets it.
	 */
	public String getPeopleid() {
		return peopleid;
	}

	public void setPeopleid(String peopleid) {
		this.peopleid = peopleid;
	}
}
