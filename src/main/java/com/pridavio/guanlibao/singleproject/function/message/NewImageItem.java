/*
 * Serializable record for one image, holding its id, its thumbnail and full paths, a selection
 * flag and the boxed modification time that FileComparator sorts on.
 */
package com.pridavio.guanlibao.singleproject.function.message;

import java.io.Serializable;

public class NewImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	//是否正在被用户选中，false-没有，true-正在被用户选中
	public boolean isSelected = false;
	public Long getLastModified() {
		return lastModified;
	}
	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}
	public Long lastModified;
	private String time;
}
