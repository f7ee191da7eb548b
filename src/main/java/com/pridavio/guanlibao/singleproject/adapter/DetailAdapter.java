package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.DetailphotoBean;

import java.util.List;

/**
 * Grid of a subcontract's sheets: one tile per visa, fine or work settlement, with the sheet's
 * icon and kind. The list passed in is kept by reference, so clear() empties the caller's list.
 */
public class DetailAdapter extends BaseAdapter {

	private List<DetailphotoBean> listItems;
	private LayoutInflater listContainer;

	public DetailAdapter(Context context, List<DetailphotoBean> listItems) {
		this.listItems = listItems;
		this.listContainer = LayoutInflater.from(context);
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
			convertView = listContainer.inflate(R.layout.layout_contractdetailphoto_item, null);
			holder = new ViewHolder();
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// projecttype "1" is a visa, "3" a fine, and any other type the work settlement, the same
		// split the screen uses to open a tile.
		String projecttype = listItems.get(position).getProjecttype();
		if ("1".equals(projecttype)) {
			holder.iv_type.setImageResource(R.drawable.contract_qianzhen);
			holder.tv_type.setText("签证变更单");
		} else if ("3".equals(projecttype)) {
			holder.iv_type.setImageResource(R.drawable.contract_fk);
			holder.tv_type.setText("罚款单");
		} else {
			holder.iv_type.setImageResource(R.drawable.project_contract);
			holder.tv_type.setText("工程量结算单");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_type;
		TextView tv_type;
	}
}
