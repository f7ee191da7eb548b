/*
 * Holds one file entry as seven text fields with a getter and setter each; only five of them are
 * filled at construction.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A file of a file list: who added it, when, and where it is stored.
 */
public class FBean {
	private String fileid;
	private String employeeid;
	private String employeename;
	/**
	 * Stored as given; nothing checks that it is a well-formed URL.
	 */
	private String fileurl;
	private String createtime;
	private String filename;
	private String filetype;

	/**
	 * filename and filetype are not parameters, so they stay null after construction and
	 * getFilename or getFiletype return null until setFilename and setFiletype are called.
	 */
	public FBean(String fileid, String employeeid, String employeename, String fileurl,
			String createtime) {
		this.fileid = fileid;
		this.employeeid = employeeid;
		this.employeename = employeename;
		this.fileurl = fileurl;
		this.createtime = createtime;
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

	public String getEmployeename() {
		return employeename;
	}

	public void setEmployeename(String employeename) {
		this.employeename = employeename;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
}
