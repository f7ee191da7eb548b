/*
 * Carries one trip request as strings: who travels, when, where and why, the chosen approver, the
 * approval status and the creation time. Each is read and written by a plain getter and setter
 * pair with no checks.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A business trip request, with the fields the trip screens show and EditTravel takes.
 */
public class TravelRequestBean {
	private String travelid;
	private String employeeid;
	private String employeename;
	/**
	 * Both dates are plain strings with no parsing here, so their format and order depend on
	 * whoever sets them.
	 */
	private String startdate;
	private String enddate;
	private String place;
	private String reason;
	/**
	 * Id of the approver (the "checkperson" EditTravel sends).
	 */
	private String checkpersonid;
	/**
	 * Set separately from checkpersonid, so choosing another approver takes both setters to keep
	 * the id and the name in step.
	 */
	private String checkpersonname;
	/**
	 * "0" not approved, "1" approved, "2" rejected, other values in approval.
	 */
	private String checkstatus;
	private String createtime;

	public String getTravelid() {
		return travelid;
	}

	public void setTravelid(String travelid) {
		this.travelid = travelid;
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

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getCheckpersonid() {
		return checkpersonid;
	}

	public void setCheckpersonid(String checkpersonid) {
		this.checkpersonid = checkpersonid;
	}

	public String getCheckpersonname() {
		return checkpersonname;
	}

	public void setCheckpersonname(String checkpersonname) {
		this.checkpersonname = checkpersonname;
	}

	public String getCheckstatus() {
		return checkstatus;
	}

	/**
	 * Stores any string unchanged. Under the field's rule, a value other than "0", "1" or "2",
	 * null included, reads as in approval.
	 */
	public void setCheckstatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
