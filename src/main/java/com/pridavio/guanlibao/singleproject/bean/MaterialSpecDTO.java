package com.pridavio.guanlibao.singleproject.bean;

/**
 * The fields AddMaterialSpec and EditMaterialSpec take (sent through Utils.objectToMap).
 */
public class MaterialSpecDTO {
	/**
	 * The material (product) name; name is the spec name.
	 */
	private String MaterialName;
	private String name;
	private String unittypeid;
	private String guideprice;
	private String companycode;

	public void setMaterialName(String MaterialName) {
		this.MaterialName = MaterialName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnittypeid(String unittypeid) {
		this.unittypeid = unittypeid;
	}

	public void setGuideprice(String guideprice) {
		this.guideprice = guideprice;
	}

	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}
}
