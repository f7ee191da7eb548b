/*
 * Lists the subcontractors of the current company page by page, and lets the user search, pick
 * one, or mark several for batch deletion. Requests go out through sendData, and the replies come
 * back in onRecvData, which routes each one by method name to the list handler or the delete
 * handler. The fields page, ver_page and hasNext hold the paging state: a ver_page of "0" replaces
 * the rows and "1" appends the next page. Selection mode is tracked by strflag and ischeck, with
 * listid holding the marked ids. The adapter is built over list and listid, and the flag extra
 * decides what a row tap does.
 */
package com.pridavio.guanlibao.singleproject.rengong.subcontractor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ContractorManagerAdapter;
import com.pridavio.guanlibao.singleproject.bean.ContractorManagerBean;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenBaoContractorMagager extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract; // 返回按钮
	@ViewInject(R.id.contractormanager_listview)
	private ListView contractormanager_listview;
	@ViewInject(R.id.iv_search_btn)
	private ImageView iv_search_btn; // 查询按钮
	@ViewInject(R.id.search)
	private ClearEditText search;
	/**
	 * Search text sent as the key parameter of every list request. It changes only when the
	 * keyboard send action or Enter fires.
	 */
	String searchname = ""; // 查找的内容
	/**
	 * Launch mode read from the intent extra "flag": "0" posts the tapped row on the event bus,
	 * "2" returns it as a result, and any other value opens the detail screen.
	 */
	String flag = "0";
	@ViewInject(R.id.lin_message)
	private LinearLayout lin_message; // 无数据时的提示信息
	@ViewInject(R.id.add_fenbaoContractor)
	private ImageView add_fenbaoContractor;
	ContractorManagerAdapter adapter;
	@ViewInject(R.id.li)
	private LinearLayout li;
	@ViewInject(R.id.leave_del)
	private ImageView leave_del;
	Button btnreturn, btnDelete;
	/**
	 * The hasNext value from the last successful list reply. Footer refresh loads another page
	 * only when it is "1".
	 */
	private String hasNext;
	/**
	 * Page number sent with each list request. Every fresh load resets it to 1.
	 */
	private int page = 1;
	/**
	 * "0" makes the next list reply replace the rows, and "1" makes it append to them.
	 */
	String ver_page = "0";
	PullToRefreshView mPullToRefreshView;
	/**
	 * "1" while in multi-select delete mode, where row taps toggle marks instead of picking a row.
	 */
	String strflag = "0";
	/**
	 * Ids marked for deletion. Each tap toggles an id, so an id appears at most once.
	 */
	List<String> listid = new ArrayList<String>();
	/**
	 * True in normal mode and false while selecting. It reaches the adapter through setBoolean.
	 */
	boolean ischeck = true;
	/**
	 * Comma-joined ids built from listid just before the confirm dialog opens, and read later by
	 * MyOnClickListpeoples.
	 */
	String strid = "";
	MyApplication application;
	/**
	 * Rows shown by the adapter. The list reply handler appends to it.
	 */
	List<ContractorManagerBean> list = new ArrayList<ContractorManagerBean>();
	List<ContractorManagerBean> list2 = new ArrayList<ContractorManagerBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fen_bao_contractor_magager);
		ViewUtils.inject(this);
		flag = getIntent().getExtras().getString("flag");
		application = (MyApplication) getApplication();
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnreturn = (Button) findViewById(R.id.btnreturn);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		add_fenbaoContractor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FenBaoContractorMagager.this, AddContractorActivity.class);
				// Request code 2. The list still refreshes when this screen returns, because
				// onResume reloads page 1.
				startActivityForResult(intent, 2);
			}
		});

		adapter = new ContractorManagerAdapter(FenBaoContractorMagager.this, list, listid, ischeck);
		contractormanager_listview.setAdapter(adapter);
		contractormanager_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				ContractorManagerBean c = (ContractorManagerBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(FenBaoContractorMagager.this, ContractorDetailFragment.class);
				// Selection mode is checked before flag, so in delete mode a tap only toggles the
				// mark whatever the launch mode. With two ids marked, the button reads "删除(2)".
				if ("1".equals(strflag)) {
					if (listid.contains(c.getSubcontractorid())) {
						listid.remove(c.getSubcontractorid());
					} else {
						listid.add(c.getSubcontractorid());
					}
					String s = "删除(" + listid.size() + ")";
					btnDelete.setText(s);
					adapter.notifyDataSetChanged();
				} else if ("0".equals(flag)) {
					String id = c.getSubcontractorid();
					String name = c.getName();
					ContractorManagerBean co = new ContractorManagerBean();
					co.setSubcontractorid(id);
					co.setName(name);
					// Posts a fresh bean that carries only the id and name, tagged "FEN_BAO", then
					// closes the screen.
					mEventBus.post(co, "FEN_BAO");
					finish();
				} else if ("2".equals(flag)) {
					intent.putExtra("id", c.getSubcontractorid());
					intent.putExtra("contractorname", c.getName());
					// Result code 1028 carries id and contractorname back to the caller.
					setResult(1028, intent);
					finish();
				} else {
					intent.putExtra("id", c.getSubcontractorid());
					intent.putExtra("tel", c.getTelphone());
					intent.putExtra("linkname", c.getLinkman());
					intent.putExtra("contractorname", c.getName());
					startActivityForResult(intent, 1);
				}
			}
		});
		leave_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enters selection mode only from normal mode, so a second tap while selecting
				// does nothing.
				if (ischeck) {
					ischeck = false;
					strflag = "1";
					adapter.setBoolean(ischeck);
					li.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
		});
		btnreturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves selection mode: hides the bottom bar, drops all marks and resets the
				// caption to a zero count.
				li.setVisibility(View.GONE);
				ischeck = true;
				strflag = "0";
				listid.clear();
				String s = "删除(0)";
				btnDelete.setText(s);
				adapter.setBoolean(ischeck);
				adapter.notifyDataSetChanged();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listid.size() > 0) {
					strid = "";
					// Joins the ids with commas and then trims the trailing comma, so ids 12 and
					// 15 become "12,15".
					for (int i = 0; i < listid.size(); i++) {
						strid += listid.get(i) + ",";
					}
					if (strid.length() > 0) {
						strid = strid.substring(0, strid.length() - 1);
					}
					String oldname = "是否删除该分包商！";
					// The delete request is sent only when the dialog is confirmed, through
					// MyOnClickListpeoples.
					showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), oldname);
				} else {
					Tools.showToast("没有选择分包商", FenBaoContractorMagager.this);
				}
			}
		});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action or an Enter key event starts a search. A search always
				// restarts at page 1 in replace mode, and returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 键盘发送键或回车键的处理逻辑
					searchname = search.getText().toString();
					page = 1;
					ver_page = "0";
					GetSubContractorList();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Confirm handler for batch delete. It posts strid as ids, closes the dialog, and the reply
	 * arrives in onRecvData.
	 */
	class MyOnClickListpeoples implements View.OnClickListener {
		/**
		 * 确认删除选中的分包商
		 */
		@Override
		public void onClick(View v) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("op", "BatchDelSubContractor");
			params.put("ids", strid);
			sendData(params, "BatchDelSubContractor", "post");
			showDlgAction.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 处理批量删除分包商的返回结果
	 */
	private void dealBatchDelSubContractor(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			// On success, leaves selection mode and reloads from page 1 so the deleted rows drop
			// out of the list.
			if ("0".equals(status)) {// 请求数据成功
				Tools.showToast("删除成功", this);
				li.setVisibility(View.GONE);
				ischeck = true;
				strflag = "0";
				adapter.setBoolean(ischeck);
				listid.clear();
				String s = "删除";
				btnDelete.setText(s);
				page = 1;
				ver_page = "0";
				GetSubContractorList();
			} else {
				// On a non-zero status, the server's result text is shown as a toast. A
				// JSONException is only printed.
				Log.d("", "获取数据失败！status = " + status);
				Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page each time the screen resumes, which covers the first start and
		// returns from the add and detail screens.
		page = 1;
		ver_page = "0";
		GetSubContractorList();
	}

	/**
	 * 获取分包数据
	 */
	public void GetSubContractorList() {
		// The key is the current search text and page is the page number as a string.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSubContractorList");
		params.put("companycode", application.getCompanycode());
		params.put("key", searchname);
		params.put("page", page + "");
		sendData(params, "GetSubContractorList", "get");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void dealGetSubContractorList(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {// 获取数据成功
				// In replace mode the adapter is cleared before new rows go in. In append mode the
				// rows already loaded stay.
				if (!"1".equals(ver_page)) {
					adapter.clear();
				}
				hasNext = Utils.getValue(jsonObject, "hasNext");
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				// An empty result array shows the no-data panel and hides the list, except in
				// append mode, where the rows already loaded stay shown.
				if (jsonArray.length() == 0 && !"1".equals(ver_page)) {
					lin_message.setVisibility(View.VISIBLE);
					contractormanager_listview.setVisibility(View.GONE);
				} else {
					lin_message.setVisibility(View.GONE);
					contractormanager_listview.setVisibility(View.VISIBLE);
					// Parses the result array into beans and appends them to the list backing the
					// adapter.
					list.addAll(Utils.getObjesByGson(jsonArray.toString(), new ContractorManagerBean()));
					adapter.notifyDataSetChanged();
				}

			} else {
				Log.d("", "获取数据失败！status = " + status);
				Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Method names are compared ignoring case. Other methods are ignored, and the method
		// always returns true.
		if ("GetSubContractorList".equalsIgnoreCase(method)) {
			dealGetSubContractorList(jsonStr);
		} else if ("BatchDelSubContractor".equalsIgnoreCase(method)) {
			dealBatchDelSubContractor(jsonStr);
		}
		return true;
	}

	/**
	 * 上拉更新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After one second, ends the footer animation and asks for the next page in append mode
		// only if hasNext is "1". For example, page 3 with hasNext "1" requests page 4.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if ("1".equals(hasNext)) {
					page = page + 1;
					ver_page = "1";
					GetSubContractorList();
				}
			}
		}, 1000);
	}

	/**
	 * 下拉更新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second, reloads page 1 in replace mode and ends the header animation.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				ver_page = "0";
				GetSubContractorList();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

}
