package com.pridavio.guanlibao.singleproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners, the radius being half the shorter
 * side: a square view shows a round avatar or logo.
 */
public class RoundCornerImageView extends ImageView {
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w > 0 && h > 0) {
			float radius = Math.min(w, h) / 2f;
			rect.set(0, 0, w, h);
			clipPath.reset();
			clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(clipPath);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
