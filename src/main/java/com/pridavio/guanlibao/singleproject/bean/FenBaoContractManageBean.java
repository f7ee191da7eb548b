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

	public void setContractid(String contractid) {
		this.contractid = contractid;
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

	public void setSubcontractorid(String subcontractorid) {
		this.subcontractorid = subcontractorid;
	}

	public String getSubcontractor() {
		return subcontractor;
	}

	public void setSubcontractor(String subcontractor) {
		this.subcontractor = subcontractor;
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

	public void setSigningdate(String signingdate) {
		this.signingdate = signingdate;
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

	public String getBalancetotal() {
		return balancetotal;
	}

	public void setBalancetotal(String balancetotal) {
		this.balancetotal = balancetotal;
	}

	public String getPaytotal() {
		return paytotal;
	}

	public void setPaytotal(String paytotal) {
		this.paytotal = paytotal;
	}

	public String getDiscounttotal() {
		return discounttotal;
	}

	public void setDiscounttotal(String discounttotal) {
		this.discounttotal = discounttotal;
	}
}
