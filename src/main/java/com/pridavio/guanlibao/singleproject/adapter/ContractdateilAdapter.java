/*
 * Binds FenBaoContractDatileBean rows to a four-field item showing name, price, quantity and
 * amount. For each row, getView uses the integer value of getRelworkload() to choose between the
 * real and the planned quantity and amount; the rest is view-holder reuse over the list passed to
 * the constructor.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractDatileBean;

import java.util.List;

public class ContractdateilAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private List<FenBaoContractDatileBean> listItems;

	public ContractdateilAdapter(Context ct, List<FenBaoContractDatileBean> searchlist) {
		context = ct;
		listContainer = LayoutInflater.from(context);
		listItems = searchlist;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.layout_fenbaocontractdetail_item, null);
			holder = new ViewHolder();
			holder.tv_contract_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_contract_fee = (TextView) convertView.findViewById(R.id.fee);
			holder.tv_contract_pice = (TextView) convertView.findViewById(R.id.count);
			holder.tv_contract_amount = (TextView) convertView.findViewById(R.id.fee_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FenBaoContractDatileBean bean = listItems.get(position);
		// relworkload must be an integer string, because Integer.parseInt throws
		// NumberFormatException for null, empty or non-numeric text, including decimals such as
		// 1.5.
		int load=Integer.parseInt(bean.getRelworkload());
		// A positive real workload, e.g. 3, fills quantity and amount from relworkload and
		// realmoney. A value of 0 or below falls back to count and money. Name and price come from
		// the same getters in both branches.
		if(load>0){
			holder.tv_contract_fee.setText(bean.getPice());
			holder.tv_contract_name.setText(bean.getName());
			holder.tv_contract_pice.setText(bean.getRelworkload());
			holder.tv_contract_amount.setText(bean.getRealmoney());
		}else{
			holder.tv_contract_fee.setText(bean.getPice());
			holder.tv_contract_pice.setText(bean.getCount());
			holder.tv_contract_name.setText(bean.getName());
			holder.tv_contract_amount.setText(bean.getMoney());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_contract_name;
		TextView tv_contract_fee;
		TextView tv_contract_pice;
		TextView tv_contract_amount;
	}

}
