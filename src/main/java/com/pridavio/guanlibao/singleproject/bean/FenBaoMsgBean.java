package com.pridavio.guanlibao.singleproject.bean;

/**
 * The head of a subcontract as GetContractDetail returns it (its details are read by hand).
 */
public class FenBaoMsgBean {
	private String title;
	private String signingdate;
	private String subcontractor;
	private String startdate;
	private String enddate;
	private String amount;
	private String memo;

	public String getTitle() {
		return title;
	}

	public String getSigningdate() {
		return signingdate;
	}

	public String getSubcontractor() {
		return subcontractor;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getAmount() {
		return amount;
	}

	public String getMemo() {
		return memo;
	}
}
