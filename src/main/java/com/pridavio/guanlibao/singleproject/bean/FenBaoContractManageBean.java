package com.pridavio.guanlibao.singleproject.bean;

/**
 * A subcontract as the contract lists return it; the totals are filled for the contracts of
 * GetContractListBySubcontractorId.
 */
public class FenBaoContractManageBean {
	private String contractid;
	private String title;
	private String subcontractorid;
	/**
	 * Name of the subcontractor.
	 */
	private String subcontractor;
	private String amount;
	private String signingdate;
	private String startdate;
	private String enddate;
	/**
	 * Settled total.
	 */
	private String balancetotal;
	/**
	 * Paid so far.
	 */
	private String paytotal;
	/**
	 * Discounts so far.
	 */
	private String discounttotal;

	public String getContractid() {
		return contractid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubcontractorid() {
		return subcontractorid;
	}

	public String getSubcontractor() {
		return subcontractor;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getSigningdate() {
		return signingdate;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getBalancetotal() {
		return balancetotal;
	}

	public String getPaytotal() {
		return paytotal;
	}

	public String getDiscounttotal() {
		return discounttotal;
	}
}
