/*
 * Reorders grid items by dragging, driven by two fields. startEditMode sets mEditMode and
 * mDragPosition and stops the parent from taking the touch stream. While both are set, each move
 * over another cell calls the adapter's reorderItems and makes that cell the new drag position.
 * Lifting the finger clears only the drag position and reports the drop; mEditMode stays true
 * until stopEditMode. layoutChildren fades whichever cell holds the dragged item.
 */
package com.pridavio.guanlibao.singleproject.view.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.GridView;

/**
 * A GridView whose items can be put in another order: startEditMode(position) (from a long
 * press) picks the item up, moving the finger over another cell moves it there, and lifting the
 * finger drops it. Edit mode can be switched off altogether with setEditModeEnabled(false).
 */
public class DynamicGridView extends GridView {

	public interface OnDropListener {
		void onActionDrop();
	}

	public interface OnDragListener {
		void onDragStarted(int position);

		void onDragPositionsChanged(int oldPosition, int newPosition);
	}

	private boolean mEditModeEnabled = true;
	private boolean mEditMode = false;
	/**
	 * Adapter position of the held item, or INVALID_POSITION when nothing is held.
	 */
	private int mDragPosition = INVALID_POSITION;
	private OnDropListener mDropListener;
	private OnDragListener mDragListener;

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof BaseDynamicGridAdapter) {
			// The column count comes from the adapter, so the grid's columns match what the
			// adapter was built for.
			setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
		}
	}

	public void setEditModeEnabled(boolean enabled) {
		mEditModeEnabled = enabled;
		if (!enabled) {
			// Turning edit mode off also drops any drag in progress.
			stopEditMode();
		}
	}

	public void setOnDropListener(OnDropListener listener) {
		mDropListener = listener;
	}

	public void setOnDragListener(OnDragListener listener) {
		mDragListener = listener;
	}

	/** Picks up the item at position; ignored while edit mode is disabled. */
	public void startEditMode(int position) {
		if (!mEditModeEnabled || position < 0 || position >= getCount()) {
			return;
		}
		mEditMode = true;
		mDragPosition = position;
		if (getParent() != null) {
			// Keeps a scrolling parent from taking the gesture while an item is held.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mDragListener != null) {
			mDragListener.onDragStarted(position);
		}
		// Triggers layoutChildren so the held cell turns faded.
		requestLayout();
	}

	public void stopEditMode() {
		mEditMode = false;
		mDragPosition = INVALID_POSITION;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		requestLayout();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// The item being dragged is shown faded.
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// first + i turns a child index into an adapter position, so fading stays right after
			// scrolling.
			child.setAlpha(mEditMode && first + i == mDragPosition ? 0.5f : 1f);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With nothing held, the grid scrolls and clicks as usual; this includes the time after a
		// drop while mEditMode is still true.
		if (!mEditMode || mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Example: holding position 2 and moving over 5 calls reorderItems(2, 5); items 3 to 5
			// shift back by one and the drag position becomes 5.
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			// With an adapter other than BaseDynamicGridAdapter, moves reorder nothing.
			if (target != INVALID_POSITION && target != mDragPosition
					&& getAdapter() instanceof BaseDynamicGridAdapter) {
				int old = mDragPosition;
				((BaseDynamicGridAdapter) getAdapter()).reorderItems(old, target);
				mDragPosition = target;
				if (mDragListener != null) {
					mDragListener.onDragPositionsChanged(old, target);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The drop clears only the drag position; the next drag needs another startEditMode.
			mDragPosition = INVALID_POSITION;
			requestLayout();
			if (mDropListener != null) {
				mDropListener.onActionDrop();
			}
			return true;
		default:
			return true;
		}
	}
}
