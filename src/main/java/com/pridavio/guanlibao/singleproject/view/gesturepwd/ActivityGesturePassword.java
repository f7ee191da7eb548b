/*
 * Checks the gesture the user draws against the one stored for the current user id. If none is
 * stored, the screen finishes at once with the success result. Otherwise it builds its view tree
 * in code: a blue bar with a back button and title, a hint line, and a frame that fills the rest
 * of the height. A ContentView in check mode goes into that frame; its success callback finishes
 * with the result, and its failure callback turns the hint into a red error.
 */
package com.pridavio.guanlibao.singleproject.view.gesturepwd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.pridavio.guanlibao.singleproject.MyApplication;

/**
 * First step of changing the file box's gesture password: the user draws the current one (kept
 * per user in SharedDataUtil, as BaoMiGuiFragment stores it). When it matches, the result
 * carries "res" = "1" and the caller asks for a new gesture; going back returns nothing.
 */
public class ActivityGesturePassword extends Activity {
	/**
	 * Kept as a field because the failure callback rewrites it after onCreate.
	 */
	private TextView tv_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String password = SharedDataUtil.getGesturePassword(MyApplication.getInstance().getUserid());
		// Covers both null and an empty stored value.
		if (TextUtils.isEmpty(password)) {
			// No gesture set yet: nothing to check, go straight on to setting one.
			finishWithSuccess();
			return;
		}

		float density = getResources().getDisplayMetrics().density;
		// 16dp in pixels: at density 3 this is 48.
		int pad = (int) (16 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF3399FF);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setTextSize(16);
		back.setPadding(pad, pad, pad, pad);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED and no data.
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		title.setText("修改手势密码");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		View balance = new View(this);
		// An empty 64dp view on the right offsets the back button, pulling the weighted title
		// nearer the centre.
		bar.addView(balance, new LinearLayout.LayoutParams((int) (64 * density), 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		tv_hint = new TextView(this);
		tv_hint.setText("请输入原手势密码");
		tv_hint.setTextColor(0xFF666666);
		tv_hint.setTextSize(16);
		tv_hint.setGravity(Gravity.CENTER);
		tv_hint.setPadding(pad, pad * 2, pad, pad);
		root.addView(tv_hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout fl_gesture = new FrameLayout(this);
		fl_gesture.setPadding(pad, 0, pad, 0);
		// Zero height with weight 1 lets the gesture frame take the height left below the hint.
		root.addView(fl_gesture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1));

		// Passing a null finish listener puts the pad in check mode against password.
		ContentView content = new ContentView(this, password, new Drawl.GestureCallBack() {
			@Override
			public void checkedSuccess(String password) {
				finishWithSuccess();
			}

			@Override
			public void checkedFail() {
				// The hint stays red until the screen closes; Drawl clears the drawn lines on its
				// own.
				tv_hint.setText("密码错误，请重新输入");
				tv_hint.setTextColor(0xFFFF4444);
			}
		}, null);
		content.setParentView(fl_gesture);

		setContentView(root);
	}

	private void finishWithSuccess() {
		Intent data = new Intent();
		data.putExtra("res", "1");
		// The caller reads "res" = "1" to go on to setting a new gesture.
		setResult(RESULT_OK, data);
		finish();
	}
}
