/*
 * Backs a grid of menu cells from a list of WzBean, reusing each cell's views through a holder in
 * its tag and setting icon and name on every bind so recycled cells never show an old entry.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.WzBean;

import java.util.List;

/**
 * Icon grid of the materials menu: each cell shows a WzBean's icon above its name.
 */
public class WzAdpter extends BaseAdapter {

	private List<WzBean> listData;
	private LayoutInflater listContainer;

	/**
	 * The list is kept by reference and there is no clear method, so the grid changes only when
	 * the caller edits this list and notifies.
	 */
	public WzAdpter(List<WzBean> listData, Context context) {
		this.listData = listData;
		this.listContainer = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.wz_item, null);
			holder = new ViewHolder();
			holder.iv_wz = (ImageView) convertView.findViewById(R.id.iv_wz);
			holder.tv_wz = (TextView) convertView.findViewById(R.id.tv_wz);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WzBean bean = listData.get(position);
		// photo_id must be a drawable resource id, since setImageResource loads it directly.
		holder.iv_wz.setImageResource(bean.getPhoto_id());
		holder.tv_wz.setText(bean.getPhoto_name());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_wz;
		TextView tv_wz;
	}
}
