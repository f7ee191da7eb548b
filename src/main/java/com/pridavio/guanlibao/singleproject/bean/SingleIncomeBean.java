package com.pridavio.guanlibao.singleproject.bean;

/**
 * An income bill of the current project: a row of GetProIncomeList, the reply of GetIncomeBill, and
 * the fields AddIncomeBill and EditIncomeBill take.
 */
public class SingleIncomeBean {
	private String incomeid;
	private String projectid;
	private String creator;
	private String feetypeid;
	private String feetypename;
	private String paydate;
	private String fee;
	private String memo;
	/**
	 * Row selection in the income list's delete mode; transient, so it is not sent.
	 */
	private transient boolean check;

	public String getIncomeid() {
		return incomeid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getFeetypeid() {
		return feetypeid;
	}

	public void setFeetypeid(String feetypeid) {
		this.feetypeid = feetypeid;
	}

	public String getFeetypename() {
		return feetypename;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
