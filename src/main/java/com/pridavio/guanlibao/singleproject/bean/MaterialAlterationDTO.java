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

	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public void setSupplierid(String supplierid) {
		this.supplierid = supplierid;
	}

	public void setStockdate(String stockdate) {
		this.stockdate = stockdate;
	}

	public void setCarriage(String carriage) {
		this.carriage = carriage;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setAlterationno(String alterationno) {
		this.alterationno = alterationno;
	}

	public void setAlterationDTO(String alterationDTO) {
		this.alterationDTO = alterationDTO;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
