/*
 * Binds a list of ContractMessageBean rows to a list item that shows a formatted creation date, an
 * amount in yuan and a selection icon. The caller shares two lists by reference: the rows, and
 * listid, which holds the detail ids of the selected rows. getView reads both lists on every bind,
 * so changes to either appear once the caller triggers a redraw. When isCheck is true, whether it
 * came from the constructor or from setBoolean, every row's selection icon is hidden.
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
import com.pridavio.guanlibao.singleproject.bean.ContractMessageBean;

import java.util.List;

public class ContractMessageAdapter extends BaseAdapter {

	private Context context;
	private boolean isCheck;
	private LayoutInflater listContainer;
	private List<ContractMessageBean> listItems;
	/**
	 * Holds the detail ids of the selected rows; a row shows the selected icon when its
	 * getDetailid() is in this list.
	 */
	private List<String> listid;
	
	public ContractMessageAdapter(Context ct, List<ContractMessageBean> searchlist,List<String> listid,boolean isCheck) {
		context = ct;
		listContainer = LayoutInflater.from(context);
		listItems = searchlist;
		this.listid=listid;
		this.isCheck=isCheck;
	}

	/**
	 * Only stores the flag, so visible rows change only after notifyDataSetChanged makes getView
	 * run again.
	 */
	public void setBoolean(boolean isCheck)
	{
		this.isCheck=isCheck;
	}
	
	/**
	 * Empties in place the list last given to the constructor or setList, so the caller holding
	 * that same list object sees it emptied as well.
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
		return position;
	}

	public void setList(List<ContractMessageBean> list) {
		this.listItems = list;
	}

	public List<ContractMessageBean> getList() {
		return listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.layout_contractormessage_item, null);
			holder = new ViewHolder();
			holder.tv_contract_date = (TextView) convertView.findViewById(R.id.contract_name);
			holder.tv_contract_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			holder.selected=(ImageView) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (isCheck) {
			holder.selected.setVisibility(View.GONE);
		} 	else{
			holder.selected.setVisibility(View.VISIBLE);
		}

		if (listid.contains(listItems.get(position).getDetailid())) {
			holder.selected.setImageResource(R.drawable.icon_colleague_select);
		}else{
			holder.selected.setImageResource(R.drawable.icon_colleague_no_select);
		}
		final ContractMessageBean c = listItems.get(position);

		String fee = c.getWorkload() + "元";

		// The last 9 characters are cut off, then dashes become slashes: a yyyy-MM-dd HH:mm:ss
		// value becomes yyyy/MM/dd. A value shorter than 9 characters makes substring throw.
		String dates = c.getCreatetime();

		dates = dates.substring(0, dates.length() - 9);

		dates = dates.replaceAll("-", "/");

		holder.tv_contract_date.setText(dates);
		holder.tv_contract_fee.setText(fee);

		return convertView;
	}

	class ViewHolder {
		TextView tv_contract_fee;
		TextView tv_contract_date;
		ImageView selected;
	}

}
