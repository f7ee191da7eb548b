/*
 * Shows one payment per row in a list view, reading date, title, payment way name and fee from
 * each bean and reusing rows through a holder kept in the view's tag.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.KuanXiangMsgBean;

import java.util.List;

/**
 * Payments made to a subcontractor: date, contract, payment way and amount on each row. The list
 * passed in is kept by reference, so clear() empties the caller's list.
 */
public class KuanXiangMessageAdapter extends BaseAdapter {

	private List<KuanXiangMsgBean> listItems;
	private LayoutInflater listContainer;

	public KuanXiangMessageAdapter(Context context, List<KuanXiangMsgBean> listItems) {
		this.listItems = listItems;
		this.listContainer = LayoutInflater.from(context);
	}

	/**
	 * Empties the caller's list but does not notify the view; the caller must call
	 * notifyDataSetChanged to drop the shown rows.
	 */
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
		// Ids are positions, so they shift when the list is cleared or refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent only when no row can be reused; later binds go through the
			// stored holder.
			convertView = listContainer.inflate(R.layout.layout_kuanxiangmessage_item, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
			holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every bind, because a recycled row keeps the text of the
		// payment it showed before.
		KuanXiangMsgBean bean = listItems.get(position);
		holder.tv_date.setText(bean.getPaydate());
		holder.tv_title.setText(bean.getTitle());
		holder.tv_paytype.setText(bean.getPaytypename());
		// The amount gets the suffix 元, so 1200.00 shows as "1200.00元".
		holder.tv_fee.setText(bean.getFee() + "元");
		return convertView;
	}

	class ViewHolder {
		TextView tv_date;
		TextView tv_title;
		TextView tv_paytype;
		TextView tv_fee;
	}
}
