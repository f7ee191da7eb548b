/*
 * Holds four strings, fileid, employeeid, memo and isall, that are set together by the constructor
 * and exposed through plain getters and setters; there is no no-argument constructor.
 */
package com.pridavio.guanlibao.singleproject.bean;

public class FileBoxDatileBean {
	private String fileid;	
	private String employeeid;
	private String memo;
	private String isall;
	/**
	 * Stores the arguments unchecked, in the order given.
	 */
	public FileBoxDatileBean(String fileid, String employeeid, String memo,
			String isall) {
		super();
		this.fileid = fileid;
		this.employeeid = employeeid;
		this.memo = memo;
		this.isall = isall;
	}
	public String getFileid() {
		return fileid;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
	public String getEmployeeid() {
		return employeeid;
	}
	public void setEmployeeid(String employeeid) {
		this.employeeid = employeeid;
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

	

}
