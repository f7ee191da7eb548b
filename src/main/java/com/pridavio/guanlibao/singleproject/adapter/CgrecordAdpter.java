/*
 * Lists purchase records with supplier, total and a reformatted stock date, plus a selection icon
 * per row. Two inputs control the icon. isCheck, set in the constructor or through setBoolean,
 * hides the icon when true. listid holds the alteration numbers of selected records, and those
 * records get the selected image. getView reads both on every bind, so callers change them and
 * then refresh the list.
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
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CgrecordAdpter extends BaseAdapter {

	private Context context;
	private List<PjMaterialAlterationEntity> listData = new ArrayList<PjMaterialAlterationEntity>();
	private PjMaterialAlterationEntity invt;
	private boolean isCheck;
	/**
	 * check is only stored and returned through getCheck and setCheck; getView does not read it.
	 */
	private boolean check;
	/**
	 * listid is held by reference, so changes the caller makes to that list take effect at the
	 * next bind.
	 */
	private List<String> listid;
	private LayoutInflater listContainer;
	

	public void setBoolean(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public CgrecordAdpter(List<PjMaterialAlterationEntity> listData, Context context,List<String> listid,boolean isCheck,boolean check) {
		super();
		this.listData = listData;
		this.context = context;
		this.isCheck = isCheck;
		this.check = check;
		this.listid = listid;
		listContainer = LayoutInflater.from(context);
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

	public void clear() {
		listData.clear();
	}

	public List<PjMaterialAlterationEntity> getListData() {
		return listData;
	}

	/**
	 * Replaces the backing list; the rows change only after the list view is refreshed.
	 */
	public void setListData(List<PjMaterialAlterationEntity> listData) {
		this.listData = listData;
	}

	String dta = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		invt = listData.get(position);
		ViewHolder holder = null;

		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cgjl_item, null);
			holder = new ViewHolder(convertView);
			// The selection icon is looked up here rather than in the ViewHolder constructor, and
			// is cached with the rest of the holder.
			holder.selected = (ImageView) convertView.findViewById(R.id.selected);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		if (isCheck) {
			holder.selected.setVisibility(View.GONE);
		} else {
			holder.selected.setVisibility(View.VISIBLE);
		}
		// Selection is matched by alteration number, not by position, so it stays attached to the
		// same record when the list order changes.
		if (listid.contains(listData.get(position).getAlterationno())) {
			holder.selected.setImageResource(R.drawable.icon_colleague_select);
		} else {
			holder.selected.setImageResource(R.drawable.icon_colleague_no_select);
		}

		// The stock date is read as year-month-day with dashes and written back with slashes.
		// parse(String) reads from the start of the text, so any text after the date part is
		// ignored. On a ParseException the raw value is shown unchanged.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
		try {
			Date d = sdf1.parse(invt.getStockdate());
			dta = sdf2.format(d);
		} catch (ParseException e) {
			dta = invt.getStockdate();
			e.printStackTrace();
		}

		holder.supplierText.setText(invt.getSuppliername());
		holder.totalText.setText(invt.getTotal());
		holder.dateText.setText(dta);

		return convertView;
	}

	class ViewHolder {

		private TextView supplierText;
		private TextView totalText;// 总金额
		private TextView extraText;
		private TextView dateText;
		private TextView alterationIdText;
		ImageView selected;

		ViewHolder(View view) {

			supplierText = (TextView) view.findViewById(R.id.cg1);
			totalText = (TextView) view.findViewById(R.id.cg2);
			extraText = (TextView) view.findViewById(R.id.cg3);
			dateText = (TextView) view.findViewById(R.id.cg4);
			alterationIdText = (TextView) view.findViewById(R.id.alteration_id);

		}
	}

}
