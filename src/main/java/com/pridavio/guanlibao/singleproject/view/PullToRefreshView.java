package com.pridavio.guanlibao.singleproject.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wraps a list (or any content): pull down at its start to refresh, pull up at its end to load
 * the next page. The screen ends each with onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends PullRefreshLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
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
