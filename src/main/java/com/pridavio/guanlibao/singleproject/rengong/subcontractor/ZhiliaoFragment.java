/*
 * Shows a subcontractor's profile: company name, contact, phone, fax, bank, account number,
 * account name and address. It sends the same GetSubContractorDetail request as the settlement
 * tab, for the id in SharedDataUtil and the current project. onRecvData passes the reply to
 * dealGetSubContractorDetail, which maps the result object with Gson onto ZiLiaoDetailBean and
 * fills each TextView from it.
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
import com.pridavio.guanlibao.singleproject.bean.ZiLiaoDetailBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiliaoFragment extends BaseFragment {

	private TextView companyname;
	private TextView linkname;
	private TextView tel;
	private TextView fex;
	private TextView bank;
	private TextView bank_count;
	private TextView count_name;
	private TextView address;
	String id = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contract_zhiliao, container, false);
		companyname = (TextView) view.findViewById(R.id.companyname);
		linkname = (TextView) view.findViewById(R.id.linkname);
		tel = (TextView) view.findViewById(R.id.tel);
		fex = (TextView) view.findViewById(R.id.fex);
		bank = (TextView) view.findViewById(R.id.bank);
		bank_count = (TextView) view.findViewById(R.id.bank_count);
		count_name = (TextView) view.findViewById(R.id.count_name);
		address = (TextView) view.findViewById(R.id.address);
		// The subcontractor id comes from shared data, not from fragment arguments.
		id = SharedDataUtil.getSUBCONTRACTORID();
		getHetong();
		return view;
	}

	/**
	 * 获取分包商详情数据
	 */
	public void getHetong() {
		// Asks for the detail of the current project and subcontractor. The reply comes back
		// through onRecvData.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSubContractorDetail");
		params.put("projectid", SharedDataUtil.getSingleProjectId());
		params.put("id", id);
		sendData(params, "GetSubContractorDetail", "get");
	}

	private void dealGetSubContractorDetail(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			jsonObject.getString("status");
			JSONObject jsonObject2 = Utils.getObjectValue(jsonObject, "result");
			// The whole result object is mapped in one Gson call, so each view shows the field of
			// the same name. A JSONException is only printed.
			ZiLiaoDetailBean bean = (ZiLiaoDetailBean) Utils.getObjByGson(jsonObject2.toString(), ZiLiaoDetailBean.class);
			companyname.setText(bean.getName());
			linkname.setText(bean.getLinkman());
			tel.setText(bean.getTelphone());
			fex.setText(bean.getFax());
			bank.setText(bean.getBankname());
			bank_count.setText(bean.getBankaccount());
			count_name.setText(bean.getAccountname());
			address.setText(bean.getAddress());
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
