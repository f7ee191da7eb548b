package com.pridavio.guanlibao.singleproject.bean;

/**
 * An attendance statistic: how many punches of one type.
 */
public class PunchBean {
	/**
	 * "1" normal, "2" late, "3" early leave, "4" missed, "5" field work.
	 */
	private String punchType;
	private String punchCount;

	public String getPunchType() {
		return punchType;
	}

	public void setPunchType(String punchType) {
		this.punchType = punchType;
	}

	public String getPunchCount() {
		return punchCount;
	}

	public void setPunchCount(String punchCount) {
		this.punchCount = punchCount;
	}
}
