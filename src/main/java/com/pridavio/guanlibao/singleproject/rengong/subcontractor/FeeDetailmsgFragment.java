/*
 * Shows the payment entries of the subcontractor whose id SharedDataUtil holds, together with
 * their total. It sends its own GetSubContractorDetail request, separate from the contract tab's,
 * and takes only the expenseEntitys array from the reply. The parsed beans are appended to the
 * list the adapter displays.
 */
package com.pridavio.guanlibao.singleproject.rengong.subcontractor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseFragment;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.KuanXiangMessageAdapter;
import com.pridavio.guanlibao.singleproject.bean.KuanXiangMsgBean;
import com.pridavio.guanlibao.singleproject.view.ListViewForScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeDetailmsgFragment extends BaseFragment {
	ListViewForScrollView fee_listview;
	KuanXiangMessageAdapter adapter;
	List<KuanXiangMsgBean> list = new ArrayList<KuanXiangMsgBean>();
	private TextView iv_fee;
	String id = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contract_feedetail, container,false);
		fee_listview = (ListViewForScrollView) view.findViewById(R.id.fee_listview);
		iv_fee = (TextView) view.findViewById(R.id.iv_fee);
		adapter = new KuanXiangMessageAdapter(getActivity(), list);
		id = SharedDataUtil.getSUBCONTRACTORID();
		getHetong();
		fee_listview.setAdapter(adapter);
		
		return view;
	}

	public void getHetong() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSubContractorDetail");
		params.put("projectid", SharedDataUtil.getSingleProjectId());
		params.put("id", id);
		sendData(params, "GetSubContractorDetail", "get");
	}

	/*
	 * 处理分包商款项明细
	 */
	private void dealGetSubContractorDetail(String response) {
		try {
			adapter.clear();
			JSONObject jo = new JSONObject(response);
			String status = jo.getString("status");
			JSONObject resultJb = Utils.getObjectValue(jo, "result");
			JSONArray array = Utils.getArrayValue(resultJb, "expenseEntitys");
			list.addAll(Utils.getObjesByGson(array.toString(), new KuanXiangMsgBean()));
			
			// The total is written only when at least one entry exists; with none, iv_fee keeps
			// whatever text the layout gave it.
			if (list != null && list.size()>0) {
				double total_fee = 0;
				for (int m = 0; m < list.size(); m++) {
					// Each fee is a string parsed as a double, so the sum can carry binary
					// rounding before formatting, as when 0.1 + 0.2 gives 0.30000000000000004.
					total_fee += Double.valueOf(list.get(m).getFee());
				}
				// 保留两位小数
				BigDecimal big=new BigDecimal(String.format(Locale.US,"%.2f",total_fee));
				iv_fee.setText(big+"");
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onRecvData(String response, String operation) {
		boolean flag = true;
		if ("GetSubContractorDetail".equalsIgnoreCase(operation)) {
			dealGetSubContractorDetail(response);
		}
		return flag;
	}
}
