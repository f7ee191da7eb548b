package com.pridavio.guanlibao.singleproject.bean;

/**
 * A work type: a system code with its id and name.
 */
public class GongRenTypeBean {
	private String codeid;
	private String name;

	public String getCodeid() {
		return codeid;
	}

	public String getName() {
		return name;
	}
}
