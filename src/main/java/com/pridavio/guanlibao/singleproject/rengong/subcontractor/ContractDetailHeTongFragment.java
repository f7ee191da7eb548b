/*
 * Shows the contracts of the subcontractor whose id is held in SharedDataUtil, fetching them with
 * a GetSubContractorDetail request when the view is built. The reply also carries the
 * subcontractor's own details, which this fragment stores back into SharedDataUtil so the edit
 * screen can prefill from them. Its contract list is parsed into beans and appended to the list
 * the adapter displays. Tapping a contract opens its detail screen, with that contract's fields
 * passed as extras.
 */
package com.pridavio.guanlibao.singleproject.rengong.subcontractor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.util.SharedDataUtil;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseFragment;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ContractorlistDetailAdapter;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractManageBean;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.FenBaoHTDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractDetailHeTongFragment extends BaseFragment {
	private ListView lv_contracts;
	private List<FenBaoContractManageBean> contracts = new ArrayList<FenBaoContractManageBean>();
	private ContractorlistDetailAdapter adapter;
	/**
	 * Subcontractor id read from SharedDataUtil when the view is created; ContractorDetailFragment
	 * stores it there before the tabs are added.
	 */
	String id = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contract_hetong, container, false);
		lv_contracts = (ListView) view.findViewById(R.id.lv_contracts);
		id = SharedDataUtil.getSUBCONTRACTORID();
		getHetong();
		// The adapter wraps the contracts list itself, so appending to that list and then calling
		// notifyDataSetChanged is how new rows appear.
		adapter = new ContractorlistDetailAdapter(getActivity(), contracts);
		lv_contracts.setAdapter(adapter);
		
		lv_contracts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
				// The item comes from the adapter at the tapped position, so it is one of the
				// beans parsed from the reply.
				FenBaoContractManageBean bean = (FenBaoContractManageBean) parent.getItemAtPosition(position);
				Intent i = new Intent(getActivity(),FenBaoHTDetailActivity.class);
				i.putExtra("title", bean.getTitle());
				i.putExtra("contractid", bean.getContractid());
				i.putExtra("subcontractorid", bean.getSubcontractorid());
				i.putExtra("fee", bean.getAmount());
				i.putExtra("signingdate", bean.getSigningdate());
				i.putExtra("contractor", bean.getSubcontractor());
				startActivityForResult(i, 2);
			}
		});
		return view;
	}
	
	public void getHetong(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSubContractorDetail");
		params.put("projectid", SharedDataUtil.getSingleProjectId());
		params.put("id",id);
		// Sends projectid and id, and the operation name must match the one onRecvData checks.
		sendData(params, "GetSubContractorDetail", "get");
	}
	
	@Override
	public boolean onRecvData(String response, String operation) {
		boolean flag = true;
		if ("GetSubContractorDetail".equalsIgnoreCase(operation)) {
			dealGetSubContractorDetail(response);
		}
		return flag;
	}
	
	private void dealGetSubContractorDetail(String response) {
		try {
			adapter.clear();
			JSONObject jo = new JSONObject(response);
			String statu = jo.getString("status");
			JSONObject result = Utils.getObjectValue(jo, "result");
			String subcontractorid = Utils.getValue(result, "subcontractorid");
			String name = Utils.getValue(result, "name");
			String telphone = Utils.getValue(result, "telphone");
			String fax = Utils.getValue(result, "fax");
			String address = Utils.getValue(result, "address");
			String linkman = Utils.getValue(result, "linkman");
			String bankname = Utils.getValue(result, "bankname");
			String bankaccount = Utils.getValue(result, "bankaccount");
			String accountname = Utils.getValue(result, "accountname");
			
			// EditSubcontractorActivity prefills from these shared values; until this reply is
			// parsed they hold the empty strings ContractorDetailFragment set.
			SharedDataUtil.setSubName(name);
			SharedDataUtil.setSubLinkname(linkman);
			SharedDataUtil.setSubTel(telphone);
			SharedDataUtil.setSubFax(fax);
			SharedDataUtil.setSubBank(bankname);
			SharedDataUtil.setSubAddress(address);
			SharedDataUtil.setSubBankcount(bankaccount);
			SharedDataUtil.setSubCountname(accountname);
			
			// Contract entries come from the contractEntitys array inside result and are appended,
			// through Gson, to the list the adapter shows.
			JSONArray array = Utils.getArrayValue(result, "contractEntitys");
			contracts.addAll(Utils.getObjesByGson(array.toString(),
					new FenBaoContractManageBean()));
			adapter.notifyDataSetChanged();
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
