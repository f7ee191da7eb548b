package com.pridavio.guanlibao.singleproject.bean;

import java.io.Serializable;

/**
 * A work item of a subcontract. Serializable, because the settlement screens pass lists of them in
 * Intent extras.
 */
public class FenBaoContractDatileBean implements Serializable {
	private String detailid;
	private String name;
	/**
	 * Unit price.
	 */
	private String pice;
	/**
	 * Contracted quantity.
	 */
	private String count;
	/**
	 * Unit price × quantity.
	 */
	private String money;
	/**
	 * Unit price × settled quantity.
	 */
	private String realmoney;
	/**
	 * Settled quantity.
	 */
	private String relworkload;
	private String esignature;

	public String getDetailid() {
		return detailid;
	}

	public void setDetailid(String detailid) {
		this.detailid = detailid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPice() {
		return pice;
	}

	public void setPice(String pice) {
		this.pice = pice;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRealmoney() {
		return realmoney;
	}

	public void setRealmoney(String realmoney) {
		this.realmoney = realmoney;
	}

	public String getRelworkload() {
		return relworkload;
	}

	public void setRelworkload(String relworkload) {
		this.relworkload = relworkload;
	}

	public String getEsignature() {
		return esignature;
	}
}
