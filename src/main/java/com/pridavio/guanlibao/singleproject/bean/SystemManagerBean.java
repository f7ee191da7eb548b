/*
 * Holds one module's id, code and name, plus its open flag, as strings with plain accessors.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A module of the company as GetOpenModule returns it.
 */
public class SystemManagerBean {
	private String moduleid;
	private String modulecode;
	private String modulename;
	/**
	 * Whether the module is open for the company.
	 */
	private String isopen;

	/**
	 * Sets only the three identifying fields. isopen stays null until setIsOpen runs, so a reader
	 * must handle a null flag.
	 */
	public SystemManagerBean(String moduleid, String modulecode, String modulename) {
		this.moduleid = moduleid;
		this.modulecode = modulecode;
		this.modulename = modulename;
	}

	public String getModuleid() {
		return moduleid;
	}

	public void setModuleid(String moduleid) {
		this.moduleid = moduleid;
	}

	public String getModulecode() {
		return modulecode;
	}

	public void setModulecode(String modulecode) {
		this.modulecode = modulecode;
	}

	public String getModulename() {
		return modulename;
	}

	public void setModulename(String modulename) {
		this.modulename = modulename;
	}

	public String getIsOpen() {
		return isopen;
	}

	public void setIsOpen(String isopen) {
		this.isopen = isopen;
	}
}
