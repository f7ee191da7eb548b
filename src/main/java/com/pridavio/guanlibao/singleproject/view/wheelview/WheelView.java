/*
 * Draws and drives a vertical picker wheel. Items sit in rows of itemHeight around the middle
 * band, shifted by scrollingOffset. doScroll is the single place that moves the wheel: it adds
 * pixels to the offset and turns each whole item height into a step of currentItem through
 * setCurrentItem, which notifies the listeners. Touch moves call doScroll directly. A fling or
 * settle runs a Scroller whose frames animationStep feeds to doScroll, and when the scroller ends,
 * onScrollerDone either settles the nearest item into the band or snaps the offset to zero.
 */
package com.pridavio.guanlibao.singleproject.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's items in a column, the current one in the middle band. Dragging
 * or flinging turns the wheel, and when it stops the nearest item settles in the band. A cyclic
 * wheel runs on from the last item to the first. Changing listeners hear every change of the
 * current item.
 */
public class WheelView extends View {

	/** The listener type screens name as WheelView.OnWheelChangedListener. */
	public interface OnWheelChangedListener
			extends com.pridavio.guanlibao.singleproject.view.wheelview.OnWheelChangedListener {
	}

	/**
	 * Rows the view asks room for in onMeasure, unless setVisibleItems changes it.
	 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * Length of the settle animation in milliseconds.
	 */
	private static final int SETTLE_DURATION = 300;
	private static final int COLOR_CURRENT = 0xFF222222;
	private static final int COLOR_OTHER = 0xFF888888;
	private static final int COLOR_BAND = 0xFFDDDDDD;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic = false;

	/**
	 * Called from setCurrentItem in the order they were added, each time the current item really
	 * changes.
	 */
	private final List<com.pridavio.guanlibao.singleproject.view.wheelview.OnWheelChangedListener> changingListeners =
			new ArrayList<com.pridavio.guanlibao.singleproject.view.wheelview.OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final float textSize;
	/**
	 * With 18 sp at a scaled density of 2.0, textSize is 36 px and itemHeight is (int)(79.2) = 79
	 * px.
	 */
	private final int itemHeight;

	/** How far, in pixels, the items are shifted from their rest place (positive: down). */
	private int scrollingOffset = 0;
	private final Scroller scroller;
	private int lastScrollY;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downY;
	private float lastTouchY;
	private boolean dragging = false;

