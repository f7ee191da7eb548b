package com.pridavio.guanlibao.singleproject.view.gesturepwd;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A square holder for the gesture pad (Drawl), placed into the screen with setParentView. With a
 * GestureCallBack the pad checks gestures against passWord; with an OnDrawPasswordFinishListener
 * it hands each new gesture on.
 */
public class ContentView extends FrameLayout {
	private final Drawl drawl;

	public ContentView(Context context, String passWord, Drawl.GestureCallBack callBack,
			Drawl.OnDrawPasswordFinishListener finishListener) {
		super(context);
		drawl = new Drawl(context, passWord, callBack, finishListener);
		addView(drawl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Puts the pad at the top centre of parent, in place of a pad put there before (the
	 * parent's other children stay).
	 */
	public void setParentView(ViewGroup parent) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (child instanceof ContentView && child != this) {
				parent.removeViewAt(i);
			}
		}
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (parent instanceof FrameLayout) {
			parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		} else {
			parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int size = w;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && h > 0) {
			size = Math.min(w, h);
		}
		int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), spec);
	}
}
