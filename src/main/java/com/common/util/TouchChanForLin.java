package com.common.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shades a row (a LinearLayout in the dialogs) while it is pressed and puts its own background
 * back when the finger leaves. Returns false, so the row's click listener still fires.
 */
public class TouchChanForLin implements View.OnTouchListener {
	private static final int PRESSED_COLOR = 0xFFDDDDDD;

	private Drawable normalBackground;
	private boolean pressed = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!pressed) {
				normalBackground = v.getBackground();
				pressed = true;
			}
			v.setBackground(new ColorDrawable(PRESSED_COLOR));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressed) {
				v.setBackground(normalBackground);
				pressed = false;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
