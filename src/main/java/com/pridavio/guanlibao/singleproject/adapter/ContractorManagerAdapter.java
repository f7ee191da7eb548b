/*
 * Binds ContractorManagerBean rows to a list item with the contractor name, a phone image and a
 * selection icon. It keeps the caller's row list and a shared listid of selected subcontractor
 * ids, and when isCheck is true the selection icon is hidden for every row. Tapping the phone
 * image passes that row's telephone value and the context to Tools.call.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.ContractorManagerBean;

import java.util.List;

public class ContractorManagerAdapter extends BaseAdapter {

	private Context context;
	private boolean isCheck;
	private LayoutInflater listContainer;
	private List<ContractorManagerBean> listItems;
	/**
	 * Subcontractor ids currently selected; each row's getSubcontractorid() is compared against
	 * this list on every bind.
	 */
	private List<String> listid;
	
	public ContractorManagerAdapter(Context ct, List<ContractorManagerBean> searchlist,List<String> listid,boolean isCheck) {
		context = ct;
		listContainer = LayoutInflater.from(context);
		listItems = searchlist;
		this.listid=listid;
		this.isCheck=isCheck;
	}

	/**
	 * Only stores the flag; existing rows change after the caller calls notifyDataSetChanged.
	 */
	public void setBoolean(boolean isCheck)
	{
		this.isCheck=isCheck;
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

	public void setList(List<ContractorManagerBean> list) {
		this.listItems = list;
	}

	public List<ContractorManagerBean> getList() {
		return listItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.layout_contractor_item, null);
			holder = new ViewHolder();
			holder.tv_contract_name = (TextView) convertView.findViewById(R.id.contract_name);
			holder.telphone = (ImageView) convertView.findViewById(R.id.telphone);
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

		if (listid.contains(listItems.get(position).getSubcontractorid())) {
			holder.selected.setImageResource(R.drawable.icon_colleague_select);
		}else{
			holder.selected.setImageResource(R.drawable.icon_colleague_no_select);
		}
		final ContractorManagerBean c = listItems.get(position);

		String name = c.getName();

		holder.tv_contract_name.setText(name);
		// The listener is attached on every bind, not only at inflation, because a recycled row
		// would otherwise keep calling the contractor captured for the row it first showed.
		holder.telphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.call(c.getTelphone(), context);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_contract_name;
		ImageView telphone;
		ImageView selected;
	}

}
