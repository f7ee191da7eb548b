package com.pridavio.guanlibao.singleproject.view.gesturepwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pad itself: nine nodes numbered 1 to 9 row by row, and the line the finger
 * draws through them. A drawn gesture is the string of the nodes' numbers in order, e.g. "1235".
 * With a GestureCallBack it is checked against the password given; with an
 * OnDrawPasswordFinishListener (setting a password) it is handed on when it joins at least four
 * nodes.
 */
public class Drawl extends View {

	/** Result of checking a drawn gesture against the password. */
	public interface GestureCallBack {
		void checkedSuccess(String password);

		void checkedFail();
	}

	/** Gets each gesture drawn while a password is being set. */
	public interface OnDrawPasswordFinishListener {
		void onDrawFinish(String password);
	}

	private static final int MIN_POINTS = 4;
	private static final int COLOR_NODE = 0xFFCCCCCC;
	private static final int COLOR_OK = 0xFF3399FF;
	private static final int COLOR_ERROR = 0xFFFF4444;
	private static final long CLEAR_DELAY = 600;

	private final String passWord;
	private final GestureCallBack callBack;
	private final OnDrawPasswordFinishListener finishListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> selected = new ArrayList<Integer>();
	private float fingerX;
	private float fingerY;
	private boolean drawing = false;
	private boolean error = false;
	private boolean locked = false;

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			error = false;
			locked = false;
			invalidate();
		}
	};

	public Drawl(Context context, String passWord, GestureCallBack callBack,
			OnDrawPasswordFinishListener finishListener) {
		super(context);
		this.passWord = passWord == null ? "" : passWord;
		this.callBack = callBack;
		this.finishListener = finishListener;
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int node) {
		float offset = (getWidth() - cell() * 3) / 2;
		return offset + cell() * (node % 3) + cell() / 2;
	}

	private float centerY(int node) {
		float offset = (getHeight() - cell() * 3) / 2;
		return offset + cell() * (node / 3) + cell() / 2;
	}

	private float radius() {
		return cell() / 4;
	}

	/** The node (0 to 8) whose circle holds (x, y), or -1. */
	private int nodeAt(float x, float y) {
		float r = radius() * 1.2f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	private void select(int node) {
		if (node < 0 || selected.contains(node)) {
			return;
		}
		if (!selected.isEmpty()) {
			// A straight move over a middle node (1 to 3, 1 to 9, ...) takes that node too.
			int last = selected.get(selected.size() - 1);
			int r1 = last / 3, c1 = last % 3, r2 = node / 3, c2 = node % 3;
			if ((r1 + r2) % 2 == 0 && (c1 + c2) % 2 == 0) {
				int mid = (r1 + r2) / 2 * 3 + (c1 + c2) / 2;
				if (!selected.contains(mid)) {
					selected.add(mid);
				}
			}
		}
		selected.add(node);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(clearRunnable);
			selected.clear();
			error = false;
			drawing = true;
			select(nodeAt(x, y));
			break;
		case MotionEvent.ACTION_MOVE:
			select(nodeAt(x, y));
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			finishDraw();
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			selected.clear();
			break;
		default:
			break;
		}
		fingerX = x;
		fingerY = y;
		invalidate();
		return true;
	}

	private void finishDraw() {
		if (selected.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int node : selected) {
			sb.append(node + 1);
		}
		String drawn = sb.toString();
		if (callBack != null) {
			if (drawn.equals(passWord)) {
				callBack.checkedSuccess(drawn);
				clearLater();
			} else {
				error = true;
				clearLater();
				callBack.checkedFail();
			}
		} else if (finishListener != null) {
			if (selected.size() < MIN_POINTS) {
				error = true;
				clearLater();
				Toast.makeText(getContext(), "至少连接" + MIN_POINTS + "个点，请重新输入",
						Toast.LENGTH_SHORT).show();
			} else {
				clearLater();
				finishListener.onDrawFinish(drawn);
			}
		} else {
			clearLater();
		}
	}

	/** Leaves the result in sight for a moment, then empties the pad for the next try. */
	private void clearLater() {
		locked = true;
		postDelayed(clearRunnable, CLEAR_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(clearRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = radius();
		int lineColor = error ? COLOR_ERROR : COLOR_OK;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 6);
		paint.setColor(lineColor);
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}

		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(r / 10);
			paint.setColor(on ? lineColor : COLOR_NODE);
			canvas.drawCircle(centerX(i), centerY(i), r, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), r / 3, paint);
			}
		}
	}
}
