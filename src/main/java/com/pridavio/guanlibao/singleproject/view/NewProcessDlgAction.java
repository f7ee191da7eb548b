/*
 * Keeps a single Dialog per instance, built on the first showDialog call with a spinner and a
 * message line. Later calls only update the text, the cancelability and the listener. The cancel
 * callback reads the listener field at cancel time, so it reaches whichever listener the latest
 * showDialog passed in.
 */
package com.pridavio.guanlibao.singleproject.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The busy dialog shown while a request or an upload runs. With a listener the user may cancel it
 * (back key), and the listener hears of it; without one it stays until dismiss().
 */
public class NewProcessDlgAction {

	/**
	 * Told when the user cancels the dialog.
	 */
	public interface onProcessDialogListener {
		void onCancelled();
	}

	private Context pContext;
	private Dialog dialog;
	private TextView tv_msg;
	/**
	 * Replaced on every showDialog call, null included.
	 */
	private onProcessDialogListener listener;

	public NewProcessDlgAction(Context ct) {
		pContext = ct;
	}

	/**
	 * Shows the dialog with msg, or only changes its text when it is already showing.
	 */
	public void showDialog(String msg, onProcessDialogListener lsn) {
		// Nothing is shown for an activity that is finishing.
		if (pContext instanceof Activity && ((Activity) pContext).isFinishing()) {
			return;
		}
		listener = lsn;
		if (dialog == null) {
			build();
		}
		tv_msg.setText(msg == null ? "" : msg);
		// Cancelable only with a listener, so a back press cannot drop the dialog without someone
		// being told.
		dialog.setCancelable(lsn != null);
		if (!dialog.isShowing()) {
			// A failed show is printed, not thrown.
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void build() {
		float density = pContext.getResources().getDisplayMetrics().density;
		// 16 dp in pixels, used for both the padding and the gap before the text.
		int pad = (int) (16 * density);

		LinearLayout box = new LinearLayout(pContext);
		box.setOrientation(LinearLayout.HORIZONTAL);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		box.setBackground(bg);

		ProgressBar bar = new ProgressBar(pContext);
		bar.setIndeterminate(true);
		int size = (int) (32 * density);
		box.addView(bar, new LinearLayout.LayoutParams(size, size));

		tv_msg = new TextView(pContext);
		tv_msg.setTextColor(Color.WHITE);
		tv_msg.setTextSize(15);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = pad;
		box.addView(tv_msg, lp);

		// The title feature must be requested before setContentView; requesting it afterwards
		// fails.
		dialog = new Dialog(pContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(box);
		if (dialog.getWindow() != null) {
			// A transparent window background means only the rounded box shows.
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		// Touches outside never cancel it; when it is cancelable, only the back key does.
		dialog.setCanceledOnTouchOutside(false);
		// Only a user cancel reaches this; dismiss() does not call the listener.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onCancelled();
				}
			}
		});
	}
}
