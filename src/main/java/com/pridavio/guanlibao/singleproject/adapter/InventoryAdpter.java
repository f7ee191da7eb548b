package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.MaterialDTO;
import com.pridavio.guanlibao.singleproject.bean.PjStockDetailEntity;

import java.util.List;

/**
 * Stock statistics: one row per spec with its material/spec name, unit and quantity in stock. The
 * list passed in is kept by reference, so clear() empties the caller's list.
 */
public class InventoryAdpter extends BaseAdapter {

	private List<PjStockDetailEntity> listData;
	private LayoutInflater listContainer;

	public InventoryAdpter(List<PjStockDetailEntity> listData, Context context) {
		this.listData = listData;
		this.listContainer = LayoutInflater.from(context);
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.inventory_statistics_item, null);
			holder = new ViewHolder();
			holder.tv_material = (TextView) convertView.findViewById(R.id.tv_material);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PjStockDetailEntity stock = listData.get(position);
		MaterialDTO material = stock.getMaterialdto();
		// Material and spec are joined with "/", e.g. "钢管/48mm". A row without its material
		// shows blanks rather than the previous row's text.
		if (material != null) {
			holder.tv_material.setText(material.getMaterialname() + "/" + material.getSpecname());
			holder.tv_unit.setText(material.getUnittypename());
		} else {
			holder.tv_material.setText("");
			holder.tv_unit.setText("");
		}
		holder.tv_count.setText(stock.getCount());
		return convertView;
	}

	class ViewHolder {
		TextView tv_material;
		TextView tv_unit;
		TextView tv_count;
	}
}
