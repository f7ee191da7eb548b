/*
 * Callback pair fired when a wheel starts and when it finishes scrolling.
 */
package com.pridavio.guanlibao.singleproject.view.wheelview;

public interface OnWheelScrollListener { 
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
