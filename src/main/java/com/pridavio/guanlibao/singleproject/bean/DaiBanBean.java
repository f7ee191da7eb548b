/*
 * Holds one to-do entry as strings: its owner and reports, the task text, demand and dates, its
 * creator, read, check and status values, counters, and an involveMans list. Two constructors fill
 * the same eighteen core fields, and one of them also takes count. Every other field starts null
 * and is filled only through its setter. Each field has a plain getter and setter, and employeeid
 * has a second accessor pair under other names.
 */
package com.pridavio.guanlibao.singleproject.bean;

import java.util.List;

public class DaiBanBean {
	private String infotype;
	
    private String recid;
	
	private String employeeid;
	
	private String employeename;
	
	private String employeelogo;
	
	private String todayreport;
	
	private String tomorrowreport;
	
	private String isread;
	
	private String taskdate;
	
	private String creator;
	
	private String creatorname;
	
	private String creatorlogo;
	
	private String taskcontent;
	
	private String taskdemand;
	
	private String istimesubmit;
	
	/**
	 * Neither constructor sets this, readman or readmanname; they stay null until their setters
	 * are called.
	 */
	private String isGood;
	
	private String readman;
	
	private String readmanname;
	
	private String submittime;
	
	private String taskstatus;
	
	private String createtime;
	
	/**
	 * Neither constructor sets the fields from here to memo; they stay null until their setters
	 * are called.
	 */
	private String commentcount;
	
	private String goodcount;
	
	private String taskstatusname;
	
	private String checkstatus;
	
	private String checktime;
	
	private String memo;
	
	/**
	 * Set only by the 19-argument constructor or setCount; the 18-argument constructor leaves it
	 * null.
	 */
	private String count;
	
	 /**
	  * Left null by both constructors; setInvolveMans stores the list reference it is given.
	  */
	 private List<InvolveMan> involveMans;
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * Same as the 18-argument constructor below, plus count as the last argument. All arguments
	 * are Strings, so a swapped pair still compiles, and the order must be matched exactly.
	 */
	public DaiBanBean(String infotype, String recid, String employeeid,
			String employeename, String employeelogo, String todayreport,
			String tomorrowreport, String isread, String taskdate,
			String creator, String creatorname, String creatorlogo,
			String taskcontent, String taskdemand, String istimesubmit,
			String submittime, String taskstatus, String createtime,String count) {
		super();
		this.infotype = infotype;
		this.recid = recid;
		this.employeeid = employeeid;
		this.employeename = employeename;
		this.employeelogo = employeelogo;
		this.todayreport = todayreport;
		this.tomorrowreport = tomorrowreport;
		this.isread = isread;
		this.taskdate = taskdate;
		this.creator = creator;
		this.creatorname = creatorname;
		this.creatorlogo = creatorlogo;
		this.taskcontent = taskcontent;
		this.taskdemand = taskdemand;
		this.istimesubmit = istimesubmit;
		this.submittime = submittime;
		this.taskstatus = taskstatus;
		this.createtime = createtime;
		this.count=count;
	}
	/**
	 * Leaves count and every field not named in its parameters null.
	 */
	public DaiBanBean(String infotype, String recid, String employeeid,
			String employeename, String employeelogo, String todayreport,
			String tomorrowreport, String isread, String taskdate,
			String creator, String creatorname, String creatorlogo,
			String taskcontent, String taskdemand, String istimesubmit,
			String submittime, String taskstatus, String createtime) {
		super();
		this.infotype = infotype;
		this.recid = recid;
		this.employeeid = employeeid;
		this.employeename = employeename;
		this.employeelogo = employeelogo;
		this.todayreport = todayreport;
		this.tomorrowreport = tomorrowreport;
		this.isread = isread;
		this.taskdate = taskdate;
		this.creator = creator;
		this.creatorname = creatorname;
		this.creatorlogo = creatorlogo;
		this.taskcontent = taskcontent;
		this.taskdemand = taskdemand;
		this.istimesubmit = istimesubmit;
		this.submittime = submittime;
		this.taskstatus = taskstatus;
		this.createtime = createtime;

	}
	
	public String getInfotype() {
		return infotype;
	}

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}


	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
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

	public String getEmployeelogo() {
		return employeelogo;
	}

	public void setEmployeelogo(String employeelogo) {
		this.employeelogo = employeelogo;
	}

	public String getTodayreport() {
		return todayreport;
	}

	public void setTodayreport(String todayreport) {
		this.todayreport = todayreport;
	}

	public String getTomorrowreport() {
		return tomorrowreport;
	}

	public void setTomorrowreport(String tomorrowreport) {
		this.tomorrowreport = tomorrowreport;
	}

	/**
	 * Second accessor pair over the same employeeid field; a value set through either setter is
	 * returned by both getters.
	 */
	public String getEmploy1eeid() {
		return employeeid;
	}

	public void setEmploye1eid(String employeeid) {
		this.employeeid =employeeid;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getTaskdate() {
		return taskdate;
	}

	public void setTaskdate(String taskdate) {
		this.taskdate = taskdate;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatorname() {
		return creatorname;
	}

	public void setCreatorname(String creatorname) {
		this.creatorname = creatorname;
	}

	public String getCreatorlogo() {
		return creatorlogo;
	}

	public void setCreatorlogo(String creatorlogo) {
		this.creatorlogo = creatorlogo;
	}

	public String getTaskcontent() {
		return taskcontent;
	}

	public void setTaskcontent(String taskcontent) {
		this.taskcontent = taskcontent;
	}

	public String getTaskdemand() {
		return taskdemand;
	}

	public void setTaskdemand(String taskdemand) {
		this.taskdemand = taskdemand;
	}

	public String getIstimesubmit() {
		return istimesubmit;
	}

	public void setIstimesubmit(String istimesubmit) {
		this.istimesubmit = istimesubmit;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public String getTaskstatus() {
		return taskstatus;
	}

	public void setTaskstatus(String taskstatus) {
		this.taskstatus = taskstatus;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getIsGood() {
		return isGood;
	}

	public void setIsGood(String isGood) {
		this.isGood = isGood;
	}

	public String getReadman() {
		return readman;
	}

	public void setReadman(String readman) {
		this.readman = readman;
	}

	public String getReadmanname() {
		return readmanname;
	}

	public void setReadmanname(String readmanname) {
		this.readmanname = readmanname;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public void setGoodcount(String goodcount) {
		this.goodcount = goodcount;
	}
	public String getTaskstatusname() {
		return taskstatusname;
	}

	public void setTaskstatusname(String taskstatusname) {
		this.taskstatusname = taskstatusname;
	}

	public String getCheckstatus() {
		return checkstatus;
	}

	public void setCheckstatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}

	public String getChecktime() {
		return checktime;
	}

	public void setChecktime(String checktime) {
		this.checktime = checktime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Returns the stored list itself, or null if setInvolveMans was never called.
	 */
	public List<InvolveMan> getInvolveMans() {
		return involveMans;
	}

	public void setInvolveMans(List<InvolveMan> involveMans) {
		this.involveMans = involveMans;
	}
	
}
