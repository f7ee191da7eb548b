/*
 * Callback that receives a wheel together with its old and new values.
 */
package com.pridavio.guanlibao.singleproject.view.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
