/*
 * Activity that lists work types (system codes with codetype 3) for the current company, pages
 * through them, adds one through a dialog and deletes several at once. Each server call goes
 * through sendData with an op name, and onRecvData routes each reply by that name to a deal method
 * that reads the JSON status and result. The fields page and ver_page are shared paging state: a
 * header pull or a successful add or delete resets to page 1 in replace mode, while a footer pull
 * moves to the next page in append mode. Delete mode is held by ischeck, strflag and listid
 * together, and the delete toggle, return button and delete reply keep them in step.
 */
package com.pridavio.guanlibao.singleproject.rengong.gongrentype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.WorkTypeAdapter;
import com.pridavio.guanlibao.singleproject.bean.GongRenTypeBean;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView.OnFooterRefreshListener;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView.OnHeaderRefreshListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkTypeManager extends BaseActivity implements OnClickListener, OnHeaderRefreshListener,OnFooterRefreshListener {
	private Context context = this;
	@ViewInject(R.id.add_worktype)
	private ImageView add_worktype;
	@ViewInject(R.id.lin_message)
	private LinearLayout lin_message;
	@ViewInject(R.id.list) 
	private ListView list;
	String singid = "";
	/**
	 * One-based page number sent with each list request.
	 */
	private int page = 1;
	/**
	 * "1" appends the next page's rows to those shown; "0" replaces them.
	 */
	String ver_page = "0";
	/**
	 * "1" while in delete mode, where a tap toggles a row's selection instead of returning it.
	 */
	String strflag = "0";
	@ViewInject(R.id.search)
	private ClearEditText search;
	@ViewInject(R.id.li) 
	private LinearLayout li;
	/**
	 * Codeids of the rows chosen for deletion; the same list is passed to the adapter.
	 */
	List<String> listid = new ArrayList<String>();
	/**
	 * True outside delete mode, so it is always the opposite of strflag being "1".
	 */
	boolean ischeck = true;
	PullToRefreshView mPullToRefreshView;
	Button btnreturn;
	Button btnDelete;
	WorkTypeAdapter adapter;
	@ViewInject(R.id.leave_del)
	private ImageView leave_del;
	@ViewInject(R.id.iv_search_btn)
	private ImageView iv_search_btn;
	String searchname = "";
	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;
	/**
	 * Intent extra; "1" means the screen was opened to pick a work type, so a tap returns it.
	 */
	String tmp = "";
	/**
	 * hasNext from the last list reply; a footer pull loads more only when it is "1".
	 */
	private String hasNext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_type);
		ViewUtils.inject(this); 
		ll_rtn_contract.setOnClickListener(new OnClickListener() {
			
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

		// getExtras() gives null when the intent carries no extras, so callers must start this
		// screen with the tmp extra.
		tmp = getIntent().getExtras().getString("tmp");
		
		// listview is a field initialized before onCreate runs, so the adapter wraps the same list
		// that dealGetSysCodeList fills.
		adapter = new WorkTypeAdapter(this, listview, listid, ischeck);
		list.setAdapter(adapter);
		GetSysCodeList();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GongRenTypeBean bean = (GongRenTypeBean) parent.getItemAtPosition(position);
				// Delete mode wins over pick mode; each tap adds or removes the codeid, so two
				// selected rows label the button 删除(2).
				if ("1".equals(strflag)) {
					if (listid.contains(bean.getCodeid())) {
						listid.remove(bean.getCodeid());
					} else {
						listid.add(bean.getCodeid());
					}
					String textview = "删除(" + listid.size() + ")";
					btnDelete.setText(textview);
					adapter.notifyDataSetChanged(); 
				} else if ("1".equals(tmp)) {
					Intent intent = new Intent();
					intent.putExtra("id", bean.getCodeid());
					intent.putExtra("name", bean.getName());
					setResult(1, intent);
					WorkTypeManager.this.finish();
				}
			}
		});
		leave_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only enters delete mode; tapping again while already in it does nothing.
				if (ischeck) {
					ischeck = false;
					strflag = "1";
					adapter.setBoolean(ischeck);
					li.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
		});
		btnreturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaves delete mode, drops the selection and resets the count on the button.
				li.setVisibility(View.GONE);
				ischeck = true;
				strflag = "0";
				listid.clear();
				String textview = "删除(0)";
				btnDelete.setText(textview);
				adapter.setBoolean(ischeck);
				adapter.notifyDataSetChanged();
			}
		});
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Selected ids are joined with commas, e.g. ["5","9"] builds "5,9," and the last
				// comma is cut to "5,9"; strid holds this until the confirm dialog sends it.
				if (listid.size() > 0) {
					strid = "";
					for (int i = 0; i < listid.size(); i++) {
						strid += listid.get(i) + ",";
					}
					if (strid.length() > 0) {
						strid = strid.substring(0, strid.length() - 1);
					}
					String oldname = "是否删除该工种！";
					showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), oldname);
				} else {
					Tools.showToast("没有选择要删除的工种", WorkTypeManager.this);
				}
			}
		});
		add_worktype.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDlgAction.showAddWorkTypeDialog(new ShowNameDlg());
			}
		});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The send action or Enter consumes the event and stores the typed text in
				// searchname.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchname = search.getText().toString();
                    return true;
                }
				return false;
			}
		});
	}

	/**
	 * On status "0" leaves delete mode, clears the selection and reloads page 1 in replace mode;
	 * any other status shows the server's result text, and a parse error is only printed.
	 */
	private void dealBatchDeleteSysCode(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
				Tools.showToast("删除成功", WorkTypeManager.this);                                                   
				li.setVisibility(View.GONE);
				ischeck = true;
				strflag = "0";
				adapter.setBoolean(ischeck);
				listid.clear();
				btnDelete.setText("删除");
				page = 1;
				ver_page = "0";
				GetSysCodeList();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog is dismissed only on success, so after a failure it stays open with the typed
	 * name.
	 */
	private void dealAddSysCode(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.getString("status").equals("0")) {
				Tools.showToast("添加成功", context);
				showDlgAction.dismiss();
				page = 1;
				ver_page = "0";
				GetSysCodeList();
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Confirm handler of the delete dialog; it sends the ids prepared in strid and closes the
	 * dialog.
	 */
	class MyOnClickListpeoples implements OnClickListener {
		 @Override
		 public void onClick(View v) {
			 HashMap<String, String> params = new HashMap<String, String>();
			 params.put("op", "BatchDeleteSysCode");
			 params.put("ids", strid);
			 sendData(params, "BatchDeleteSysCode", "post");
			 showDlgAction.dismiss();
		 }
	 }
	
	/**
	 * Confirm handler of the add dialog; onClick reads et_1, so setEt_1 must be called before the
	 * button is pressed.
	 */
	public class ShowNameDlg implements  OnClickListener {
		private EditText et_1;
		public EditText getEt_1() {
			return et_1;
		}

		public void setEt_1(EditText et_1) {
			this.et_1 = et_1;
		}

		@Override
		public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("op", "AddSysCode");
				params.put("codetype", "3");
				params.put("companycode", application.getCompanycode());
				params.put("name", et_1.getText().toString());
				sendData(params, "AddSysCode", "post");
		}
	}
	
	/**
	 * Requests page number page of the company's codetype 3 codes; the reply comes back through
	 * onRecvData to dealGetSysCodeList.
	 */
	void GetSysCodeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSysCodeList");
		params.put("companycode", application.getCompanycode());
		params.put("codetype", "3");
		params.put("page", page + "");
		sendData(params, "GetSysCodeList", "get");
	}
	
	/**
	 * Outside append mode the adapter is cleared before the page's rows are added, so a refresh
	 * never duplicates rows.
	 */
	private void dealGetSysCodeList(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
				if (!"1".equals(ver_page)) {
					adapter.clear();
				}
				hasNext = Utils.getValue(jsonObject, "hasNext");
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				// An empty result array shows the message view in place of the list, except in
				// append mode, where the rows already loaded stay shown.
				if (jsonArray.length() == 0 && !"1".equals(ver_page)) {
					lin_message.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				} else {
					lin_message.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					// The result array is parsed into GongRenTypeBean objects and appended to the
					// list the adapter shows.
					listview.addAll(Utils.getObjesByGson(jsonArray.toString(),new GongRenTypeBean()));
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	List<GongRenTypeBean> listview = new ArrayList<GongRenTypeBean>();
	String strid = "";
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("AddSysCode".equalsIgnoreCase(method)) {
			dealAddSysCode(jsonStr);
		} else if ("GetSysCodeList".equalsIgnoreCase(method)) {
			dealGetSysCodeList(jsonStr);
		} else if ("BatchDeleteSysCode".equalsIgnoreCase(method)) {
			dealBatchDeleteSysCode(jsonStr);
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay the footer spinner is closed, then, only if hasNext is "1", the
		// next page is fetched in append mode, e.g. page 2 becomes page 3.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if("1".equals(hasNext)){
					page = page + 1; 
					ver_page = "1";
					GetSysCodeList();
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After the same delay the list reloads from page 1 in replace mode and the header spinner
		// is closed.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				ver_page = "0";
				GetSysCodeList();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
