package com.pridavio.guanlibao.singleproject.bean;

/**
 * The material part of a spec: material name, spec name and unit name.
 */
public class MaterialDTO {
	private String materialname;
	private String specname;
	private String unittypename;

	public String getMaterialname() {
		return materialname;
	}

	public String getSpecname() {
		return specname;
	}

	public String getUnittypename() {
		return unittypename;
	}
}
