/*
 * Holds one leave request as plain strings plus its list of approval steps. It is filled only
 * through the all-fields constructor or the setters, and every getter returns the stored value as
 * is. Dates, day counts and status are kept as text, so callers compare or parse them themselves.
 */
package com.pridavio.guanlibao.singleproject.bean;

import java.util.List;

/**
 * A leave request from GetEmpLeave with its approval flow.
 */
public class AskLeaveBean {
	private String leaveid;
	private String leavetypeid;
	private String leavetypename;
	/**
	 * Day count as text; parse it before any arithmetic.
	 */
	private String leavedays;
	/**
	 * Start and end times are stored as text with no format check.
	 */
	private String starttime;
	private String endtime;
	private String reason;
	private String employeeid;
	private String employeename;
	/**
	 * "0" not approved, "1" approved, "2" rejected, other values in approval.
	 */
	private String checkstatus;
	/**
	 * Checker id and name are stored apart from the steps in flowbeans; nothing here keeps them in
	 * step with the last step.
	 */
	private String checkpersonid;
	private String checkpersonname;
	private String checkdate;
	private String memo;
	private String createtime;
	/**
	 * The approval steps ("flow" in the reply).
	 */
	private List<Flowbean> flowbeans;

	/**
	 * The only constructor takes all sixteen fields in declaration order; the steps list is stored
	 * by reference, so later changes to the caller's list show through getFlowbeans.
	 */
	public AskLeaveBean(String leaveid, String leavetypeid, String leavetypename, String leavedays,
			String starttime, String endtime, String reason, String employeeid,
			String employeename, String checkstatus, String checkpersonid, String checkpersonname,
			String checkdate, String memo, String createtime, List<Flowbean> flowbeans) {
		this.leaveid = leaveid;
		this.leavetypeid = leavetypeid;
		this.leavetypename = leavetypename;
		this.leavedays = leavedays;
		this.starttime = starttime;
		this.endtime = endtime;
		this.reason = reason;
		this.employeeid = employeeid;
		this.employeename = employeename;
		this.checkstatus = checkstatus;
		this.checkpersonid = checkpersonid;
		this.checkpersonname = checkpersonname;
		this.checkdate = checkdate;
		this.memo = memo;
		this.createtime = createtime;
		this.flowbeans = flowbeans;
	}

	public String getLeaveid() {
		return leaveid;
	}

	public void setLeaveid(String leaveid) {
		this.leaveid = leaveid;
	}

	public String getLeavetypeid() {
		return leavetypeid;
	}

	public void setLeavetypeid(String leavetypeid) {
		this.leavetypeid = leavetypeid;
	}

	public String getLeavetypename() {
		return leavetypename;
	}

	public void setLeavetypename(String leavetypename) {
		this.leavetypename = leavetypename;
	}

	public String getLeavedays() {
		return leavedays;
	}

	public void setLeavedays(String leavedays) {
		this.leavedays = leavedays;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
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

	/**
	 * Returns the raw code; map it with the values listed on the field, treating anything besides
	 * "0", "1" and "2" as still in approval.
	 */
	public String getCheckstatus() {
		return checkstatus;
	}

	public void setCheckstatus(String checkstatus) {
		this.checkstatus = checkstatus;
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

	public String getCheckdate() {
		return checkdate;
	}

	public void setCheckdate(String checkdate) {
		this.checkdate = checkdate;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	/**
	 * Returns the stored list itself, possibly null, so edits by the caller change this request's
	 * steps.
	 */
	public List<Flowbean> getFlowbeans() {
		return flowbeans;
	}

	/**
	 * Replaces the list reference; the passed list is not copied.
	 */
	public void setFlowbeans(List<Flowbean> flowbeans) {
		this.flowbeans = flowbeans;
	}
}
