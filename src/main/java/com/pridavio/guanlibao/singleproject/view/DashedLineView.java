package com.pridavio.guanlibao.singleproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey dashed line through the middle of the view, along its longer side (a tall view gives a
 * vertical line, as between the steps of an approval progress).
 */
public class DashedLineView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFCCCCCC);
		paint.setStrokeWidth(Math.max(1, density));
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
		// Dashes on a path are drawn in software only.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		path.reset();
		if (h >= w) {
			path.moveTo(w / 2f, 0);
			path.lineTo(w / 2f, h);
		} else {
			path.moveTo(0, h / 2f);
			path.lineTo(w, h / 2f);
		}
		canvas.drawPath(path, paint);
	}
}
