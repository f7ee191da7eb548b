/*
 * Collects a finger signature and hands it over as a bitmap. onCreate builds the dialog: a title,
 * the drawing pad at half the screen height, and three buttons. PaintView keeps finished strokes
 * in an off-screen bitmap; the stroke in progress lives in path and is drawn live over that
 * bitmap. When the finger lifts, the stroke is copied into the bitmap and path is emptied.
 * hasSignature, getSignature and clear all work on that bitmap and the signed flag, and confirm
 * passes a copy of the bitmap to the listener after closing.
 */
package com.pridavio.guanlibao.singleproject.view.handwriting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A signature pad: the user signs with a finger, "清除" wipes the pad, "取消" closes it, and
 * "确定" hands the signature (a Bitmap on white) to the DialogListener and closes.
 */
public class WritePadDialog extends Dialog {
	private final DialogListener dialogListener;
	/**
	 * Created in onCreate; the button handlers use it only after that.
	 */
	private PaintView mView;

	public WritePadDialog(Context context, DialogListener dialogListener) {
		super(context);
		this.dialogListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context ct = getContext();
		float density = ct.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(ct);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(ct);
		title.setText("请在下方签名");
		title.setTextColor(0xFF333333);
		title.setTextSize(16);
		title.setGravity(Gravity.CENTER);
		title.setPadding(pad, pad, pad, pad);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mView = new PaintView(ct);
		// The pad is half the screen height in pixels, e.g. 960 on a 1920px screen.
		int padHeight = ct.getResources().getDisplayMetrics().heightPixels / 2;
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, padHeight);
		plp.setMargins(pad, 0, pad, 0);
		root.addView(mView, plp);

		LinearLayout buttons = new LinearLayout(ct);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.addView(button("清除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.clear();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without calling the listener.
				cancel();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing drawn, a toast asks for a signature and the dialog stays open.
				if (!mView.hasSignature()) {
					Toast.makeText(getContext(), "请先签名", Toast.LENGTH_SHORT).show();
					return;
				}
				// The copy is taken before dismiss, so the listener gets an immutable bitmap that
				// clear cannot change.
				Bitmap sign = mView.getSignature();
				dismiss();
				if (dialogListener != null) {
					dialogListener.refreshActivity(sign);
				}
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams wlp = window.getAttributes();
			// The window is widened to the full screen width; the height follows the content.
			wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wlp);
		}
	}

	private TextView button(String text, View.OnClickListener l) {
		TextView tv = new TextView(getContext());
		int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(0xFF3399FF);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad, pad, pad, pad);
		tv.setOnClickListener(l);
		return tv;
	}

	/** The drawing surface: strokes go into a bitmap the size of the view. */
	private static class PaintView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		/**
		 * Holds the committed strokes; null until the view first gets a positive size, and
		 * replaced on each later size change.
		 */
		private Bitmap cacheBitmap;
		private Canvas cacheCanvas;
		private float lastX;
		private float lastY;
		/**
		 * Set by any move and by any finger lift; only clear resets it.
		 */
		private boolean signed = false;

		PaintView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setColor(Color.BLACK);
			setBackgroundColor(0xFFF5F5F5);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (w <= 0 || h <= 0) {
				return;
			}
			Bitmap old = cacheBitmap;
			// On a resize the new bitmap is painted white and the old one is drawn at its
			// top-left, so strokes survive; shrinking crops them.
			cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cacheBitmap);
			cacheCanvas.drawColor(Color.WHITE);
			if (old != null) {
				cacheCanvas.drawBitmap(old, 0, 0, null);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (cacheBitmap != null) {
				// Committed strokes are drawn first, then the unfinished stroke on top of them.
				canvas.drawBitmap(cacheBitmap, 0, 0, null);
			}
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				path.reset();
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// The last point is the control point and the midpoint is the end, which smooths
				// corners: a last point of (10,10) and a touch at (20,30) curve to (15,20).
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				signed = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The line closes the stroke at the lift point; the path is then committed and
				// emptied, so onDraw draws no live stroke until the next touch.
				path.lineTo(x, y);
				if (cacheCanvas != null) {
					cacheCanvas.drawPath(path, paint);
					// A tap leaves a dot: that counts as signing too.
					cacheCanvas.drawPoint(x, y, paint);
				}
				signed = true;
				path.reset();
				break;
			default:
				break;
			}
			invalidate();
			return true;
		}

		boolean hasSignature() {
			// Also requires the bitmap, since getSignature copies it.
			return signed && cacheBitmap != null;
		}

		Bitmap getSignature() {
			// Callers must check hasSignature first, because cacheBitmap is null until the view is
			// sized.
			return cacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}

		void clear() {
			path.reset();
			signed = false;
			if (cacheCanvas != null) {
				// Painting the bitmap white keeps its size, so no new bitmap is needed.
				cacheCanvas.drawColor(Color.WHITE);
			}
			invalidate();
		}
	}
}
