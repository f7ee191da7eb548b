/*
 * Shows a paged list of material specs fetched from the server, filtered by a search key, and lets
 * the user pick, edit, add or batch-delete them. GetMaterialList sends a request for the current
 * page and key, and onRecvData hands the reply to dealGetMaterialList, which appends the rows to
 * listData. listData and listid are shared with the adapter, so changing them and calling
 * notifyDataSetChanged updates the rows. Delete mode runs in order: leave_del turns it on, item
 * taps add or remove spec ids, tv_addok asks for confirmation, BatchDeleteMaterialSpec sends the
 * ids, and a successful reply resets the mode and reloads page 1.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.OPIAdpter;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialSpecEntity;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OPIActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {

	@ViewInject(R.id.opilist)
	private  ListView opilist;
	@ViewInject(R.id.pull_refresh_view)
	private  PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.lin_no_result)
	private LinearLayout lin_no_result;
	@ViewInject(R.id.li)
	private LinearLayout li;  
	@ViewInject(R.id.cpxx_id)
	private  ImageView cpxx_id;
	@ViewInject(R.id.add_opixx)
	private  ImageView add_opixx;
	@ViewInject(R.id.leave_del)
	private ImageView leave_del;
	@ViewInject(R.id.tv_addok)
	private TextView tv_addok;
	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;

	/**
	 * Not injected; onCreate finds it inside the cp_search layout after injection.
	 */
	ClearEditText search;
	@ViewInject(R.id.cp_search)
	private LinearLayout cp_search;
	/**
	 * "1" means the screen was opened to pick a spec for another screen, so a tap returns the spec
	 * instead of editing it.
	 */
	String type2="";
	private  OPIAdpter adpter;
	/**
	 * Server flag read from each list reply; only "1" lets a footer pull load the next page, and
	 * it stays null until the first reply arrives.
	 */
	private String hasNext;
	private List<PjMaterialSpecEntity> listData = new ArrayList<PjMaterialSpecEntity>();
	private int page=1;
	/**
	 * True while the list is in normal mode and false in delete mode; it is passed to the adapter
	 * through setBoolean.
	 */
	boolean ischeck=true; 
	boolean check=false; 
	String key="";
	/**
	 * "1" marks delete mode for the item-click handler; it is kept in step with ischeck.
	 */
	String strflag="0";
	/**
	 * Spec ids picked for deletion, shared with the adapter by reference; its size drives the
	 * count on the delete button.
	 */
	List<String> listid=new ArrayList<String>();
	/**
	 * Comma-joined ids set by addOK before the confirmation dialog, read later by
	 * BatchDeleteMaterialSpec.
	 */
	String ids="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opi);
		ViewUtils.inject(this);

		// Falls back to "0" (normal mode) when reading the extra throws, e.g. when the intent
		// carries no extras.
		try {
			type2=this.getIntent().getExtras().getString("type2");
		} catch (Exception e) {
			type2="0";
		}
		
		// Must run before the search listener and onResume, because it creates the adapter that
		// both of them use.
		setEvent();
		search = (ClearEditText)cp_search.findViewById(R.id.search);  
		search.setHint("请输入供应商名");
		ImageView view1= (ImageView) cp_search.findViewById(R.id.iv_search_btn);
		key=search.getText().toString();
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			@Override  
			public boolean onEditorAction(TextView v, int actionId,  
					KeyEvent event) {  
				// Accepts the IME send action or a hardware Enter key-down. The event is null for IME
				// actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND || 
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) { 
					// A new search clears the list and restarts at page 1, since
					// dealGetMaterialList appends rows instead of replacing them.
					key=search.getText().toString();
					adpter.clear();
					page=1;
					GetMaterialList();
					return true;  
				}  
				return false;  
			}  
		}); 

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after the edit or add screens, so delete
		// mode is dropped and page 1 is loaded fresh.
		listData.clear();
		li.setVisibility(View.GONE);
		ischeck=true;
		strflag="0";
		listid.clear();
		adpter.setBoolean(ischeck);
		adpter.setCheck(false);
		adpter.notifyDataSetChanged();
		page =1;
		GetMaterialList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 刷新
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				adpter.clear();
				mPullToRefreshView.onHeaderRefreshComplete();
				page=1;
				// A header pull drops the search key, so the reload is unfiltered.
				key="";
				GetMaterialList();
			}
		}, 1000);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 加载
				mPullToRefreshView.onFooterRefreshComplete();
				// The footer spinner is closed first, so it also stops when there are no more
				// pages.
				if("1".equals(hasNext)){
					page++;
					GetMaterialList();
				}
			}
		}, 1000);
	}

	@OnClick(R.id.leave_del)
	public void delOnclick(View v){
		// Only switches into delete mode; a second tap while already in delete mode does nothing.
		if (ischeck) {
			ischeck=false;
			strflag="1";
			tv_addok.setText("删除("+listid.size()+")");
			adpter.setBoolean(ischeck);
			li.setVisibility(View.VISIBLE);
			adpter.notifyDataSetChanged();
		}
	}

	@OnClick(R.id.tv_addok)
	public void addOK(View v){
		if(listid.size()>0){
			String strid="";
			for (int i = 0; i < listid.size(); i++) {
				// Joins the ids with a trailing comma, which the next step removes: ids 12 and 15
				// give "12,15," and then "12,15".
				strid=strid+listid.get(i)+",";
			}
			if (strid.length()>0) {
				strid = strid.substring(0, strid.length() - 1);
				ids=strid;
				showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), "是否删除产品");
			}
		}else{
			Tools.showToast("没有选择产品", this);
		}
	}
	@OnClick(R.id.tv_cancle)
	public void canCle(View v){
		li.setVisibility(View.GONE);
		ischeck=true;
		strflag="0";
		listid.clear();
		adpter.setBoolean(ischeck);
		adpter.setCheck(false);
		adpter.notifyDataSetChanged();
	}

	private void setEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The adapter gets the same listData and listid objects the activity later changes, so
		// both always show the same selection.
		adpter=new OPIAdpter(listData, this,listid,ischeck,check);
		opilist.setAdapter(adpter);
		opilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				PjMaterialSpecEntity pj= (PjMaterialSpecEntity) parent.getItemAtPosition(position);

				// The chosen spec is posted under the "NEWPUR_CHASE_GET_SPEC" tag and the screen
				// closes, so whoever subscribed to that tag receives it.
				if(type2.equals("1")){
					mEventBus.post(pj, "NEWPUR_CHASE_GET_SPEC");
					finish();
				}else{
					if("1".equals(strflag)){
						// Specs whose candelete flag is "1" cannot be selected for deletion; a
						// toast explains this instead.
						if(!pj.getCandelete().equals("1")){
							// Each tap toggles the id, so tapping the same row twice leaves it
							// unselected.
							if (listid.contains(pj.getSpecid()))
								listid.remove(pj.getSpecid());
							else
								listid.add(pj.getSpecid());

							String s="删除("+listid.size()+")";
							tv_addok.setText(s);

							adpter.notifyDataSetChanged();
						}else{
							Tools.showToast("亲，该材料有采购租赁记录，不允许删除", OPIActivity.this);
						}
					}else{
						if(!type2.equals("1")){
							// Sends the spec's fields as separate extras; the edit screen reads
							// them by these key names.
							Intent	intt=new Intent(OPIActivity.this,EditorialmaterialActivity.class);
							intt.putExtra("MaterialName1", pj.getMaterialdto().getMaterialname());
							intt.putExtra("name1", pj.getMaterialdto().getSpecname());
							intt.putExtra("unittypename1", pj.getMaterialdto().getUnittypename());
							intt.putExtra("guideprice1", pj.getGuideprice());
							intt.putExtra("minprice1", pj.getMinprice());
							intt.putExtra("budget1", pj.getBudget());
							intt.putExtra("specid1", pj.getSpecid());
							startActivity(intt);
						}
					}
				}
			}
		});
		cpxx_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	public void GetMaterialList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetMaterialList");
		params.put("page", String.valueOf(page));
		params.put("key", key);
		params.put("companycode", application.getCompanycode());
		// A new random value on each call, so two requests for the same page and key never carry
		// identical parameters.
		params.put("random", String.valueOf(Math.random()));
		sendData(params, "GetMaterialList", "get");
	}
	public void BatchDeleteMaterialSpec() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "BatchDeleteMaterialSpec");
		params.put("ids", ids);
		sendData(params, "BatchDeleteMaterialSpec", "get");
	}
	@OnClick(R.id.add_opixx)
	public void addOpiOnclick(View v){
		Intent i=new Intent();
		i.setClass(this, NewproductActivity.class);
		startActivity(i);
	}

	/**
	 * On success, resets delete mode the same way canCle does, then clears the list and reloads
	 * page 1 with the current key.
	 */
	private void dealBatchDeleteMaterialSpec(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"), getApplicationContext());

			} else {
				
					Tools.showToast("删除材料成功", OPIActivity.this);
					li.setVisibility(View.GONE);
					ischeck=true;
					strflag="0";
					listid.clear();
					adpter.setBoolean(ischeck);
					adpter.setCheck(false);
					adpter.notifyDataSetChanged();
					adpter.clear();
					page =1;
					GetMaterialList();
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试",
					getApplicationContext());
		}


	}

	private void dealGetMaterialList(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			// Read before the status check; if the key is missing, getString throws and the
			// generic busy toast is shown.
			hasNext = jsonObject.getString("hasNext");
			JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();

			} else {
				// An empty first page shows the no-result panel and hides the list.
				if (resultsJson.length() > 0) {
					lin_no_result.setVisibility(View.GONE);
					opilist.setVisibility(View.VISIBLE);

					// Appends rows, so every caller that starts again at page 1 clears the list
					// first.
					listData.addAll(Utils.getObjesByGson(resultsJson.toString(), new PjMaterialSpecEntity()));
					adpter.notifyDataSetChanged();
				} else if (page == 1) {
					lin_no_result.setVisibility(View.VISIBLE);
					opilist.setVisibility(View.GONE);
				}

			}

		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {

		// Matches the tag strings passed to sendData in GetMaterialList and
		// BatchDeleteMaterialSpec.
		if ("GetMaterialList".equalsIgnoreCase(method)) {
			dealGetMaterialList(jsonStr);
		}
		if ("BatchDeleteMaterialSpec".equalsIgnoreCase(method)) {
			dealBatchDeleteMaterialSpec(jsonStr);
		}		
		return true;
	}

	/**
	 * Confirm button of the delete dialog shown by addOK; it sends the ids stored there and then
	 * closes the dialog.
	 */
	class MyOnClickListpeoples implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			BatchDeleteMaterialSpec();
			showDlgAction.dismiss();
		}

	}

}
