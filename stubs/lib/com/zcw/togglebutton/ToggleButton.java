// Stand-in for ToggleButton (com.zcw.togglebutton), not served by any registry: only the members this app calls.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch drawn as a track with a knob; a tap flips it and tells the listener. */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private static final int ON_COLOR = Color.parseColor("#4ebb7f");
	private static final int OFF_COLOR = Color.parseColor("#dadbda");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean toggleOn;
	private OnToggleChanged listener;

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
	}

	/** Switches on without telling the listener. */
	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	/** Switches off without telling the listener. */
	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		float knob = r - 2;
		canvas.drawCircle(toggleOn ? w - r : r, r, knob, paint);
	}
}
