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

	public String getWorkload() {
		return workload;
	}

	public String getMoney() {
		return money;
	}

	public String getCreatetime() {
		return createtime;
	}
}
