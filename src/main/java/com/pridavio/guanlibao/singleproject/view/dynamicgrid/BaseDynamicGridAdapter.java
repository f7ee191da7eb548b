package com.pridavio.guanlibao.singleproject.view.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter base for a DynamicGridView. It works on the caller's own list, so a reorder made by
 * dragging shows in that list too (the screen's positions keep matching the grid).
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<Object> mItems;
	private final int mColumnCount;

	@SuppressWarnings("unchecked")
	protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		mContext = context;
		mItems = (List<Object>) items;
		mColumnCount = columnCount;
	}

	public Context getContext() {
		return mContext;
	}

	public int getColumnCount() {
		return mColumnCount;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Moves the item at from to to, shifting the ones between. */
	public void reorderItems(int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= getCount() || to >= getCount()) {
			return;
		}
		Object item = mItems.remove(from);
		mItems.add(to, item);
		notifyDataSetChanged();
	}
}
