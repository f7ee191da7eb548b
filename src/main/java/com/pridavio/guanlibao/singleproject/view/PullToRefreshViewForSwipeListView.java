package com.pridavio.guanlibao.singleproject.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same pull to refresh for the swipe-menu project list: sideways swipes stay with the list;
 * pull down at its start to refresh, pull up at its end to load the next page. The screen ends
 * each with onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshViewForSwipeListView extends PullRefreshLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshViewForSwipeListView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshViewForSwipeListView view);
	}

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshViewForSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	void fireHeaderRefresh() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		} else {
			onHeaderRefreshComplete();
		}
	}

	@Override
	void fireFooterRefresh() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		} else {
			onFooterRefreshComplete();
		}
	}
}
