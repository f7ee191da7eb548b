/*
 * Binds material alteration entities as lease records. Each row shows the stock date reformatted,
 * the spec name, the total with its unit, the material name and the supplier, plus a selection
 * icon. The icon is hidden while isCheck is true. Otherwise it marks rows whose alteration id
 * appears in listid. check is only stored and returned. The list is held by reference, so clear()
 * also empties the caller's list.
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
import com.pridavio.guanlibao.singleproject.bean.MaterialDTO;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LeaseRecorAdpter extends BaseAdapter {

	private List<PjMaterialAlterationEntity> listData = new ArrayList<PjMaterialAlterationEntity>();
	private Context context;
	private LayoutInflater listContainer;
	private boolean isCheck;
	private boolean check;
	private List<String> listid;
	/**
	 * Overwritten on each bind, so it only ever holds the entity bound most recently.
	 */
	private PjMaterialAlterationEntity invt;
	/**
	 * Shared across binds; it is reset to null before each parse.
	 */
	String dta = null;


	public LeaseRecorAdpter(List<PjMaterialAlterationEntity> listData, Context context, List<String> listid, boolean isCheck, boolean check) {
		this.listData = listData;
		this.context = context;
		this.isCheck = isCheck;
		this.check = check;
		this.listid = listid;
		listContainer = LayoutInflater.from(context);
	}

	public void setBoolean(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean getCheck() {
		return this.check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getCount() {
		return listData.size();
	}


	public Object getItem(int i) {
		return listData.get(i);
	}


	public long getItemId(int i) {
		return i;
	}

	public void clear() {
		this.listData.clear();
	}

	public List<PjMaterialAlterationEntity> getListData() {
		return listData;
	}

	public void setListData(List<PjMaterialAlterationEntity> listData) {
		this.listData = listData;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		invt = listData.get(position);
		MaterialDTO materialDTO = invt.getMaterialdto();

		ViewHolder holder = null;
		// Rows are inflated and their views looked up only when no recycled view is given.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.zljl_item, null);
			holder = new ViewHolder(convertView);


			holder.selected = (ImageView) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility and icon are set on every bind because recycled rows keep the previous row's
		// state.
		if (isCheck) {
			holder.selected.setVisibility(View.GONE);
		} else {
			holder.selected.setVisibility(View.VISIBLE);
		}
		if (listid.contains(listData.get(position).getAlterationid())) {
			holder.selected.setImageResource(R.drawable.icon_colleague_select);
		} else {
			holder.selected.setImageResource(R.drawable.icon_colleague_no_select);
		}

		SimpleDateFormat sdf;
		// The stock date is read as yyyy-MM-dd and written as yy/MM/dd, so the year drops to two
		// digits and the separators become slashes.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2;
		sdf2 = new SimpleDateFormat("yy/MM/dd");
		// Resetting first means a date that fails to parse leaves dta null, and the date cell
		// shows empty text instead of the previous row's date.
		dta = null;
		try {
			Date d = sdf.parse(invt.getStockdate());
			dta = sdf2.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.n1.setText(dta);
		holder.n2.setText(materialDTO.getSpecname());
		// The total and the unit name are concatenated with no space. Example: 20 and "吨" give
		// "20吨".
		holder.n3.setText(invt.getTotal() + materialDTO.getUnittypename());
		holder.n4.setText(materialDTO.getMaterialname());
		holder.n5.setText(invt.getSuppliername());

		return convertView;
	}

	/**
	 * Caches the five text views of a zljl_item row; the selection icon is assigned separately in
	 * getView.
	 */
	class ViewHolder {
		private TextView n1;
		private TextView n2;
		private TextView n3;
		private TextView n4;
		private TextView n5;
		ImageView selected;

		ViewHolder(View v) {
			n1 = (TextView) v.findViewById(R.id.zl1);
			n2 = (TextView) v.findViewById(R.id.zl2);
			n3 = (TextView) v.findViewById(R.id.zl3);
			n4 = (TextView) v.findViewById(R.id.zl4);
			n5 = (TextView) v.findViewById(R.id.zl5);
		}
	}

}
