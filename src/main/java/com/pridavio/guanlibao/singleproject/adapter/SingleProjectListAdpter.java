/*
 * Binds SingleProject entries to rows that show the project name, a start-to-end period and a
 * round check image. The adapter-wide isCheck flag shows or hides the check image on all rows.
 * Each project's isChecked flag picks the selected or the plain image. The list passed to the
 * constructor or to setListData is kept by reference, and clear empties it.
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
import com.pridavio.guanlibao.singleproject.bean.SingleProject;

import java.util.ArrayList;
import java.util.List;

public class SingleProjectListAdpter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor's argument, so the caller's list, not
	 * this one, is what the adapter shows.
	 */
	private List<SingleProject> listData = new ArrayList<SingleProject>();
	private boolean isCheck = false;

	private Context context;
	
	public SingleProjectListAdpter(Context context, List<SingleProject> listData) {
		this.listData = listData;
		this.context = context;
	}

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * Affects rows as they are rebound, so visible rows change only after the adapter is
	 * refreshed.
	 */
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	public void clear() {
		listData.clear();
	};

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setListData(List<SingleProject> listData) {
		this.listData = listData;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The project is fetched before the view is prepared, so an out-of-range position fails
		// before any inflation.
		SingleProject bean = listData.get(position);
	
		// Inflates and caches lookups only for a new row; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_single_project_list_item, null);
			holder = new ViewHolder();
			holder.iv_round = (ImageView) convertView.findViewById(R.id.iv_round);
			holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.tv_project_time = (TextView) convertView.findViewById(R.id.tv_project_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches run so a recycled row never keeps the visibility it had before.
		if (isCheck) {
			holder.iv_round.setVisibility(View.VISIBLE);
		} else {
			holder.iv_round.setVisibility(View.GONE);
		}

		// Selection is read from the project itself, so it survives view recycling.
		if (bean.isChecked()) {
			holder.iv_round.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_round_selected));
		} else {
			holder.iv_round.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_round));
		}
		
		holder.tv_project_name.setText(bean.getName());
		// Joins the start and end dates with a hyphen; start S and end E give "S-E", and a null
		// date appears as the text "null" through string concatenation.
		holder.tv_project_time.setText(bean.getStartdate() +"-"+ bean.getEnddate());
		return convertView;
	}

	class ViewHolder {
		TextView tv_project_name;
		TextView tv_project_time;
		ImageView iv_round;
	}
}
