package com.pridavio.guanlibao.singleproject.bean;

/**
 * A cost bill of the current project: a row of GetProExpenseList, the reply of GetExpenseDetail,
 * and the fields AddExpenseBill and EditExpenseBill take. feetypeid tells the kind: "1" purchase,
 * "2" rent, "3" labour, "4" other.
 */
public class SingleCostBean {
	private String expenseid;
	private String projectid;
	private String creator;
	private String feetypeid;
	private String feetypename;
	private String paydate;
	/**
	 * The supplier, or for a labour bill the subcontractor.
	 */
	private String supplierid;
	/**
	 * Name of the supplier or subcontractor.
	 */
	private String name;
	private String contractid;
	/**
	 * Title of the linked subcontract (labour bills).
	 */
	private String title;
	private String contractamount;
	private String balancefee;
	/**
	 * What has been paid to the supplier or on the contract so far.
	 */
	private String totalFee;
	private String purchasefee;
	private String discount;
	private String discounttotal;
	/**
	 * Rent: "0" advance, "1" settlement. Labour: "2" settlement, empty for a normal payment.
	 */
	private String balancetype;
	private String fee;
	private String paytypeid;
	private String paytypename;
	private String expensetypeid;
	private String expensetypename;
	private String memo;
	/**
	 * Qiniu hash(es) of the signature picture.
	 */
	private String esignature;
	/**
	 * Row selection in the cost list's delete mode; transient, so it is not sent.
	 */
	private transient boolean check;

	public String getExpenseid() {
		return expenseid;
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

	public String getSupplierid() {
		return supplierid;
	}

	public void setSupplierid(String supplierid) {
		this.supplierid = supplierid;
	}

	public String getName() {
		return name;
	}

	public String getContractid() {
		return contractid;
	}

	public void setContractid(String contractid) {
		this.contractid = contractid;
	}

	public String getTitle() {
		return title;
	}

	public String getContractamount() {
		return contractamount;
	}

	public String getBalancefee() {
		return balancefee;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getPurchasefee() {
		return purchasefee;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscounttotal() {
		return discounttotal;
	}

	public String getBalancetype() {
		return balancetype;
	}

	public void setBalancetype(String balancetype) {
		this.balancetype = balancetype;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getPaytypeid() {
		return paytypeid;
	}

	public void setPaytypeid(String paytypeid) {
		this.paytypeid = paytypeid;
	}

	public String getPaytypename() {
		return paytypename;
	}

	public String getExpensetypeid() {
		return expensetypeid;
	}

	public void setExpensetypeid(String expensetypeid) {
		this.expensetypeid = expensetypeid;
	}

	public String getExpensetypename() {
		return expensetypename;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getEsignature() {
		return esignature;
	}

	public void setEsignature(String esignature) {
		this.esignature = esignature;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
