/*
 * Holds one check step: the checking person's id and name, a status code and its name, a time, a
 * reason and an esignature string. The constructor fills all but esignature, which stays null
 * until setEsignature is called. Every field has a plain getter and setter.
 */
package com.pridavio.guanlibao.singleproject.bean;

public class Flowbean {
	private String checkpersonid;
	private String checkpersonname;
	private String locuscheckstatus;
	private String locuscheckstatusname;
	private String checktime;
	private String checkreason;
	private String esignature;//图片地址
	/**
	 * Argument order differs from field order: the status name comes third and the status code
	 * fourth. Both are Strings, so passing them the other way round still compiles and swaps the
	 * two values.
	 */
	public Flowbean(String checkpersonid, String checkpersonname,
			String locuscheckstatusname,String locuscheckstatus,String checktime, String checkreason
			) {
		super();
		this.checkpersonid = checkpersonid;
		this.checkpersonname = checkpersonname;
		this.locuscheckstatus = locuscheckstatus;
		this.locuscheckstatusname=locuscheckstatusname;
		this.checktime = checktime;
		this.checkreason = checkreason;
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
	public String getLocuscheckstatus() {
		return locuscheckstatus;
	}
	public void setLocuscheckstatus(String locuscheckstatus) {
		this.locuscheckstatus = locuscheckstatus;
	}
	public String getLocuscheckstatusname() {
		return locuscheckstatusname;
	}
	public void setLocuscheckstatusname(String locuscheckstatusname) {
		this.locuscheckstatusname = locuscheckstatusname;
	}
	public String getChecktime() {
		return checktime;
	}
	public void setChecktime(String checktime) {
		this.checktime = checktime;
	}
	public String getCheckreason() {
		return checkreason;
	}
	public void setCheckreason(String checkreason) {
		this.checkreason = checkreason;
	}
	public String getEsignature() {
		return esignature;
	}
	public void setEsignature(String esignature) {
		this.esignature = esignature;
	}

	
}
