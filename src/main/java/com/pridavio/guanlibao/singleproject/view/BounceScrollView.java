package com.pridavio.guanlibao.singleproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that can be dragged past its top or bottom: the content follows the finger at
 * half speed and springs back when it is let go.
 */
public class BounceScrollView extends ScrollView {
	private static final int BACK_DURATION = 250;

	private float mLastY;
	private boolean mTracking = false;

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View inner = getChildCount() > 0 ? getChildAt(0) : null;
		if (inner == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mTracking = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) {
				mLastY = ev.getY();
				mTracking = true;
			}
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			float offset = inner.getTranslationY();
			boolean atTop = !canScrollVertically(-1);
			boolean atBottom = !canScrollVertically(1);
			if (offset != 0 || (dy > 0 && atTop) || (dy < 0 && atBottom)) {
				float next = offset + dy / 2;
				// Do not drag through the rest position: back to normal scrolling from there.
				if ((offset > 0 && next < 0) || (offset < 0 && next > 0)) {
					next = 0;
				}
				inner.setTranslationY(next);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (inner.getTranslationY() != 0) {
				inner.animate().translationY(0).setDuration(BACK_DURATION).start();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
