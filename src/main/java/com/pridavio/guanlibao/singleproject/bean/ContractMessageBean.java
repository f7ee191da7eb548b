package com.pridavio.guanlibao.singleproject.bean;

/**
 * A part-time job or visa as the list returns it.
 */
public class ContractMessageBean {
	private String detailid;
	private String workload;
	private String money;
	private String createtime;

	public String getDetailid() {
		return detailid;
	}

	public void setDetailid(String detailid) {
		this.detailid = detailid;
	}

	public String getWorkload() {
		return workload;
	}

	public void setWorkload(String workload) {
		this.workload = workload;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
