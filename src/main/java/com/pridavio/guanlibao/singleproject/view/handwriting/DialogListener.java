package com.pridavio.guanlibao.singleproject.view.handwriting;

/**
 * Gets what a dialog produced: from WritePadDialog, the signature as an android.graphics.Bitmap.
 */
public interface DialogListener {
	void refreshActivity(Object object);
}
