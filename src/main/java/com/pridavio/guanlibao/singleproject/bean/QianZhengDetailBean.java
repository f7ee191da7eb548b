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

	public void setWorkload(String workload) {
		this.workload = workload;
	}

	public String getWorkerids() {
		return workerids;
	}

	public void setWorkerids(String workerids) {
		this.workerids = workerids;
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
}
