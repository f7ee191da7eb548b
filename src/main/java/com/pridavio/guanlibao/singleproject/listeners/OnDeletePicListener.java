/*
 * Callback fired when a picture is deleted, given its path and position.
 */
package com.pridavio.guanlibao.singleproject.listeners;

public interface OnDeletePicListener {
	void onDeletePic(String path,int pos);
	
}
