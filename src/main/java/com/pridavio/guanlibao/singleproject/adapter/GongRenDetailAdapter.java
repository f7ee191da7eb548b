/*
 * Lists monthly attendance. Each bean supplies a month and a day count, shown as "<month>月出勤天数"
 * and "<dates>天". Rows are recycled, and a ViewHolder caches their two text views.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.GongRenDetailBean;

import java.util.List;

public class GongRenDetailAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference, so clear() empties it too. The owner must call
	 * notifyDataSetChanged afterwards for the list view to update.
	 */
	private List<GongRenDetailBean> listItems;
	private LayoutInflater listContainer; // 视图容器
	private Context context;

	public GongRenDetailAdapter(Context ct,List<GongRenDetailBean> searchlist) {
		this.context = ct;
		listContainer = LayoutInflater.from(context);
		this.listItems = searchlist;
	}


	public void clear() {
		this.listItems.clear();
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

		// 自定义视图
		ViewHolder holder = null;
		// Inflation and view lookup happen only for new rows. Recycled rows get their holder back
		// from the tag.
		if (convertView == null) {

			// 获取listItem布局文件的视图
			convertView = listContainer.inflate(
					R.layout.layout_gongrendetail_item, null);

			holder = new ViewHolder();
			holder.tv_month = (TextView) convertView
					.findViewById(R.id.tv_month);
			holder.tv_dates = (TextView) convertView
					.findViewById(R.id.tv_dates);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GongRenDetailBean c = listItems.get(position);
		// Example: month 3 with 22 dates gives "3月出勤天数" and "22天".
		String strmonth = c.getMonth()+"月出勤天数";
		String strdates = c.getDates()+"天";
		holder.tv_dates.setText(strdates);
		holder.tv_month.setText(strmonth);

		return convertView;
	}

	class ViewHolder {
		TextView tv_month;
		TextView tv_dates;
	}

}
