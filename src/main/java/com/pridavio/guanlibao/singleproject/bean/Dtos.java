/*
 * Mutable holder of eleven string fields, each with a plain getter and setter. Only the implicit
 * no-argument constructor exists, so every field starts null until it is set.
 */
package com.pridavio.guanlibao.singleproject.bean;

public class Dtos {
	/**
	 * Independent of opreation below; setting one does not change the other.
	 */
	private  String op;	   
	private  String xinghao;//型号
	/**
	 * Stored as given; nothing here relates it to count or price.
	 */
	private  String zongjia;	
	private  String specid;	
	private  String count;
	private  String price;
	private  String alterationid;
	/**
	 * Spelled opreation in both the field and its accessors, so callers must use that spelling.
	 */
	private  String opreation ;
	private  String materialname;
	private  String specname;
	private  String unittypename;
	public String getOp() {
		return op;
	}
	public void setOp(String op) {
		this.op = op;
	}
	public String getXinghao() {
		return xinghao;
	}
	public void setXinghao(String xinghao) {
		this.xinghao = xinghao;
	}
	public String getZongjia() {
		return zongjia;
	}
	public void setZongjia(String zongjia) {
		this.zongjia = zongjia;
	}
	public String getSpecid() {
		return specid;
	}
	public void setSpecid(String specid) {
		this.specid = specid;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getAlterationid() {
		return alterationid;
	}
	public void setAlterationid(String alterationid) {
		this.alterationid = alterationid;
	}
	public String getOpreation() {
		return opreation;
	}
	public void setOpreation(String opreation) {
		this.opreation = opreation;
	}
	public String getMaterialname() {
		return materialname;
	}
	public void setMaterialname(String materialname) {
		this.materialname = materialname;
	}
	public String getSpecname() {
		return specname;
	}
	public void setSpecname(String specname) {
		this.specname = specname;
	}
	public String getUnittypename() {
		return unittypename;
	}
	public void setUnittypename(String unittypename) {
		this.unittypename = unittypename;
	}
	
}
