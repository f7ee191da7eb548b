/*
 * Binds SingleCostBean entries to cost rows that show pay date, name, fee type name and fee, each
 * with a round check image. The adapter-wide isCheck flag decides whether the check image is
 * visible on all rows. Each bean's own isCheck decides whether that row draws the selected or the
 * plain round image. The bean list is held by reference, so clear empties the caller's list.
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
import com.pridavio.guanlibao.singleproject.bean.SingleCostBean;

import java.util.ArrayList;

public class SingleProjectCostListAdapter extends BaseAdapter {

	/**
	 * Starts false, so check images stay hidden until setCheck(true) is called and the rows are
	 * rebound.
	 */
	private boolean isCheck = false;
	private ArrayList<SingleCostBean> incomeBeans; // list数据源
	private Context context;

	/**
	 * Stores the caller's list rather than a copy; later changes to it show up once the adapter is
	 * refreshed.
	 */
	public SingleProjectCostListAdapter(Context context, ArrayList<SingleCostBean> incomeBeans) {
		this.incomeBeans = incomeBeans;
		this.context = context;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void clear() {
		incomeBeans.clear();
	}

	@Override
	public int getCount() {
		return incomeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return incomeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up child views only when no recycled view is passed in; otherwise it
		// reuses the holder kept in the tag.
		if (itemView == null) {
			holder = new ViewHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.layout_single_project_cost_item, null);
			holder.tv_cost_date = (TextView) itemView.findViewById(R.id.tv_cost_date);
			holder.tv_supplier_name = (TextView) itemView.findViewById(R.id.tv_supplier_name);
			holder.tv_cost_type = (TextView) itemView.findViewById(R.id.tv_cost_type);
			holder.tv_cost_amount = (TextView) itemView.findViewById(R.id.tv_cost_amount);
			holder.iv_round = (ImageView) itemView.findViewById(R.id.iv_round);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// Both branches set visibility, because a recycled row view carries over its last
		// visibility.
		if (isCheck) {
			holder.iv_round.setVisibility(View.VISIBLE);
		} else {
			holder.iv_round.setVisibility(View.GONE);
		}
		SingleCostBean bean = incomeBeans.get(position);

		// Per-row selection comes from the bean, so toggling a row means changing the bean's flag
		// and then refreshing the adapter.
		if (bean.isCheck()) {
			holder.iv_round.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_round_selected));
		} else {
			holder.iv_round.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_round));
		}
		
		holder.tv_cost_date.setText(bean.getPaydate());
		// The row's name goes into the view cached as tv_supplier_name.
		holder.tv_supplier_name.setText(bean.getName());
		holder.tv_cost_type.setText(bean.getFeetypename());
		holder.tv_cost_amount.setText(bean.getFee());
		return itemView;
	}

	class ViewHolder {
		TextView tv_cost_date;// 日期
		TextView tv_supplier_name;// 供应商
		TextView tv_cost_type;// 费用类型
		TextView tv_cost_amount;// 费用金额
		ImageView iv_round;
	}

	public interface OnEnterBtnPressListener {
		void onEnterBtnPress(String displayTxt);
	}

}
