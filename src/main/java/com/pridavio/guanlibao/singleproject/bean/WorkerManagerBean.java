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

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getWorktypename() {
		return worktypename;
	}

	public String getEntrydate() {
		return entrydate;
	}

	public String getCurworkdays() {
		return curworkdays;
	}
}
