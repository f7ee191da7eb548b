package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.GongRenTypeBean;

import java.util.List;

/**
 * Work type list with a selection icon keyed by codeid. listItems and listid are the caller's
 * lists, kept by reference: clear() empties the caller's list, and changes to listid show when a
 * row is next bound.
 */
public class WorkTypeAdapter extends BaseAdapter {

	private List<GongRenTypeBean> listItems;
	private LayoutInflater listContainer;
	private List<String> listid;
	private boolean isCheck;

	public WorkTypeAdapter(Context ct, List<GongRenTypeBean> searchlist, List<String> listid,
			boolean isCheck) {
		this.listContainer = LayoutInflater.from(ct);
		this.listItems = searchlist;
		this.listid = listid;
		this.isCheck = isCheck;
	}

	/**
	 * true hides the selection icon on every row (normal mode); false shows it (delete mode).
	 */
	public void setBoolean(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void clear() {
		listItems.clear();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.layout_worktype_item, null);
			holder = new ViewHolder();
			holder.selected = (ImageView) convertView.findViewById(R.id.selected);
			holder.tv_name = (TextView) convertView.findViewById(R.id.worktypename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GongRenTypeBean bean = listItems.get(position);
		// Both branches are set because a recycled row keeps the previous row's state.
		if (isCheck) {
			holder.selected.setVisibility(View.GONE);
		} else {
			holder.selected.setVisibility(View.VISIBLE);
		}
		if (listid.contains(bean.getCodeid())) {
			holder.selected.setImageResource(R.drawable.icon_colleague_select);
		} else {
			holder.selected.setImageResource(R.drawable.icon_colleague_no_select);
		}
		holder.tv_name.setText(bean.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView selected;
		TextView tv_name;
	}
}
