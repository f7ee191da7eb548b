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

	public String getTitle() {
		return title;
	}

	public String getFee() {
		return fee;
	}

	public String getPaytypename() {
		return paytypename;
	}
}
