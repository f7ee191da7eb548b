/*
 * Shows a subcontractor's settlement as an expandable list, with each contract entity as a group
 * holding its title and amount and its details as child rows. getHetong requests the detail for
 * the subcontractor id from SharedDataUtil and the current project. onRecvData hands the reply to
 * dealGetSubContractorDetail, which builds group and child in step so that child index i belongs
 * to group i. It also shows the summed amount in iv_fee. Every group is expanded and group clicks
 * are consumed, so the groups stay open.
 */
package com.pridavio.guanlibao.singleproject.rengong.subcontractor;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.SharedDataUtil;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseFragment;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ContractJieshuanAdapter;
import com.pridavio.guanlibao.singleproject.bean.DetailphotoBean;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractManageBean;
import com.pridavio.guanlibao.singleproject.view.ExpandableListViewForScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JieShuanliangFragment extends BaseFragment {

	ExpandableListViewForScrollView jieshuan_listview;
	ContractJieshuanAdapter adapter;
	private List<FenBaoContractManageBean> group;
	/**
	 * One detail list per group, at the same index as its group.
	 */
	private List<List<DetailphotoBean>> child;
	/**
	 * Detail list of the group currently being parsed.
	 */
	private List<DetailphotoBean> list;
	private TextView iv_fee;
	String id = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contract_jieshuanliang, container, false);
		jieshuan_listview = (ExpandableListViewForScrollView) view.findViewById(R.id.jieshuan_listview);
		iv_fee = (TextView) view.findViewById(R.id.iv_fee);
		// The subcontractor id comes from shared data, not from fragment arguments.
		id = SharedDataUtil.getSUBCONTRACTORID();
		child = new ArrayList<List<DetailphotoBean>>();
		list = new ArrayList<DetailphotoBean>();
		group = new ArrayList<FenBaoContractManageBean>();
		// The adapter wraps group and child, but it is attached to the list view only after a
		// reply has been parsed.
		adapter = new ContractJieshuanAdapter(getActivity(), group, child);
		jieshuan_listview.setGroupIndicator(null);
		getHetong();
		jieshuan_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so the expanded groups cannot be
				// collapsed.
				return true;
			}
		});
		return view;
	}

	/**
	 * 获取分包商详情数据
	 */
	public void getHetong() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSubContractorDetail");
		params.put("projectid", SharedDataUtil.getSingleProjectId());
		params.put("id", id);
		sendData(params, "GetSubContractorDetail", "get");
	}

	private void dealGetSubContractorDetail(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				// Clears the adapter before the groups are rebuilt from the reply.
				adapter.clear();
				JSONObject resultObject = Utils.getObjectValue(jsonObject, "result");
				JSONArray jsonArray = Utils.getArrayValue(resultObject, "contractEntitys");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject entityObject = (JSONObject) jsonArray.get(i);
					String title = Utils.getValue(entityObject, "title");
					String amount = Utils.getValue(entityObject, "amount");
					FenBaoContractManageBean f = new FenBaoContractManageBean();
					f.setTitle(title);
					f.setAmount(amount);
					group.add(f);
					if (group != null && group.size() > 0) {
						// Re-sums every group after each add, so the last pass holds the full
						// total. Amounts of "10.5" and "2.25" show "12.75". A missing or empty
						// amount counts as 0.
						double total_fee = 0;
						for (int m = 0; m < group.size(); m++) {
							String a = group.get(m).getAmount();
							total_fee = total_fee + (TextUtils.isEmpty(a) ? 0 : Double.valueOf(a));
						}
						BigDecimal big = new BigDecimal(String.format(Locale.US, "%.2f", total_fee));
						iv_fee.setText(big + "");
					}
					// A new detail list for each entity, added to child right after its group,
					// keeps the two indices aligned.
					list = new ArrayList<DetailphotoBean>();
					child.add(list);
					JSONArray detailsArray = Utils.getArrayValue(entityObject, "details");
					// Each detail row keeps projecttype, money and the trimmed realworkload.
					for (int j = 0; j < detailsArray.length(); j++) {
						JSONObject detailObject = (JSONObject) detailsArray.get(j);
						String projecttype = Utils.getValue(detailObject, "projecttype");
						Utils.getValue(detailObject, "name");
						String realworkload = Utils.getValue(detailObject, "realworkload");
						String workload = Utils.getValue(detailObject, "workload");
						String money = Utils.getValue(detailObject, "money");
						String price = Utils.getValue(detailObject, "price");
						if (price.length() >= 3) price.substring(0, price.length() - 3);
						// Drops the last three characters of realworkload; a value shorter than
						// three characters is kept as it is.
						String workloadall = realworkload.length() >= 3 ? realworkload.substring(0, realworkload.length() - 3) : realworkload;
						if (workload.length() >= 3) workload.substring(0, workload.length() - 3);
						if ("1".equals(projecttype) || "3".equals(projecttype)) {
							DetailphotoBean d = new DetailphotoBean();
							d.setProjecttype(projecttype);
							d.setRealworkload(workloadall);
							d.setMoney(money);
							list.add(d);
						} else {
							DetailphotoBean d = new DetailphotoBean();
							d.setProjecttype(projecttype);
							d.setRealworkload(workloadall);
							d.setMoney(money);
							list.add(d);
						}
					}
				}
				adapter.notifyDataSetChanged();
				// The adapter is attached after all groups and children are filled, and then each
				// group is expanded.
				jieshuan_listview.setAdapter(adapter);
				int groupCount = jieshuan_listview.getCount();
				for (int i = 0; i < groupCount; i++) {
					jieshuan_listview.expandGroup(i);
				}
			} else {
				// On a non-zero status, shows the server's result text as a toast. A JSONException
				// is only printed.
				Log.d("", "获取数据失败！status = " + status);
				Toast toast = Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Only GetSubContractorDetail replies are handled, and the method always returns true.
		if ("GetSubContractorDetail".equalsIgnoreCase(method)) {
			dealGetSubContractorDetail(jsonStr);
		}
		return true;
	}

}
