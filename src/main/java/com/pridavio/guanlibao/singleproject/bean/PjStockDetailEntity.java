package com.pridavio.guanlibao.singleproject.bean;

/**
 * A row of GetStockList: one spec with its material and the quantity in stock.
 */
public class PjStockDetailEntity {
	private MaterialDTO materialdto;
	private String count;

	public MaterialDTO getMaterialdto() {
		return materialdto;
	}

	public String getCount() {
		return count;
	}
}
