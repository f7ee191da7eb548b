/*
 * Binds subcontract beans to rows showing company, title and the amount prefixed with "￥", plus a
 * selection icon. The icon is hidden when isCheck is true. Otherwise it shows the selected or
 * unselected drawable depending on whether listid contains the bean's contract id. Changes made
 * through setBoolean, setList or clear, and changes to listid, only appear after the owner calls
 * notifyDataSetChanged. Rows are recycled, and a ViewHolder caches their views.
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
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractManageBean;

import java.util.List;

public class FenBaoContractorlistAdapter extends BaseAdapter {

	/**
	 * Held by reference, so clear() empties the caller's list as well.
	 */
	private List<FenBaoContractManageBean> datas;
	private LayoutInflater listContainer;
	private List<String> listid;
	/**
	 * When true, the selection icon is hidden on every row.
	 */
	private boolean isCheck;
	private Context context;

	public FenBaoContractorlistAdapter(Context ct,List<FenBaoContractManageBean> searchlist,
			List<String> listid, boolean ischeck) {
		this.context = ct;
		listContainer = LayoutInflater.from(context);
		this.datas = searchlist;
		this.listid = listid;
		isCheck = ischeck;
	}

	public void setBoolean(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setList(List<FenBaoContractManageBean> list){
		this.datas=list;
	}

	public List<FenBaoContractManageBean> getList(){
		return datas;
	}

	public void clear() {
		this.datas.clear();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Views are looked up once, when a row is first inflated. Recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {

			convertView = listContainer.inflate(
					R.layout.layout_fenbaocontract_item, null);

			holder = new ViewHolder();
			holder.tv_contract_amount = (TextView) convertView
					.findViewById(R.id.tv_contract_amount);
			holder.tv_contract_company = (TextView) convertView
					.findViewById(R.id.tv_contract_company);
			holder.tv_contract_name = (TextView) convertView
					.findViewById(R.id.tv_contract_name);
			holder.selected = (ImageView)convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility and image, because a recycled row still carries the
		// previous row's state.
		if(isCheck){
			holder.selected.setVisibility(View.GONE);
		}else{
			holder.selected.setVisibility(View.VISIBLE);
		}
		// Matching uses List.contains, which compares with equals. Example: if listid holds "A1",
		// the row whose contract id is "A1" shows icon_colleague_select.
		if(listid.contains(datas.get(position).getContractid())){
			holder.selected.setImageResource(R.drawable.icon_colleague_select);
		}else{
			holder.selected.setImageResource(R.drawable.icon_colleague_no_select);
		}
		FenBaoContractManageBean bean = datas.get(position);
		// Example: an amount of 1500 renders as "￥1500".
		String fee = "￥"+bean.getAmount();
		holder.tv_contract_company.setText(bean.getSubcontractor());
		holder.tv_contract_name.setText(bean.getTitle());
		holder.tv_contract_amount.setText(fee);

		return convertView;
	}

	class ViewHolder {
		TextView tv_contract_amount;
		TextView tv_contract_company;
		TextView tv_contract_name;
		ImageView selected;
	}
}
