/*
 * Gives a wheel its item text by index, its item count and a maximum length.
 */
package com.pridavio.guanlibao.singleproject.view.wheelview;

public interface WheelAdapter { 
	String getItem(int index); 
	int getItemsCount(); 
	int getMaximumLength();
}
