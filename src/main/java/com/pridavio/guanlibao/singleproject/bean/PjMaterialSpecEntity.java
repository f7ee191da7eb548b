package com.pridavio.guanlibao.singleproject.bean;

/**
 * A material spec as the spec list returns it, with its material in materialdto.
 */
public class PjMaterialSpecEntity {
	private String specid;
	/**
	 * The spec name.
	 */
	private String name;
	private String guideprice;
	private String minprice;
	private String budget;
	/**
	 * "1" when the spec has purchase or lease records and may not be deleted.
	 */
	private String candelete;
	private MaterialDTO materialdto;

	public String getSpecid() {
		return specid;
	}

	public String getName() {
		return name;
	}

	public String getGuideprice() {
		return guideprice;
	}

	public String getMinprice() {
		return minprice;
	}

	public String getBudget() {
		return budget;
	}

	public String getCandelete() {
		return candelete;
	}

	public MaterialDTO getMaterialdto() {
		return materialdto;
	}
}
