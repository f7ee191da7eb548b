/*
 * Builds the whole dialog in code on its first show and reuses it on later shows. An outer padded
 * column holds a white rounded box with the optional title and a height-capped scroll list of
 * rows. The cancel row goes inside that box for Alert, or into a separate rounded card below it
 * for ActionSheet. The window's width and gravity also follow the style. A row's click closes the
 * dialog and then passes the listener its position and a one-element list holding its text.
 */
package com.pridavio.guanlibao.singleproject.view.alertview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice dialog: a title, one row per item and a cancel button ("取消"). As an ActionSheet it
 * rises from the bottom of the screen; as an Alert it sits in the middle. Choosing a row closes
 * the dialog and tells the listener the row's position; cancel only closes it.
 */
public class AlertView {

	public enum Style {
		ActionSheet, Alert
	}

	private static final int COLOR_ITEM = 0xFF007AFF;
	private static final int COLOR_TITLE = 0xFF8F8F8F;
	private static final int COLOR_LINE = 0xFFDDDDDD;

	private final Context context;
	private final String title;
	private final String[] items;
	private final Style style;
	private final OnItemClickListener listener;
	private Dialog dialog;

	public AlertView(Context context, String title, String[] items, Style style,
			OnItemClickListener listener) {
		this.context = context;
		this.title = title;
		// A null array becomes empty, so build adds no rows and the dialog shows only the title
		// and cancel.
		this.items = items == null ? new String[0] : items;
		this.style = style == null ? Style.Alert : style;
		this.listener = listener;
	}

	public void show() {
		// Showing is skipped for an Activity that is already finishing, since its window is on its
		// way out.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// The Dialog and its views are built once; every later show reuses them.
		if (dialog == null) {
			build();
		}
		dialog.show();
	}

	private void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Truncates to whole pixels: at density 2.75, dp(8) is 22.
	 */
	private int dp(float v) {
		return (int) (v * context.getResources().getDisplayMetrics().density);
	}

	private GradientDrawable roundWhite() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		return bg;
	}

	private TextView row(String text, int color, float size) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(size);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dp(12), dp(12), dp(12), dp(12));
		tv.setMinHeight(dp(48));
		return tv;
	}

	private View line() {
		View v = new View(context);
		v.setBackgroundColor(COLOR_LINE);
		v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return v;
	}

	private void build() {
		LinearLayout outer = new LinearLayout(context);
		outer.setOrientation(LinearLayout.VERTICAL);
		outer.setPadding(dp(10), dp(10), dp(10), dp(10));

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackground(roundWhite());

		if (!TextUtils.isEmpty(title)) {
			box.addView(row(title, COLOR_TITLE, 14));
		}
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.length; i++) {
			// A divider goes above each row except the first one when there is no title, so lines
			// appear only between neighbours.
			if (i > 0 || !TextUtils.isEmpty(title)) {
				list.addView(line());
			}
			TextView tv = row(items[i], COLOR_ITEM, 17);
			// A final copy of i, so each click listener keeps its own row index.
			final int position = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is closed before the listener runs.
					dismiss();
					if (listener != null) {
						List<String> selected = new ArrayList<String>();
						selected.add(items[position]);
						listener.onItemClick(AlertView.this, position, selected);
					}
				}
			});
			list.addView(tv);
		}
		// Long lists scroll inside the box; at most about two thirds of the screen tall.
		ScrollView scroll = new ScrollView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The cap is two thirds of the screen height: 1920px gives 1280. AT_MOST lets a
				// short list keep its natural height.
				int max = getResources().getDisplayMetrics().heightPixels * 2 / 3;
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
			}
		};
		scroll.addView(list);
		box.addView(scroll);
		outer.addView(box);

		TextView cancel = row("取消", COLOR_ITEM, 17);
		cancel.getPaint().setFakeBoldText(true);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// ActionSheet puts cancel in its own card 8dp below the box; Alert puts it inside the box
		// under a divider.
		if (style == Style.ActionSheet) {
			cancel.setBackground(roundWhite());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin = dp(8);
			outer.addView(cancel, lp);
		} else {
			box.addView(line());
			box.addView(cancel);
		}

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(outer);
		// A touch outside closes the dialog like cancel, without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent window background leaves only the rounded boxes visible, not the
			// default dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams wlp = window.getAttributes();
			// An Alert is four fifths of the screen wide (1080px gives 864); an ActionSheet spans
			// the full width.
			wlp.width = style == Style.ActionSheet ? ViewGroup.LayoutParams.MATCH_PARENT
					: context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
			wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			wlp.gravity = style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER;
			window.setAttributes(wlp);
		}
	}
}
