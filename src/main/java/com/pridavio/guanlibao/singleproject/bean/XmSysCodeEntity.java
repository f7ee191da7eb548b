package com.pridavio.guanlibao.singleproject.bean;

/**
 * A system code of the company (codetype "0" payment way, "1" unit, "2" cost category), as
 * GetSysCodeList lists it and AddSysCode takes it.
 */
public class XmSysCodeEntity {
	private String codeid;
	private String codetype;
	private String name;
	private String companycode;
	/**
	 * The payment way's code id, where a screen keeps it apart from codeid.
	 */
	private String paytype;
	/**
	 * Set locally after AddSysCode: "1" when the new code goes straight back to the picker.
	 */
	private String shifou;

	public String getCodeid() {
		return codeid;
	}

	public void setCodeid(String codeid) {
		this.codeid = codeid;
	}

	public String getCodetype() {
		return codetype;
	}

	public void setCodetype(String codetype) {
		this.codetype = codetype;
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

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getShifou() {
		return shifou;
	}

	public void setShifou(String shifou) {
		this.shifou = shifou;
	}
}
