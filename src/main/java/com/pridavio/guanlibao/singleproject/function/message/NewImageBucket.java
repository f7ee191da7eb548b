/*
 * Holds a named group of images: a count that starts at zero, a modification time and its list of
 * NewImageItem entries.
 */
package com.pridavio.guanlibao.singleproject.function.message;

import java.util.List;

public class NewImageBucket {
	
    public  int count = 0;
    
    public  Long lastModified;
    public String bucketName;
    
    public List<NewImageItem> imageList;
    
    public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	private String mName;
}
