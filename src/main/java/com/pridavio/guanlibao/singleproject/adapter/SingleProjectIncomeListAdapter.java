/*
 * Binds SingleIncomeBean entries to income rows that show pay date, fee type name and fee, each
 * with a round check image. The adapter-wide isCheck flag shows or hides the check image on every
 * row. Each bean's own isCheck picks the selected or the plain round drawable. The list is held by
 * reference, so clear empties the caller's list.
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
import com.pridavio.guanlibao.singleproject.bean.SingleIncomeBean;

import java.util.ArrayList;

public class SingleProjectIncomeListAdapter extends BaseAdapter {

	/**
	 * False by default, which keeps the check images hidden until setCheck(true) is called and the
	 * visible rows are rebound.
	 */
	private boolean isCheck = false;
	private ArrayList<SingleIncomeBean> incomeBeans; // list数据源
	private Context context;

	/**
	 * Keeps the caller's list itself; the adapter reads whatever that list holds at the time
	 * getView runs.
	 */
	public SingleProjectIncomeListAdapter(Context context, ArrayList<SingleIncomeBean> incomeBeans) {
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
		// A null itemView means a fresh inflate with child lookups cached in the tag; a recycled
		// view just reads its tag back.
		if (itemView == null) {
			holder = new ViewHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.layout_single_project_income_item, null);
			holder.tv_fee_date = (TextView) itemView.findViewById(R.id.tv_fee_date);
			holder.tv_pay_type = (TextView) itemView.findViewById(R.id.tv_pay_type);
			holder.tv_fee_amount = (TextView) itemView.findViewById(R.id.tv_fee_amount);
			holder.iv_round = (ImageView) itemView.findViewById(R.id.iv_round);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// Visibility is set on both paths, since a recycled row would otherwise keep the state it
		// had for another bean.
		if (isCheck) {
			holder.iv_round.setVisibility(View.VISIBLE);
		} else {
			holder.iv_round.setVisibility(View.GONE);
		}
		SingleIncomeBean bean = incomeBeans.get(position);

		// The drawable follows the bean's own flag, so selection state lives in the beans and
		// survives scrolling and view reuse.
		if (bean.isCheck()) {
			holder.iv_round.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_round_selected));
		} else {
			holder.iv_round.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_round));
		}

		holder.tv_fee_date.setText(bean.getPaydate());
		// The fee type name is shown in the view cached as tv_pay_type.
		holder.tv_pay_type.setText(bean.getFeetypename());
		holder.tv_fee_amount.setText(bean.getFee());
		return itemView;
	}

	class ViewHolder {
		TextView tv_fee_date;// 日期
		TextView tv_pay_type;// 支付方式
		TextView tv_fee_amount;// 费用金额
		ImageView iv_round;
	}

	public interface OnEnterBtnPressListener {
		void onEnterBtnPress(String displayTxt);
	}

}
