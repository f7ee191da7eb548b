package com.pridavio.guanlibao.singleproject.bean;

/**
 * A part-time job or visa as its detail reply returns it.
 */
public class QianZhengDetailBean {
	private String workload;
	private String workerids;
	private String memo;
	private String esignature;

	public String getWorkload() {
		return workload;
	}

	public String getWorkerids() {
		return workerids;
	}

	public String getMemo() {
		return memo;
	}

	public String getEsignature() {
		return esignature;
	}
}
