package com.pridavio.guanlibao.singleproject.bean;

/**
 * A worker as the worker list returns it.
 */
public class WorkerManagerBean {
	private String workerid;
	private String name;
	private String telephone;
	private String worktypename;
	/**
	 * Entry date in the form yyyy年M月d日.
	 */
	private String entrydate;
	/**
	 * Days worked this month.
	 */
	private String curworkdays;

	public String getWorkerid() {
		return workerid;
	}

	public void setWorkerid(String workerid) {
		this.workerid = workerid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getWorktypename() {
		return worktypename;
	}

	public void setWorktypename(String worktypename) {
		this.worktypename = worktypename;
	}

	public String getEntrydate() {
		return entrydate;
	}

	public void setEntrydate(String entrydate) {
		this.entrydate = entrydate;
	}

	public String getCurworkdays() {
		return curworkdays;
	}

	public void setCurworkdays(String curworkdays) {
		this.curworkdays = curworkdays;
	}
}
