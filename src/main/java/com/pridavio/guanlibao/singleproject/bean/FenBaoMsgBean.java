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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSigningdate() {
		return signingdate;
	}

	public void setSigningdate(String signingdate) {
		this.signingdate = signingdate;
	}

	public String getSubcontractor() {
		return subcontractor;
	}

	public void setSubcontractor(String subcontractor) {
		this.subcontractor = subcontractor;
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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
