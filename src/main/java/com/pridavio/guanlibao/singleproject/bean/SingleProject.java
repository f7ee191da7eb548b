/*
 * Holds one project's data as string fields: the contract basics, the three parties with their
 * contacts, dates, status and summary money figures. The fields split by direction. projectid,
 * fund, allincome, allexpense and candelete have only getters, so they are only read. companycode,
 * projectstatus and creator have only setters and are filled before a project is sent. The rest go
 * both ways, and the transient checked flag is screen state only.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A project as GetProjectList and GetProject return it, and as AddProject and EditProject take it
 * (Utils.objectToMap sends every non-null field under its own name). Amounts and dates are text as
 * the server gives them.
 */
public class SingleProject {
	/**
	 * Has no setter, so a project built on the device for AddProject leaves it null, and as a null
	 * field it is left out of what is sent.
	 */
	private String projectid;
	private String name;
	/**
	 * Write-only in this class: no getter exists, so it must be set before the object is sent.
	 */
	private String companycode;
	/**
	 * Kept as text; no parsing or range check happens here, so a value such as "12.5" or an empty
	 * string is stored and sent unchanged.
	 */
	private String total;
	private String area;
	private String startdate;
	private String enddate;
	private String pm;
	private String pmtelephone;
	private String constructionunit;
	private String conlinkman;
	private String contelephone;
	private String supervisor;
	private String suplinkman;
	private String suptelephone;
	private String designer;
	private String deslinkman;
	private String destelephone;
	private String memo;
	/**
	 * projectstatus and creator are also write-only here; nothing in this class reads them back.
	 */
	private String projectstatus;
	private String creator;
	/**
	 * fund, allincome and allexpense have no setters, so code using this class can read them but
	 * never assign them.
	 */
	private String fund;
	private String allincome;
	private String allexpense;
	/**
	 * "0" when the project may be deleted, "1" when it may not.
	 */
	private String candelete;
	/**
	 * Row selection in the project list's delete mode; transient, so it is neither sent nor read
	 * from JSON.
	 */
	private transient boolean checked;

	public String getProjectid() {
		return projectid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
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

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public String getPmtelephone() {
		return pmtelephone;
	}

	public void setPmtelephone(String pmtelephone) {
		this.pmtelephone = pmtelephone;
	}

	public String getConstructionunit() {
		return constructionunit;
	}

	public void setConstructionunit(String constructionunit) {
		this.constructionunit = constructionunit;
	}

	public String getConlinkman() {
		return conlinkman;
	}

	public void setConlinkman(String conlinkman) {
		this.conlinkman = conlinkman;
	}

	public String getContelephone() {
		return contelephone;
	}

	public void setContelephone(String contelephone) {
		this.contelephone = contelephone;
	}

	public String getSupervisor() {
		return supervisor;
	}

	public void setSupervisor(String supervisor) {
		this.supervisor = supervisor;
	}

	public String getSuplinkman() {
		return suplinkman;
	}

	public void setSuplinkman(String suplinkman) {
		this.suplinkman = suplinkman;
	}

	public String getSuptelephone() {
		return suptelephone;
	}

	public void setSuptelephone(String suptelephone) {
		this.suptelephone = suptelephone;
	}

	public String getDesigner() {
		return designer;
	}

	public void setDesigner(String designer) {
		this.designer = designer;
	}

	public String getDeslinkman() {
		return deslinkman;
	}

	public void setDeslinkman(String deslinkman) {
		this.deslinkman = deslinkman;
	}

	public String getDestelephone() {
		return destelephone;
	}

	public void setDestelephone(String destelephone) {
		this.destelephone = destelephone;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setProjectstatus(String projectstatus) {
		this.projectstatus = projectstatus;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getFund() {
		return fund;
	}

	public String getAllincome() {
		return allincome;
	}

	public String getAllexpense() {
		return allexpense;
	}

	public String getCandelete() {
		return candelete;
	}

	/**
	 * Defaults to false for each new object, and since the field is transient a parsed project
	 * also starts unchecked.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
