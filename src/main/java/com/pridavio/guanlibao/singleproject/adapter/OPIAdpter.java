/*
 * Binds a list of PjMaterialSpecEntity rows to opi_item views, each showing material name with
 * spec, unit type, guide price, minimum price, budget and spec id, plus a selection icon. The
 * icon's image depends on whether the row's spec id appears in listid, and isCheck decides whether
 * the icon is shown at all. Both lists are held by reference, so the caller's own lists are what
 * getView reads and what clear empties.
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
import com.pridavio.guanlibao.singleproject.bean.PjMaterialSpecEntity;

import java.util.ArrayList;
import java.util.List;

public class OPIAdpter extends BaseAdapter {
	private List<PjMaterialSpecEntity> listData = new ArrayList<PjMaterialSpecEntity>();
	/**
	 * Built in the constructor, but getView inflates through LayoutInflater.from(context) on its
	 * own.
	 */
	private LayoutInflater listContainer; // 视图容器
	private Context context;// 运行上下文
	/**
	 * When true, getView hides the selection icon on every row; when false, it shows it.
	 */
	private boolean isCheck;
	private boolean  check;
	/**
	 * Spec ids that count as selected; getView uses List.contains, so the match is by equals on
	 * the spec id.
	 */
	private List<String> listid;

	/**
	 * Overwritten on each getView call with the entity being bound, so it only stands for the
	 * current row during that call.
	 */
	private PjMaterialSpecEntity invt;
	public OPIAdpter(List<PjMaterialSpecEntity> listData, Context context, List<String> listid, boolean isCheck, boolean check2) {
		this.listData = listData;
		this.context = context;
		this.isCheck = isCheck;
		this.check = check2;
		this.listid = listid;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
	}
	
	/**
	 * Changes only what later getView calls do; rows already on screen keep their old icon
	 * visibility until they are rebound.
	 */
	public void setBoolean(boolean isCheck){
		this.isCheck = isCheck;
	}
	
	public boolean getCheck(){
		return check;
	}
	
	public void setCheck(boolean check2){
		this.check = check2;
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}
	
	/**
	 * Clears the caller's list itself, because the constructor stored that list rather than a
	 * copy.
	 */
	public void clear(){
		listData.clear();
	};

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<PjMaterialSpecEntity> getListData(){
		return listData;
	}
	
	public void setListData(List<PjMaterialSpecEntity> listData){
		this.listData = listData;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		invt = listData.get(position);
		// Inflates only when there is no recycled view; a recycled view brings its cached holder
		// in the tag, so each row skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.opi_item, null);
			holder = new ViewHolder(convertView);
			// The selection icon is looked up here rather than in the ViewHolder constructor, and
			// it is cached in the tag with the rest.
			holder.selected = ((ImageView)convertView.findViewById(R.id.selected));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set visibility, because a recycled view keeps whatever state its previous
		// row left.
		if(isCheck){
			holder.selected.setVisibility(View.GONE);
		}else{
			holder.selected.setVisibility(View.VISIBLE);
		}
		// The icon image is picked on every bind for the same reason: a recycled view would
		// otherwise keep the previous row's selected or unselected image.
		if(listid.contains(listData.get(position).getSpecid())){
			holder.selected.setImageResource(R.drawable.icon_colleague_select);
		}else{
			holder.selected.setImageResource(R.drawable.icon_colleague_no_select);
		}
		// Joins the material name and spec with a slash; for example, name "Pipe" and spec "20"
		// give "Pipe/20".
		holder.n1.setText(invt.getMaterialdto().getMaterialname()+"/"+invt.getMaterialdto().getSpecname());
		holder.n3.setText(invt.getMaterialdto().getUnittypename());
		holder.n4.setText(invt.getGuideprice());
		holder.n5.setText(invt.getMinprice());
		holder.n6.setText(invt.getBudget());
		holder.n7.setText(invt.getSpecid());
		return convertView;
	}

	/**
	 * Caches the row's TextViews, which the constructor finds by id; the selection icon is
	 * assigned by getView.
	 */
	class ViewHolder {
		ImageView selected;
		private TextView n1, n2, n3, n4, n5, n6, n7;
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
