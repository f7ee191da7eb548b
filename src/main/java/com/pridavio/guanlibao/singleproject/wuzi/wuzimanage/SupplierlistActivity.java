/*
 * Lists a company's suppliers page by page, with keyword search, pull-to-refresh, batch deletion
 * and a picker mode. Getcontracts sends GetSupplierList with the current key, company code and
 * page. dealGetSupplierList appends the parsed rows to listData, which SupplierAdpter displays,
 * and stores hasNext for footer paging. The delete icon switches to selection mode, where taps
 * toggle ids in listid; confirming joins them and sends BatchDelSupplier, whose success handler
 * leaves the mode and reloads page one. With type "1", a tap posts the chosen Supplier on the
 * event bus and closes the screen.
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
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.SupplierAdpter;
import com.pridavio.guanlibao.singleproject.bean.Supplier;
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

/**
 * @className:SupplierlistActivity
 * @describe：供应商的列表
 */
public class SupplierlistActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	
	     @ViewInject(R.id.add_gys)private ImageView add_gys;
	     @ViewInject(R.id.gys_back)private ImageView gys_back;
	     @ViewInject(R.id.gyslist)private ListView gyslist;
	     @ViewInject(R.id.lin_no_result)private LinearLayout lin_no_result;
	     @ViewInject(R.id.pull_refresh_view)private PullToRefreshView mPullToRefreshView;
	     @ViewInject(R.id.gys_search) private LinearLayout gys_search; 
	     @ViewInject(R.id.leave_del) private ImageView leave_del;
	     @ViewInject(R.id.li) private LinearLayout li;
	     @ViewInject(R.id.tv_addok) private TextView tv_addok;
	     @ViewInject(R.id.tv_cancle) private TextView tv_cancle;
	     private SupplierAdpter adapter;
		 MyApplication application;
		 /**
		  * "1" when the server reports another page. It is set by each list reply and checked by
		  * onFooterRefresh before asking for more.
		  */
		 private String hasNext;
		 private String status;
		 private List<Supplier> listData = new ArrayList<Supplier>();
		 ClearEditText search; 
		 /**
		  * Ids chosen in selection mode. The adapter receives this same list object, so changes
		  * here are what it sees after notifyDataSetChanged.
		  */
		 List<String> listid=new ArrayList<String>();
		 /**
		  * "1" puts the screen in picker mode; other values open the details screen on tap.
		  */
		 String type="";
		 String key="";
		 /**
		  * ischeck is true in normal mode and false in selection mode. It changes together with
		  * strflag ("0"/"1"), which the item click handler tests.
		  */
		 boolean ischeck=true;
		 boolean check=false;
		 String strflag="0";
	     /**
	      * 1-based page number sent with each list request, reset to 1 whenever the list starts
	      * over.
	      */
	     private int page=1;
	     String ids="";
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_supplierlist);
			ViewUtils.inject(this);
			application=MyApplication.getInstance();
			// If reading the extra throws, for example because the intent has no extras bundle,
			// type falls back to "0".
			try {
				type=getIntent().getExtras().getString("type");
			} catch (Exception e) {
				type="0";
			}
			//初始化数据
			setData();
			setEvent();
			search=(ClearEditText)gys_search.findViewById(R.id.search);
			search.setHint("请输入物资名");
			key=search.getText().toString();
			search.setOnEditorActionListener( new TextView.OnEditorActionListener(){
		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		            // Fires on the IME send action or the Enter key-down. event is null for IME
		            // actions, hence the null check.
		            if(actionId==EditorInfo.IME_ACTION_SEND||(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN)){
		                //处理事件
		            	key=search.getText().toString();
		            	// Clears the rows and restarts at page 1, so results for the new keyword
		            	// are not appended to the old ones.
		            	adapter.clear();
		            	page=1;
		            	Getcontracts();	
		            	return true;
		            }
		            return false;
		        }
		    });
		}
		//单击删除图标
		@OnClick(R.id.leave_del)
		public void delOnclick(View v){
			if(ischeck){
				ischeck=false;
				strflag="1";
				adapter.setBoolean(ischeck);
				tv_addok.setText("删除("+listid.size()+")");
				li.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
	    }
		//单击确定按钮
		@OnClick(R.id.tv_addok)
		public void addOK(View v){
			if(listid.size()>0){
			String strid="";
						// Joins the ids with trailing commas, then drops the last comma: ["a",
						// "b"] gives "a,b," and then "a,b".
						for (int i = 0; i < listid.size(); i++) {
							strid+=listid.get(i)+",";
						}
						if(strid.length()>0){
							strid=strid.substring(0,strid.length()-1);
							ids=strid;
						// The delete request goes out only when the dialog's confirm listener,
						// MyOnClickListpeoples, fires.
						showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), "是否删除供应商");
						}
		    }else{
		    	Tools.showToast("没有选择分包商", this);
		    }
		}
		//单击取消按钮
		@OnClick(R.id.tv_cancle)
		public void canCle(View v){
			// Leaves selection mode: hides the bottom bar, forgets every chosen id and tells the
			// adapter to stop showing selection state.
			li.setVisibility(View.GONE);
			ischeck=true;
			strflag="0";
			listid.clear();
			adapter.setBoolean(ischeck);
			adapter.setCheck(false);
			adapter.notifyDataSetChanged();
		}
		/**
		 * 设置刷新
		 */
		public void onHeaderRefresh(PullToRefreshView view) {
			// The reload runs 1000 ms after the gesture. It also drops the search keyword, so a
			// pull from the top lists all suppliers again.
			mPullToRefreshView.postDelayed(new Runnable() {
				public void run() {
					adapter.clear();
					mPullToRefreshView.onHeaderRefreshComplete();
					page = 1;
					key="";
					Getcontracts();
				}
			}, 1000);
		}
		/**
		 * 设置刷新
		 */
		public void onFooterRefresh(PullToRefreshView view) {
			 mPullToRefreshView.postDelayed(new Runnable() {
				public void run() {
					mPullToRefreshView.onFooterRefreshComplete();
					// When there is no further page, the footer just closes and no request is
					// sent.
					if ("1".equals(hasNext)){
					page ++;
					Getcontracts();	
					}
				}
			}, 1000);}
		
		protected void onResume() {
			super.onResume();
			// Every return to the screen rebuilds from page 1 in normal mode. A supplier added or
			// edited elsewhere then appears, and an unfinished selection is dropped.
			listData.clear();
			page=1;
			li.setVisibility(View.GONE);
			ischeck=true;
			strflag="0";
			listid.clear();
			adapter.setBoolean(ischeck);
			adapter.setCheck(false);
			adapter.notifyDataSetChanged();
			Getcontracts();	
		}
		/**
		 *设置适配器
		 */
		private void setEvent() {
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);
			// ischeck and check are passed by value, so later mode changes reach the adapter only
			// through setBoolean and setCheck.
			adapter=new SupplierAdpter(listData,this,listid,ischeck,check);
			gyslist.setAdapter(adapter);
			gyslist.setOnItemClickListener(new AdapterView.OnItemClickListener()	{
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Supplier su=(Supplier)adapterView.getItemAtPosition(i);
					// In selection mode, a tap toggles the supplier's id unless its candelete flag
					// is "1". For example, a second tap on the same row removes the id and the
					// count in the label drops by one.
					if("1".equals(strflag)&&!su.getCandelete().equals("1")){
						if(listid.contains(su.getSupplierid())){
							listid.remove(su.getSupplierid());
						}else{
							listid.add(su.getSupplierid());
						}
						String s="删除("+listid.size()+")";
						tv_addok.setText(s);
						adapter.notifyDataSetChanged();	
					}if(type.equals("1")){
						mEventBus.post(su, "NEWPUR_CHASE_GET_SUP");
						finish();
					}else if(!"1".equals(strflag)&&!type.equals("1")){
						Intent intt=new Intent(SupplierlistActivity.this,SupplierdetailsActivity.class);
						intt.putExtra("gys_name",su.getName());
					    intt.putExtra("gys_id",su.getSupplierid());
					    startActivity(intt);
					}else if(su.getCandelete().equals("1")){
						Tools.showToast("亲，该供应商有采购租赁记录，不允许删除", SupplierlistActivity.this);
					} 		
				}
			});
			gyslist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View v,
						int position, long id) {
					return false;
				}
			});
			
			gys_back.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					finish();
				}
			});
			
		}
		/**
		 * 获取供应商列表
		 */
		public void  Getcontracts(){
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("op", "GetSupplierList");
			params.put("key", key);
			params.put("companycode", application.getCompanycode());
			params.put("page", String.valueOf(page));
			// A fresh random value makes each request's parameters differ even when key and page
			// repeat.
			params.put("random",String.valueOf(Math.random()));
			sendData(params,"GetSupplierList","get");
		 }
		/**
		 * 批量删除供应商
		 */
		public void BatchDelSupplier(){
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("op", "BatchDelSupplier");
			params.put("ids", ids);
			sendData(params,"BatchDelSupplier","get");
		}
		/**
		 * 获取供应商列表
		 * @param jsonStr
		 */
		private void dealGetSupplierList(String jsonStr) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String status = jsonObject.getString("status"); 
				// Read before the status check, so a reply without "hasNext" throws into the catch
				// block even when it reports a failure.
				hasNext =jsonObject.getString("hasNext");
				JSONArray resultsJson = Utils.getArrayValue(jsonObject,"result");
				if (!"0".equals(status)) {
					Log.d("", "获取数据失败！status = " + status);
					Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
				} else {
					// An empty first page swaps the list for the no-result panel; an empty later
					// page keeps the rows already loaded.
					if (resultsJson.length() > 0) {
						lin_no_result.setVisibility(View.GONE);
						gyslist.setVisibility(View.VISIBLE);
						// Appends rather than replaces, which is how footer paging grows the list.
						// Callers that start over clear the rows and set page to 1 first.
						listData.addAll(Utils.getObjesByGson(resultsJson.toString(), new Supplier()));
						adapter.notifyDataSetChanged();
					} else if (page == 1) {
						lin_no_result.setVisibility(View.VISIBLE);
						gyslist.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				Logs.p(e);
				Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
			}		
		}
		/**
		 * 批量删除供应商
		 * @param jsonStr
		 */
		private void dealBatchDelSupplier(String jsonStr) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				status = jsonObject.getString("status"); 
				if (!"0".equals(status)) {
					Log.d("", "获取数据失败！status = " + status);
					Tools.showToast(jsonObject.getString("result"), getApplicationContext());
				} else {
					//刷新
						Tools.showToast("删除供应商成功", this);
						li.setVisibility(View.GONE);
						ischeck=true;
						strflag="0";	
						listid.clear();
						adapter.setBoolean(ischeck);
						adapter.setCheck(false);
						adapter.notifyDataSetChanged();	
						adapter.clear();
						page=1;
						Getcontracts();							
				}
			} catch (Exception e) {
				Logs.p(e);
				Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
			}		
		}
		private void setData() {
		}
	    /**
	     * 跳转到供应商的添加界面
	     * @param v
	     */
		@OnClick(R.id.add_gys) 
		public void addGysOnclick(View v) { 
		  Intent i =new Intent(); 
		  i.setClass(SupplierlistActivity.this, NewsupplierActivity.class); 
		  SupplierlistActivity.this.startActivity(i);
	    }
		public boolean onRecvData(String jsonStr, String method) {
			// The two tags are tested separately and case-insensitively, so each reply is handled
			// by at most one of them; true is returned for any tag.
			if ("GetSupplierList".equalsIgnoreCase(method)) {
				dealGetSupplierList(jsonStr);
			}
			if ("BatchDelSupplier".equalsIgnoreCase(method)) {
				dealBatchDelSupplier(jsonStr);
			}
			return true;
		}
		/**
		 * 确定是否删除信息
		 *
		 */
		class MyOnClickListpeoples implements View.OnClickListener {
			/**
			 * Sends the request with the ids stored by addOK, then closes the confirm dialog.
			 */
			public void onClick(View arg0) {
					BatchDelSupplier();
				showDlgAction.dismiss();
			}
		}
}
