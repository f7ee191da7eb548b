/*
 * Puts a self-drawn clear mark in the right compound-drawable slot of an edit text. init sizes the
 * mark once, and the focus and text callbacks call updateClearMark to add or remove it.
 * onTouchEvent checks whether a lift lands in the mark's strip, and if so empties the text.
 * ClearMark paints itself inside whatever bounds it is given.
 */
package com.pridavio.guanlibao.singleproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A search box with a clear mark at its right end: the mark shows while the box has focus and
 * text, and a tap on it empties the box (text watchers hear of it as of any edit).
 */
public class ClearEditText extends EditText {
	/**
	 * Its bounds are fixed once in init, and setCompoundDrawables draws it at those bounds.
	 */
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 18 dp in pixels; at density 2 the mark is 36 by 36.
		int size = (int) (18 * getResources().getDisplayMetrics().density);
		mClearDrawable = new ClearMark();
		mClearDrawable.setBounds(0, 0, size, size);
		updateClearMark();
	}

	/** Shows the mark only when there is something to clear. */
	private void updateClearMark() {
		// Text and focus callbacks from the superclass constructor can arrive before init has
		// assigned the mark.
		if (mClearDrawable == null) {
			return;
		}
		boolean show = hasFocus() && length() > 0;
		Drawable[] d = getCompoundDrawables();
		// Nothing to do when the right slot already matches what is wanted, so typing does not
		// reset the drawables on each character.
		if ((d[2] == mClearDrawable) == show) {
			return;
		}
		// The left, top and bottom drawables are passed back unchanged.
		setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearMark();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearMark();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable) {
			// The hit strip ends at the right padding edge and is the mark's width; with width
			// 300, paddingRight 10 and a 36 px mark, x from 254 to 290 counts.
			int right = getWidth() - getPaddingRight();
			int left = right - mClearDrawable.getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				// Clearing goes through onTextChanged, which hides the mark; returning true keeps
				// the lift from the EditText.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/** A grey disc with a white cross. */
	private static class ClearMark extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			// Half the shorter side: a 36 by 36 box gives r = 18.
			float r = Math.min(b.width(), b.height()) / 2f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFBBBBBB);
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(0xFFFFFFFF);
			// With r = 18 the stroke is 4.5 px, and each arm reaches 8.1 px from the centre on
			// both axes.
			paint.setStrokeWidth(r / 4f);
			float a = r * 0.45f;
			canvas.drawLine(cx - a, cy - a, cx + a, cy + a, paint);
			canvas.drawLine(cx - a, cy + a, cx + a, cy - a, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// The corners outside the disc stay transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
