/*
 * Holds the data of one meeting entry: its title, date and id, an employee id and name, a company
 * code, a memo, an isall flag and a list of AddMeetingFileBean items. The constructor sets every
 * field at once, and each field then has a plain getter and setter. The file list is stored as the
 * reference passed in, so changes the caller makes to that list are seen through this bean.
 */
package com.pridavio.guanlibao.singleproject.bean;

import java.util.List;

public class AddMeetingDatilBean {
	private String title;	
	private String employeename;
	private String meetingdate;
	private String meetingid;
	private String employeeid;
	private String companycode;
	private String memo;
	private String isall;
	/**
	 * Package-private, unlike the other fields, so code in this package can reach it without the
	 * getter.
	 */
	List<AddMeetingFileBean> filebean;
	/**
	 * Takes the values in field order, ending with the file list; nothing is checked, so null
	 * arguments stay null.
	 */
	public AddMeetingDatilBean(String title, String employeename,
			String meetingdate, String meetingid,
			String employeeid, String companycode, String memo, String isall,
			 List<AddMeetingFileBean> filebean) {
		super();
		this.title = title;
		this.employeename = employeename;
		this.meetingdate = meetingdate;
		this.meetingid = meetingid;
		this.employeeid = employeeid;
		this.companycode = companycode;
		this.memo = memo;
		this.isall = isall;
		this.filebean = filebean;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
	public String getCompanycode() {
		return companycode;
	}
	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getIsall() {
		return isall;
	}
	public void setIsall(String isall) {
		this.isall = isall;
	}	
	
	public List<AddMeetingFileBean> getFilebean() {
		return filebean;
	}

	public void setFilebean(List<AddMeetingFileBean> filebean) {
		this.filebean = filebean;
	}

}
