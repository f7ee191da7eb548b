package com.pridavio.guanlibao.singleproject.bean;

import java.io.Serializable;

/**
 * A picture handed to the image pager. Serializable, because a list of them travels in an Intent
 * extra.
 */
public class ImageBean implements Serializable {
	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
