package com.pridavio.guanlibao.singleproject.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull logic shared by PullToRefreshView and PullToRefreshViewForSwipeListView. A header bar
 * sits just above the content and a footer bar just below it, both out of sight. Pulling down
 * while the content (the list, or whatever child the layout holds) is at its start scrolls the
 * header in; pulling up while it is at its end scrolls the footer in. Let go beyond the bar's
 * height and the refresh fires; the bar stays until the screen calls the matching complete
 * method. With no content child the layout counts as being at both its start and its end.
 */
abstract class PullRefreshLayout extends LinearLayout {
	private static final int IDLE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;
	private static final int REFRESHING_HEADER = 3;
	private static final int REFRESHING_FOOTER = 4;

	private static final String HEADER_PULL = "下拉刷新";
	private static final String HEADER_RELEASE = "松开刷新";
	private static final String HEADER_REFRESHING = "正在刷新...";
	private static final String FOOTER_PULL = "上拉加载更多";
	private static final String FOOTER_RELEASE = "松开加载更多";
	private static final String FOOTER_REFRESHING = "正在加载...";

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mBarHeight;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mState = IDLE;
	private boolean mFooterEnabled = true;

	PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		mHeaderView = makeBar(HEADER_PULL);
		LayoutParams hlp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		hlp.topMargin = -mBarHeight;
		addView(mHeaderView, 0, hlp);

		mFooterView = makeBar(FOOTER_PULL);
		LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		flp.bottomMargin = -mBarHeight;
		addView(mFooterView, flp);
	}

	private TextView makeBar(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(14);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout's children were added after the footer: move it back to the end.
		LayoutParams flp = (LayoutParams) mFooterView.getLayoutParams();
		removeView(mFooterView);
		addView(mFooterView, flp);
	}

	/** Fires the screen's header refresh listener. */
	abstract void fireHeaderRefresh();

	/** Fires the screen's footer refresh listener. */
	abstract void fireFooterRefresh();

	/** The child being pulled: the first visible child that is not a bar, or null. */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != mHeaderView && v != mFooterView && v.getVisibility() == View.VISIBLE) {
				return v;
			}
		}
		return null;
	}

	private boolean isContentAtStart() {
		View content = getContentView();
		return content == null || !content.canScrollVertically(-1);
	}

	private boolean isContentAtEnd() {
		View content = getContentView();
		return content == null || !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			return startPullIfNeeded(ev);
		default:
			return false;
		}
	}

	/** Enters a pull state when the finger moved far enough, mostly vertically, at an edge. */
	private boolean startPullIfNeeded(MotionEvent ev) {
		if (mState != IDLE) {
			return mState == PULL_HEADER || mState == PULL_FOOTER;
		}
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && isContentAtStart()) {
			mState = PULL_HEADER;
			mDownY = ev.getY();
			return true;
		}
		if (dy < 0 && mFooterEnabled && isContentAtEnd()) {
			mState = PULL_FOOTER;
			mDownY = ev.getY();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Nothing under the finger took the touch: keep it so a pull can start here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mState == IDLE) {
				startPullIfNeeded(ev);
			}
			if (mState == PULL_HEADER) {
				int d = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
				scrollTo(0, -d);
				mHeaderView.setText(d >= mBarHeight ? HEADER_RELEASE : HEADER_PULL);
			} else if (mState == PULL_FOOTER) {
				int d = Math.max(0, (int) ((mDownY - ev.getY()) / 2));
				scrollTo(0, d);
				mFooterView.setText(d >= mBarHeight ? FOOTER_RELEASE : FOOTER_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == PULL_HEADER) {
				if (-getScrollY() >= mBarHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					mState = REFRESHING_HEADER;
					scrollTo(0, -mBarHeight);
					mHeaderView.setText(HEADER_REFRESHING);
					fireHeaderRefresh();
				} else {
					onHeaderRefreshComplete();
				}
			} else if (mState == PULL_FOOTER) {
				if (getScrollY() >= mBarHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					mState = REFRESHING_FOOTER;
					scrollTo(0, mBarHeight);
					mFooterView.setText(FOOTER_REFRESHING);
					fireFooterRefresh();
				} else {
					onFooterRefreshComplete();
				}
			}
			return true;
		default:
			return true;
		}
	}

	/** Hides the header again after a header refresh. */
	public void onHeaderRefreshComplete() {
		if (mState == PULL_HEADER || mState == REFRESHING_HEADER) {
			mState = IDLE;
		}
		if (getScrollY() < 0) {
			scrollTo(0, 0);
		}
		mHeaderView.setText(HEADER_PULL);
	}

	/** Hides the footer again after a footer refresh. */
	public void onFooterRefreshComplete() {
		if (mState == PULL_FOOTER || mState == REFRESHING_FOOTER) {
			mState = IDLE;
		}
		if (getScrollY() > 0) {
			scrollTo(0, 0);
		}
		mFooterView.setText(FOOTER_PULL);
	}

	/** No more pages: pulling up no longer loads. */
	public void setfooterhidden() {
		mFooterEnabled = false;
		mFooterView.setVisibility(View.GONE);
		onFooterRefreshComplete();
	}

	/** More pages may follow: pulling up loads again. */
	public void setfootervisible() {
		mFooterEnabled = true;
		mFooterView.setVisibility(View.VISIBLE);
	}
}
