/*
 * Binds a list of code entries to a list view, showing each entry's name in one text view per row
 * and reusing rows through a holder kept in the view's tag.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;

import java.util.List;

/**
 * List of system codes (payment ways, units or cost categories), one name per row. The list
 * passed in is kept by reference, so clear() empties the caller's list.
 */
public class CodeTypeAdpter extends BaseAdapter {

	private List<XmSysCodeEntity> listData;
	private LayoutInflater listContainer;

	public CodeTypeAdpter(List<XmSysCodeEntity> listData, Context context) {
		this.listData = listData;
		this.listContainer = LayoutInflater.from(context);
	}

	/**
	 * Only empties the data; the list view keeps showing the old rows until the caller calls
	 * notifyDataSetChanged.
	 */
	public void clear() {
		listData.clear();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it changes whenever the list is cleared or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.codetype_item, null);
			holder = new ViewHolder();
			holder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled row still holds the text of the entry it showed
		// before.
		holder.tv_code_name.setText(listData.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_code_name;
	}
}
