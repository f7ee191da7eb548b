package com.pridavio.guanlibao.singleproject.bean;

/**
 * A purchase as it is sent: the bill's fields plus its items, already turned into a JSON array text
 * in alterationDTO. The screen sends the whole object as one JSON record.
 */
public class MaterialAlterationDTO {
	private String companycode;
	private String projectid;
	private String supplierid;
	private String stockdate;
	private String carriage;
	private String discount;
	private String memo;
	private String alterationno;
	/**
	 * The items (Dtos) as a JSON array text.
	 */
	private String alterationDTO;
	private String userid;

	public String getCompanycode() {
		return companycode;
	}

	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getSupplierid() {
		return supplierid;
	}

	public void setSupplierid(String supplierid) {
		this.supplierid = supplierid;
	}

	public String getStockdate() {
		return stockdate;
	}

	public void setStockdate(String stockdate) {
		this.stockdate = stockdate;
	}

	public String getCarriage() {
		return carriage;
	}

	public void setCarriage(String carriage) {
		this.carriage = carriage;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAlterationno() {
		return alterationno;
	}

	public void setAlterationno(String alterationno) {
		this.alterationno = alterationno;
	}

	public String getAlterationDTO() {
		return alterationDTO;
	}

	public void setAlterationDTO(String alterationDTO) {
		this.alterationDTO = alterationDTO;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
