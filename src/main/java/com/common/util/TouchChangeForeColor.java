package com.common.util;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Greys a TextView's text while it is pressed and gives the colour back when the finger leaves.
 * Returns false, so the view's click listener still fires.
 */
public class TouchChangeForeColor implements View.OnTouchListener {
	private static final int PRESSED_COLOR = Color.GRAY;

	private int normalColor;
	private boolean pressed = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!(v instanceof TextView)) {
			return false;
		}
		TextView tv = (TextView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!pressed) {
				normalColor = tv.getCurrentTextColor();
				pressed = true;
			}
			tv.setTextColor(PRESSED_COLOR);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressed) {
				tv.setTextColor(normalColor);
				pressed = false;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
