package com.pridavio.guanlibao.singleproject.bean;

import java.util.List;

/**
 * A material movement (purchase, lease, lease return, issue, return or initial stock) as the record
 * lists and detail replies give it. A purchase carries its items in dtos; the others carry one spec
 * in materialdto with its count.
 */
public class PjMaterialAlterationEntity {
	private String alterationid;
	private String alterationno;
	private String supplierid;
	/**
	 * The supplier, or for an issue or return the worker or subcontractor.
	 */
	private String suppliername;
	private String stockdate;
	private String count;
	private String price;
	private String carriage;
	private String deposit;
	private String discount;
	private String total;
	private String paytypename;
	/**
	 * "1" when the issued material has to be given back.
	 */
	private String needreturn;
	/**
	 * Qiniu hash(es) of the signature picture.
	 */
	private String esignature;
	private String memo;
	private MaterialDTO materialdto;
	private List<Dtos> dtos;

	public String getAlterationid() {
		return alterationid;
	}

	public String getAlterationno() {
		return alterationno;
	}

	public void setAlterationno(String alterationno) {
		this.alterationno = alterationno;
	}

	public String getSupplierid() {
		return supplierid;
	}

	public String getSuppliername() {
		return suppliername;
	}

	public String getStockdate() {
		return stockdate;
	}

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	public String getCarriage() {
		return carriage;
	}

	public String getDeposit() {
		return deposit;
	}

	public String getDiscount() {
		return discount;
	}

	public String getTotal() {
		return total;
	}

	public String getPaytypename() {
		return paytypename;
	}

	public String getNeedreturn() {
		return needreturn;
	}

	public String getEsignature() {
		return esignature;
	}

	public String getMemo() {
		return memo;
	}

	public MaterialDTO getMaterialdto() {
		return materialdto;
	}

	public List<Dtos> getDtos() {
		return dtos;
	}
}
