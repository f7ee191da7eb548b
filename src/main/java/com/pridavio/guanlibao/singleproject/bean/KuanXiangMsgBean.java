package com.pridavio.guanlibao.singleproject.bean;

/**
 * A payment to a subcontractor: an entry of "expenseEntitys" in GetSubContractorDetail.
 */
public class KuanXiangMsgBean {
	private String paydate;
	/**
	 * Title of the contract paid on.
	 */
	private String title;
	private String fee;
	private String paytypename;

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getPaytypename() {
		return paytypename;
	}

	public void setPaytypename(String paytypename) {
		this.paytypename = paytypename;
	}
}
