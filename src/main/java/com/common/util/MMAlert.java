package com.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

/**
 * Choice lists shown as a sheet at the bottom of the screen.
 */
public class MMAlert {

	/** Told which entry was chosen: 0..items.length-1, or items.length for the cancel button. */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * Shows items as a list with a cancel button under it. title may be null for none; exit is
	 * the cancel button's text, "取消" when null. Cancelling, by the button, the back key or a touch
	 * outside, reports items.length.
	 */
	public static AlertDialog showAlertIOS(Context context, String title, final String[] items,
			String exit, final OnAlertSelectId alertDo) {
		final int cancelIndex = items == null ? 0 : items.length;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items == null ? new String[0] : items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (alertDo != null) {
							alertDo.onClick(which);
						}
					}
				});
		builder.setNegativeButton(exit == null ? "取消" : exit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (alertDo != null) {
							alertDo.onClick(cancelIndex);
						}
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (alertDo != null) {
					alertDo.onClick(cancelIndex);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
		}
		dialog.show();
		return dialog;
	}
}
