/*
 * Binds FenBaoContractManageBean rows to an item showing the contract title, the amount with a
 * yuan sign and a start–end date range. getView trims the time part from both dates, turns dashes
 * into slashes and joins the two with an em dash. setList, getList and clear act on the same list
 * reference that getCount and getItem read.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractManageBean;

import java.util.List;

public class ContractorlistDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private List<FenBaoContractManageBean> datas;

	public ContractorlistDetailAdapter(Context ct,
		List<FenBaoContractManageBean> searchlist) {
		context = ct;
		listContainer = LayoutInflater.from(context);
		datas = searchlist;
	}

	public void setList(List<FenBaoContractManageBean> list) {
		this.datas = list;
	}

	public List<FenBaoContractManageBean> getList() {
		return datas;
	}

	public void clear() {
		datas.clear();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(
				R.layout.layout_contractordetail_item, null);
			holder = new ViewHolder();
			holder.tv_contract_amount = (TextView) convertView
				.findViewById(R.id.tv_contract_amount);
			holder.tv_start_time = (TextView) convertView
				.findViewById(R.id.tv_start_time);
			holder.tv_contract_name = (TextView) convertView
				.findViewById(R.id.tv_contract_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FenBaoContractManageBean bean = datas.get(position);

		// The amount is shown as given, prefixed by the yuan sign and a space, with no number
		// formatting.
		String fee = "￥ " + bean.getAmount();
		String startime = bean.getStartdate();
		// Only non-empty dates are trimmed, so an empty start date stays empty and the range text
		// begins with the dash. A non-empty value still needs at least 9 characters; for example,
		// yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd.
		if (!TextUtils.isEmpty(startime)) {
			startime = startime.substring(0, startime.length() - 9);
			startime = startime.replaceAll("-", "/");
		}
		String endtime = bean.getEnddate();
		if (!TextUtils.isEmpty(endtime)) {
			endtime = endtime.substring(0, endtime.length() - 9);
			endtime = endtime.replaceAll("-", "/");
		}
		// With two full timestamps the text reads yyyy/MM/dd—yyyy/MM/dd.
		String time = startime + "—" + endtime;
		holder.tv_start_time.setText(time);
		holder.tv_contract_name.setText(bean.getTitle());
		holder.tv_contract_amount.setText(fee);

		return convertView;
	}

	class ViewHolder {
		TextView tv_contract_name;
		TextView tv_contract_amount;
		TextView tv_start_time;
	}

}
