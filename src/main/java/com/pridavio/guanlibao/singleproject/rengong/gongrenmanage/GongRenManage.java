/*
 * Shows the current project's workers in a paged list fetched from the server. The list can be
 * filtered by a search key, and workers can be deleted one at a time by long-press or in batches
 * through a multi-select mode. Requests go out through sendData, each tagged with a method name,
 * and onRecvData routes every reply by that name to the matching deal method. The fields page and
 * ver_page decide whether the next list reply replaces or appends rows. The fields strflag,
 * ischeck, listid and strid carry the selection mode and the chosen ids between the click handlers
 * and the delete request.
 */
package com.pridavio.guanlibao.singleproject.rengong.gongrenmanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.WorkerManagerAdapter;
import com.pridavio.guanlibao.singleproject.bean.WorkerManagerBean;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the pull-to-refresh listener for both header and footer
 * refresh.
 */
public class GongRenManage extends BaseActivity implements OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	@ViewInject(R.id.li)
	private LinearLayout li;
	@ViewInject(R.id.lin)
	private LinearLayout lin;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.lin_message)
	private LinearLayout lin_message;//暂无数据布局
	@ViewInject(R.id.leave_del)
	private ImageView  leave_del;//进入多选删除模式按钮
	
	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;//返回
	@ViewInject(R.id.iv_search_btn)
	private ImageView iv_search_btn; //搜索建
	@ViewInject(R.id.search)
	private ClearEditText search;//搜索
	WorkerManagerAdapter adapter;
	@ViewInject(R.id.add_gongren)
	private ImageView add_gongren; //新增工人
	@ViewInject(R.id.add_Ok)
	private Button add_Ok;;//新增人员
	Button btnreturn;
	Button btnDelete;
	/**
	 * Holds the row count of the most recent list reply, and add_Ok branches on whether it is
	 * zero.
	 */
	int length;
	ListView popu_listview;
	private Context context = GongRenManage.this;
	private int page = 1;
	String searchname = "";
	PullToRefreshView mPullToRefreshView;
	/**
	 * Holds the server's hasNext value, where "1" lets a footer pull request the next page.
	 */
	private String hasNext;
	private EasyDialog Contractdialog;
	/**
	 * Set to "1" only by a footer load so the next reply appends rows and getworker keeps the
	 * current page; dealGetWorkerList resets it to "0" on every reply.
	 */
	String  ver_page = "0";
	/**
	 * Set to "1" while multi-select delete mode is active, which makes a tap toggle a row's
	 * selection instead of opening its detail.
	 */
	String strflag ="0";
	/**
	 * Holds the worker ids chosen in multi-select mode; the same list is handed to the adapter.
	 */
	List<String> listid = new ArrayList<String>();
	/**
	 * Set to true in normal mode and false in multi-select mode; the value is passed to the
	 * adapter through setBoolean.
	 */
	boolean ischeck = true;
	/**
	 * Holds the comma-joined ids for the batch delete request, built by btnDelete and read by
	 * MyOnClickListpeoples.
	 */
	String strid = "";
	String projectid = "";
	List<WorkerManagerBean> listwork = new ArrayList<WorkerManagerBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_ren_manage);
		ViewUtils.inject(this);
		// Read once here; every GetWorkerList request sends this project id.
		projectid = SharedDataUtil.getSingleProjectId();
		ll_rtn_contract.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnreturn = (Button)findViewById(R.id.btnreturn);
		btnDelete = (Button)findViewById(R.id.btnDelete);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Gets listwork and listid, so dealGetWorkerList adds rows to listwork and the tap handler
		// changes listid before each notifyDataSetChanged.
		adapter = new WorkerManagerAdapter(GongRenManage.this, listwork, listid, ischeck);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkerManagerBean worker = (WorkerManagerBean) parent.getItemAtPosition(position);
				
				// In select mode a tap adds the id or removes it if already present, and the
				// button shows the count; selecting two workers gives "删除(2)".
				if("1".equals(strflag)){
					if(listid.contains(worker.getWorkerid())){
						listid.remove(worker.getWorkerid());
					}else{
						listid.add(worker.getWorkerid());
					}
					String text = "删除"+"("+listid.size()+")";
					btnDelete.setText(text);
				    adapter.notifyDataSetChanged();
				}else{
					Intent intent = new Intent(GongRenManage.this, GongRenDetailActivity.class);
					intent.putExtra("id", worker.getWorkerid());
					intent.putExtra("worktypename", worker.getWorktypename());
					// Request code 1023 makes onActivityResult reload the list when the detail
					// screen returns.
					startActivityForResult(intent, 1023);
				}
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
				WorkerManagerBean worker = (WorkerManagerBean) parent.getItemAtPosition(position);
				final String id = worker.getWorkerid();
				AlertDialog.Builder builder = new AlertDialog.Builder(GongRenManage.this);
				builder.setTitle("提示");
				builder.setMessage("是否删除该条明细？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						DeleteWorker(id);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}
		});
		leave_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only switches into select mode; leaving it is done by btnreturn or a successful
				// batch delete.
				if(ischeck==true){
					ischeck =false;
					strflag = "1";
				    adapter.setBoolean(ischeck);
				    lin.setVisibility(View.VISIBLE);
					li.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		// Leaves select mode, drops every selected id and resets the button count to zero.
		btnreturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				li.setVisibility(View.VISIBLE);
				lin.setVisibility(View.GONE);
				ischeck =true;
				strflag = "0";
				listid.clear();
				String text = "删除"+"("+0+")";
				btnDelete.setText(text);
			    adapter.setBoolean(ischeck);
			    adapter.notifyDataSetChanged();
			}
		});

		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listid.size()>0){
					// 重新拼接本次选中的工人id，避免带上上一次的id
					strid = "";
					// Joins the ids with a trailing comma and then cuts the last character off, so
					// ids a and b become "a,b".
					for(int i=0;i<listid.size();i++){
						strid += listid.get(i)+",";
					}
					if(strid.length()>0){
						strid = strid.substring(0, strid.length()-1);
					}
					String message = "是否删除该工人！";
					// The actual request is sent by MyOnClickListpeoples only when the user
					// confirms this dialog.
					showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), message);
				}else{
					Tools.showToast("没有选择要删除的工人", GongRenManage.this);
				}
				
			}
		});
		add_gongren.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GongRenManage.this,AddGongRenActivity.class);
				startActivity(intent);
			}
		});
		
		
		
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Runs on the keyboard's send action or on an Enter key event. Since ver_page is
				// not "1" here, getworker restarts from page 1 with the new key.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchname = search.getText().toString();
					getworker();
					flag = true;
				}
				return flag;
			}
		});
		add_gongren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GongRenManage.this, AddGongRenActivity.class);
				intent.putExtra("flag", "0");
				startActivity(intent);
			}
		});
		add_Ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the last reply was empty it shows the add-info dialog, otherwise it opens the
				// wheel picker with request code 10003.
				if(length==0){
					showDlgAction.showAddInfosDialog(new MyOnClickListaddpeoples());
				}else{
					Intent wheelIntent = new Intent(GongRenManage.this, WheelViewActivity.class);
					wheelIntent.putExtra("flag", "Gongren");
					startActivityForResult(wheelIntent, 10003);
				}
			}
		});
	}
	
	/**
	 * 删除菜单按钮点击
	 *
	 */
	class MyOnClickListpeoples implements OnClickListener{
		@Override
		public void onClick(View arg0) {
				// Sends the batch delete using strid as built by the btnDelete handler and closes
				// the dialog without waiting for the reply.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("op", "BatchDeleteWorker");
				params.put("ids", strid);
				params.put("userid", "");
				sendData(params, "BatchDeleteWorker", "post");
				showDlgAction.dismiss();
		}
	}
	
	/**
	 * A status of "0" counts as success; any other status shows the server's result text. On
	 * success it leaves select mode the same way btnreturn does, but resets the button label to
	 * "删除" with no count, then reloads. JSON errors are only printed.
	 */
	private void dealBatchDeleteWorker(String jsonStr) {
		try
		{
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if(!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
				return;
			} 
			 else 
			{
				Tools.showToast("删除成功", GongRenManage.this);
				li.setVisibility(View.VISIBLE);
				lin.setVisibility(View.GONE);
				ischeck =true;
				strflag = "0";
				adapter.setBoolean(ischeck);
			    listid.clear();
			    String text = "删除";
			    btnDelete.setText(text);
				getworker();
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes one worker; the reply arrives in onRecvData and goes to dealDeleteWorker.
	 */
	void DeleteWorker(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "DeleteWorker");
		params.put("id", id);
		sendData(params, "DeleteWorker", "post");
	}
	
	/**
	 * Uses the same status convention as the batch handler and reloads the list after a successful
	 * delete.
	 */
	private void dealDeleteWorker(String jsonStr) {
		try
		{
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			
			if(!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
				return;
			} 
			else 
			{
				Tools.showToast("删除成功", context);
				adapter.notifyDataSetChanged();
				getworker();
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * 跳转新增工人
	 *
	 */
	class MyOnClickListaddpeoples implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GongRenManage.this,AddGongRenActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first display and each time the screen comes back to the front, for example
		// after AddGongRenActivity closes.
		getworker();
	}
	
	
	
	/**
	 * 获取工人信息
	 *
	 */
	void getworker() {
		// Only a footer load keeps the advanced page. After a footer pull moves page from 2 to 3
		// with ver_page "1", page 3 is requested, and any other caller requests page 1.
		if(!"1".equals(ver_page)){
			page = 1;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetWorkerList");
		params.put("projectid", projectid);
		params.put("companycode", application.getCompanycode());
		params.put("key", searchname);
		params.put("page", page + "");
		sendData(params, "GetWorkerList", "get");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1023) {
			getworker();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void dealGetWorkerList(String jsonStr) {
		// Reads the append decision before resetting ver_page, so a later request without a footer
		// pull replaces the rows again.
		boolean append = "1".equals(ver_page);
		ver_page = "0";
		try
		{
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			
			if(!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
				return;
			} 
			else 
			{
				if(!append){
					// Drops the old rows only when this reply is a fresh first page.
					adapter.clear();
				}
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				//上拉加载是否还有下一页
				hasNext = Utils.getValue(jsonObject, "hasNext");
				// Saved for the add_Ok handler even when the page is empty.
				length = jsonArray.length();
				// An empty page shows the no-data layout and hides the list, except during a footer
				// load, where the rows already loaded stay shown.
				if (length == 0 && !append) {
					lin_message.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					lin_message.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					// Parses the JSON array into beans with Gson and adds them to listwork, which
					// the adapter was built with.
					listwork.addAll(Utils.getObjesByGson(jsonArray.toString(), new WorkerManagerBean()));
					adapter.notifyDataSetChanged();
				}
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Matches method names without regard to case and returns true for every name, including
		// names that match no branch.
		if("GetWorkerList".equalsIgnoreCase(method)) {
			dealGetWorkerList(jsonStr);
		} else if("DeleteWorker".equalsIgnoreCase(method)) {
			dealDeleteWorker(jsonStr);
		} else if("BatchDeleteWorker".equalsIgnoreCase(method)) {
			dealBatchDeleteWorker(jsonStr);
		}
		return true;
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1 second delay it first ends the footer animation and only then checks hasNext;
		// when hasNext is not "1" no request is made.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if("1".equals(hasNext)){
					page = page + 1;
					ver_page="1";
					getworker();
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1 second delay it fetches page 1 and ends the header animation right after
		// sending the request, without waiting for the reply.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				// 下拉刷新重新加载第一页，需要清空已有数据
				ver_page = "0";
				getworker();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
}
