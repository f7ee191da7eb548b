package com.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog for a choice sheet (take photo / pick from album / cancel and the like): the caller
 * sets its own content view, and the dialog shows it at the bottom of the screen, full width.
 */
public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}
}
