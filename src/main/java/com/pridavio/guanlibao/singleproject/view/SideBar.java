/*
 * Draws 27 index labels stacked evenly down the view and turns a touch's height into one of them.
 * onTouchEvent stores the label under the finger in choose, and onDraw reads choose to paint that
 * label blue and bold. Lifting or cancelling the touch resets choose to -1, clears the tint and
 * hides the text dialog.
 */
package com.pridavio.guanlibao.singleproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A–Z (and "#") index bar beside a contact list. Touching or sliding over it reports the
 * letter under the finger once per change, and shows that letter in the TextView given by
 * setTextView while the finger is down.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	/**
	 * Index into LETTERS of the highlighted label, or -1 when no finger is down; written by
	 * onTouchEvent and read by onDraw.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the padded content area is split into cells, so the labels line up with the index
		// that onTouchEvent computes.
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		if (height <= 0) {
			return;
		}
		float cell = height / (float) LETTERS.length;
		// Text fills 80% of a cell but never goes past 12sp: with a 540px content height, a cell
		// is 20px and the text is 16px unless 12sp is smaller.
		paint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x66, 0x66, 0x66));
			paint.setFakeBoldText(i == choose);
			// Baseline that centres a glyph in cell i: ascent is negative, so subtracting half of
			// (descent + ascent) moves the text down by half its height.
			float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: with a content height of 540, y = 100 gives 100 / 540 * 27 = 5, which is "F";
		// points below the last cell give 27 or more.
		int index = height <= 0 ? -1
				: (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(0x22000000);
			// Fires only when the finger enters a new cell, so sliding inside one cell reports it
			// once; out-of-range indexes keep the previous choice.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Claiming every event, ACTION_DOWN included, keeps the moves and the lift coming to this
		// view.
		return true;
	}
}
