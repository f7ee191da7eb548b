/*
 * Pairs an int id with a name for one icon of the materials menu, read and written through plain
 * getters and setters.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * An icon of the materials menu.
 */
public class WzBean {
	private int photo_id;
	private String photo_name;

	public int getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(int photo_id) {
		this.photo_id = photo_id;
	}

	public String getPhoto_name() {
		return photo_name;
	}

	public void setPhoto_name(String photo_name) {
		this.photo_name = photo_name;
	}
}
