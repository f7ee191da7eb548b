/*
 * Holds a meeting id, date and title together with an employee id and name, all set by the single
 * constructor and then read or changed through getters and setters.
 */
package com.pridavio.guanlibao.singleproject.bean;

public class FBean2 {
	/**
	 * The first three fields are public and the last two private, so only meetingid, employeeid
	 * and employeename can also be read or written directly.
	 */
	public String meetingid;	
	public String employeeid;
	public String employeename;
	private String meetingdate;
	private String title;
	public FBean2(String meetingid, String employeeid, String employeename,
			String meetingdate, String title) {
		super();
		this.meetingid = meetingid;
		this.employeeid = employeeid;
		this.employeename = employeename;
		this.meetingdate = meetingdate;
		this.title = title;
	}
	public String getMeetingid() {
		return meetingid;
	}
	public void setMeetingid(String meetingid) {
		this.meetingid = meetingid;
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
	public String getMeetingdate() {
		return meetingdate;
	}
	public void setMeetingdate(String meetingdate) {
		this.meetingdate = meetingdate;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	
}