	/**
	 * One animation frame. The scroller's move since the last frame goes to doScroll with its sign
	 * flipped, so a run from 0 to -t shifts the items by +t in all.
	 */
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			if (!scroller.computeScrollOffset()) {
				onScrollerDone();
				return;
			}
			int y = scroller.getCurrY();
			int delta = lastScrollY - y;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// Reposted every frame until computeScrollOffset reports the scroller finished.
			postOnAnimation(this);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
		itemHeight = (int) (textSize * 2.2f);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(COLOR_BAND);
		bandPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The current item is clamped without notifying listeners. For example, current 7 with a
		// 5-item adapter becomes 4, and with an empty adapter it becomes 0.
		scrollingOffset = 0;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		// At least one row is kept, so onMeasure never asks for zero height.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index the current item (wrapped on a cyclic wheel, kept in range otherwise). */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps negative indexes too: with 5 items, -1 gives ((-1 % 5) + 5) % 5 = 4, and 7
			// gives 2.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners hear only a real change, but the view is redrawn in every case.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (com.pridavio.guanlibao.singleproject.view.wheelview.OnWheelChangedListener l
					: new ArrayList<com.pridavio.guanlibao.singleproject.view.wheelview.OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	/** The text of the item at index, or null without such an item. */
	public String getTextItem(int index) {
		if (adapter == null || getItemsCount() == 0) {
			return null;
		}
		int count = getItemsCount();
		if (cyclic) {
			// On a plain wheel the index goes to the adapter unchanged, and the adapter decides
			// what an out-of-range index gives.
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	public void addChangingListener(
			com.pridavio.guanlibao.singleproject.view.wheelview.OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Shifts the items by delta pixels, moving the current item once per item height passed. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero. With itemHeight 80, currentItem 3 and an offset
		// of 170, steps is 2, pos is 1 and the offset left is 10; an offset of -170 gives pos 5
		// instead.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (!cyclic) {
			// Example at the top: current 1, offset 250, height 80 gives pos -2. Steps is then cut
			// to 1 and the offset to 80 + 40 = 120, so item 0 becomes current with 40 px left
			// over.
			if (pos <= 0) {
				steps = currentItem;
				pos = 0;
				// No items above the first: it cannot go lower than the middle.
				scrollingOffset = Math.min(scrollingOffset, steps * itemHeight + itemHeight / 2);
			}
			if (pos >= count - 1) {
				steps = currentItem - (count - 1);
				pos = count - 1;
				// The mirror case at the bottom: the last item can rise at most half an item above
				// the band.
				scrollingOffset = Math.max(scrollingOffset, steps * itemHeight - itemHeight / 2);
			}
		}
		int offset = scrollingOffset - steps * itemHeight;
		// During a drag this can notify listeners several times as rows pass the band.
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		// Only the part below one item height is kept, now measured from the new current item.
		scrollingOffset = offset;
		invalidate();
	}

	private void onScrollerDone() {
		// An offset within 1 px counts as at rest and is snapped to zero without animation.
		if (Math.abs(scrollingOffset) > 1) {
			settle();
		} else {
			scrollingOffset = 0;
			finishScrolling();
		}
	}

	/** Animates the nearest item into the middle band. */
	private void settle() {
		// Target is the shift still to apply. With height 80, offset 10 gives -10, back onto the
		// current item. Offset 50 is past half, so it gives 30, reaching 80, which doScroll turns
		// into one step to the item above.
		int target = -scrollingOffset;
		if (scrollingOffset > itemHeight / 2) {
			target = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			target = -itemHeight - scrollingOffset;
		}
		if (!cyclic) {
			// Never settle beyond the first or last item.
			if (currentItem == 0 && scrollingOffset + target > 0) {
				// At item 0, offset 50 would become target 30 and end at 80. Instead the wheel
				// returns by -50.
				target = -scrollingOffset;
			} else if (currentItem == getItemsCount() - 1 && scrollingOffset + target < 0) {
				target = -scrollingOffset;
			}
		}
		lastScrollY = 0;
		// The scroller runs from 0 to -target, which animationStep turns into a total shift of
		// +target.
		scroller.startScroll(0, 0, 0, -target, SETTLE_DURATION);
		// Any pending frame is dropped first, so only one chain of animationStep runs at a time.
		removeCallbacks(animationStep);
		postOnAnimation(animationStep);
	}

	private void finishScrolling() {
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed when disabled or empty, so they never reach views behind the
		// wheel.
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the gesture over once the finger moves
				// vertically.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (!scroller.isFinished()) {
				// A touch stops a turning wheel where it is.
				scroller.forceFinished(true);
				removeCallbacks(animationStep);
			}
			downY = y;
			lastTouchY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within the touch slop is not a drag, so a tap does not turn the wheel.
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int delta = (int) (y - lastTouchY);
				doScroll(delta);
				// The part below one pixel is kept for the next move.
				lastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second, capped at the system maximum.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Only a real drag ending in ACTION_UP and faster than the minimum flings. A cancel or
			// a slow release settles instead.
			if (dragging && event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				// The bounds are wide, so the fling's own slowing, not the scroller's limits,
				// decides where it stops.
				scroller.fling(0, 0, 0, (int) -velocity, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				removeCallbacks(animationStep);
				postOnAnimation(animationStep);
			} else if (scroller.isFinished()) {
				onScrollerDone();
			}
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is counted in digit widths: a longest item of 6 characters asks for 8 widths of
		// "0", and no adapter assumes 4 characters.
		int maxLen = adapter == null ? 4 : Math.max(2, adapter.getMaximumLength());
		int wantW = (int) (textPaint.measureText("0") * (maxLen + 2)) + getPaddingLeft() + getPaddingRight();
		int wantH = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		float half = itemHeight / 2f;
		canvas.drawLine(0, centerY - half, getWidth(), centerY - half, bandPaint);
		canvas.drawLine(0, centerY + half, getWidth(), centerY + half, bandPaint);
		if (count == 0) {
			return;
		}
		// With 5 visible items, reach is 3, so 7 rows from -3 to 3 are drawn. The extra row on
		// each side shows rows sliding in during a scroll.
		int reach = visibleItems / 2 + 1;
		// This shift puts the text's vertical middle on each row's y.
		float baseline = -(textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = -reach; i <= reach; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - centerY) / itemHeight;
			// The row within half an item of the band gets the current colour. Alpha fades with
			// distance down to 25%: with reach 3, distance 2 gives 1 - 2/4 = 0.5, about 127.
			textPaint.setColor(distance < 0.5f ? COLOR_CURRENT : COLOR_OTHER);
			textPaint.setAlpha((int) (255 * Math.max(0.25f, 1f - distance / (reach + 1))));
			canvas.drawText(text, centerX, y + baseline, textPaint);
		}
	}
}
