/*
 * Binds material alteration entities to rows showing "materialname/specname" and the count, plus a
 * selection icon. The icon is hidden while isCheck is true. Otherwise it shows the selected or
 * unselected drawable depending on whether listid contains the entity's alteration id. check is
 * only stored here and returned through getCheck and setCheck. The list is held by reference, so
 * clear() and later changes reach the caller's list, and rows update after notifyDataSetChanged.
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

import java.util.ArrayList;
import java.util.List;

public class InitialinventoryAdpter extends BaseAdapter {

	private List<PjMaterialAlterationEntity> listData = new ArrayList<PjMaterialAlterationEntity>();
	private Context context;
	private LayoutInflater listContainer;
	private boolean isCheck;
	private boolean check;
	private List<String> listid;
	/**
	 * Overwritten on every getView call, so it only ever holds the entity bound most recently.
	 */
	private PjMaterialAlterationEntity invt;

	public InitialinventoryAdpter(List<PjMaterialAlterationEntity> listData, Context context, List<String> listid, boolean isCheck, boolean check) {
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

	public void clear() {
		this.listData.clear();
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



	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public List<PjMaterialAlterationEntity> getListData() {
		return listData;
	}

	public void setListData(List<PjMaterialAlterationEntity> listData) {
		this.listData = listData;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		invt = listData.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.qcopi_item, null);
			// The constructor finds the text views; the selection icon is looked up separately,
			// right after.
			holder = new ViewHolder(convertView);


			holder.selected = (ImageView) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Visibility and icon are reset on every bind so a recycled row does not keep the state of
		// the row it showed before.
		if (isCheck) {
			holder.selected.setVisibility(View.GONE);
		} else {
			holder.selected.setVisibility(View.VISIBLE);
		}
		// Example: if listid contains "X7", the entity with alteration id "X7" shows
		// icon_colleague_select.
		if (listid.contains(listData.get(position).getAlterationid())) {
			holder.selected.setImageResource(R.drawable.icon_colleague_select);
		} else {
			holder.selected.setImageResource(R.drawable.icon_colleague_no_select);
		}

		// Example: material name "A" with spec name "B" shows "A/B"; the parentheses do not change
		// the result.
		holder.n1.setText(invt.getMaterialdto().getMaterialname() + "/" + (invt.getMaterialdto().getSpecname()));

		holder.n5.setText(invt.getCount());

		return convertView;
	}

	/**
	 * Built once for each inflated row and kept in the row's tag for reuse.
	 */
	class ViewHolder {
		private TextView n1;
		private TextView n2;
		private TextView n3;
		private TextView n4;
		private TextView n5;
		private TextView n6;
		private TextView n7;
		ImageView selected;

		ViewHolder(View v) {
			n1 = (TextView) v.findViewById(R.id.op1);
			n2 = (TextView) v.findViewById(R.id.op2);
			n3 = (TextView) v.findViewById(R.id.op3);
			n4 = (TextView) v.findViewById(R.id.op4);
			n5 = (TextView) v.findViewById(R.id.op5);
			n6 = (TextView) v.findViewById(R.id.budgetop);
			n7 = (TextView) v.findViewById(R.id.specidop);
		}
	}

}
