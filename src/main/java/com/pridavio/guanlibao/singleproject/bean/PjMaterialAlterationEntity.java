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

	public void setAlterationid(String alterationid) {
		this.alterationid = alterationid;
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

	public void setSupplierid(String supplierid) {
		this.supplierid = supplierid;
	}

	public String getSuppliername() {
		return suppliername;
	}

	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}

	public String getStockdate() {
		return stockdate;
	}

	public void setStockdate(String stockdate) {
		this.stockdate = stockdate;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCarriage() {
		return carriage;
	}

	public void setCarriage(String carriage) {
		this.carriage = carriage;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPaytypename() {
		return paytypename;
	}

	public void setPaytypename(String paytypename) {
		this.paytypename = paytypename;
	}

	public String getNeedreturn() {
		return needreturn;
	}

	public void setNeedreturn(String needreturn) {
		this.needreturn = needreturn;
	}

	public String getEsignature() {
		return esignature;
	}

	public void setEsignature(String esignature) {
		this.esignature = esignature;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public MaterialDTO getMaterialdto() {
		return materialdto;
	}

	public void setMaterialdto(MaterialDTO materialdto) {
		this.materialdto = materialdto;
	}

	public List<Dtos> getDtos() {
		return dtos;
	}

	public void setDtos(List<Dtos> dtos) {
		this.dtos = dtos;
	}
}
