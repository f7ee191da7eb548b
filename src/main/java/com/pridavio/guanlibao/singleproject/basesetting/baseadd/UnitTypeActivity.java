/*
 * Shows a paged list of system codes of one kind, picked by the "settype" extra (titled payment
 * methods, measurement units or expense categories for 0, 1 and 2), and can hand a chosen code
 * back. Each fetch sends a GetSysCodeList request for the current page; the reply arrives in
 * onRecvData, and dealGetSysCodeList appends its rows to listData, which backs the list adapter.
 * onResume and pull-down start again from page 1, while pull-up moves to the next page only when
 * the last reply set hasNext to "1". A selection is posted under the tag "UNIT_TYPE_SELECTED", and
 * then the screen closes.
 */
package com.pridavio.guanlibao.singleproject.basesetting.baseadd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.CodeTypeAdpter;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 单位 付款方式 支出类别
 *
 */
public class UnitTypeActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener{
	@ViewInject(R.id.pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	 @ViewInject(R.id.addcode_btn)
	 private TextView addcode_btn;
	 @ViewInject(R.id.connect_title)
	 private TextView connect_title;
	 @ViewInject(R.id.utypelist)
	 private ListView utypelist;
	 String  codetype;
	 String  codeid;
	 /**
	  * Paging flag from the latest reply; only the value "1" lets a pull-up load another page, and
	  * it stays null until the first reply is parsed.
	  */
	 private String hasNext;
	 /**
	  * Rows of every page loaded so far, in load order; the adapter is built over this list, so
	  * notifyDataSetChanged must follow each change to it.
	  */
	 private List<XmSysCodeEntity> listData = new ArrayList<XmSysCodeEntity>();
	 /**
	  * 1-based page number sent with each request; onResume and pull-down reset it to 1, and
	  * pull-up adds one.
	  */
	 private int page = 1;
	 @ViewInject(R.id.ut_lift)
	 private TextView ut_lift;
	 private CodeTypeAdpter adpter;
	 /**
	  * Code type from the "settype" extra, read once in onCreate; it picks the title and is sent
	  * as codetype with every request and to AddCodeActivity.
	  */
	 private String settype;
	 /**
	  * Taps on rows return a selection only when this is "1"; addCodOnclick checks it only for
	  * null.
	  */
	 private String isneedvalue; 
	 @ViewInject(R.id.lin_no_result)
		private LinearLayout lin_no_result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unittype_activity);
		ViewUtils.inject(this);
	 	Bundle bundle =getIntent().getExtras();
	 	settype =bundle.getString("settype");
 	 	isneedvalue =bundle.getString("isneedvalue");
 	 	
 	 	// The extra must be a decimal integer string or parseInt throws; values other than 0, 1
 	 	// and 2 keep the title from the layout.
 	 	switch(Integer.parseInt(settype)){
 	 	case 0:
 	 		connect_title.setText("付款方式");
 	 	    break;
 	 	case 1:
 	 		connect_title.setText("计量单位");
 	 	    break;
 	 	case  2:
 	 		connect_title.setText("支出类别");
 	 		default:
 	 	}	
 	 	
		// 刷新
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		adpter = new CodeTypeAdpter(listData, UnitTypeActivity.this);
		utypelist.setAdapter(adpter);
		utypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Without isneedvalue "1" a tap does nothing; with it the tapped row is handed
				// back and the screen closes.
				if("1".equals(isneedvalue)){
          		    XmSysCodeEntity bean = listData.get(position);
          		    // post发送数据
          		    mEventBus.post(bean, "UNIT_TYPE_SELECTED");
          		    finish();
          		}
				
			  }
		});
	}
	
	// 获取系统编码类型对象数据
	   @Subscriber(mode = ThreadMode.MAIN, tag = "CODE")
	   public void updateUI(XmSysCodeEntity xm) {
	          // Receives a code posted on the "CODE" tag on the main thread and keeps its type and
	          // id; when its shifou is "1" it is forwarded as the selection and the screen closes,
	          // as after a tapped row.
	          codetype =xm.getCodetype();
	          codeid =xm.getCodeid();
	          if( xm.getShifou().equals("1")){
	         mEventBus.post(xm, "UNIT_TYPE_SELECTED");
	         finish();
	          }
	   }
	
	   /**
	    * After a one-second delay the footer spinner is closed; a new page is requested only if
	    * the previous reply set hasNext to "1", and its rows are appended after the ones already
	    * shown.
	    */
	   @Override
		public void onFooterRefresh(PullToRefreshView view) {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onFooterRefreshComplete();
					if ("1".equals(hasNext)) {					
							page=page+1;
							Getcontracts();
					}
				}
			}, 1000);

		}

		/**
		 * After one second the adapter is cleared, the header spinner closes and page 1 is fetched
		 * again, so the list is rebuilt from the start.
		 */
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					adpter.clear();
					mPullToRefreshView.onHeaderRefreshComplete();
					page=1;
					Getcontracts();	
				}
			}, 1000);
		}
	 	/** 
	  	 *  添加编码
	  	 * 
	  	 */
	 	@OnClick(R.id.addcode_btn)
	     public void addCodOnclick(View v) {
	    	Intent ii = new Intent(UnitTypeActivity.this, AddCodeActivity.class); //转跳添加编码
	        ii.putExtra("codetype",settype);
	        // The shifou extra is "1" whenever isneedvalue was passed at all, whatever its value.
	        if(isneedvalue!=null){
                ii.putExtra("shifou","1");
	         }
	         startActivity(ii);
        }
	 	 
		@OnClick(R.id.ut_lift)
	     public void fanHui(View v) {
	    	finish();
	    }
		 /**
		  * Runs right after onCreate and again each time the screen returns, for example when
		  * AddCodeActivity finishes, so the list is reloaded from page 1 every time and a newly
		  * added code shows up.
		  */
		 @Override
		    protected void onResume() {
		        super.onResume();
		         listData.clear();
		         adpter.notifyDataSetChanged();
		         page = 1;
		         Getcontracts();
		    }
		   
		//获取数据  
		public void Getcontracts(){
		        // Builds the query for the current page of this code type and company; the reply
		        // comes back through onRecvData under the same "GetSysCodeList" name.
		        HashMap<String, String> params = new HashMap<String, String>();
				params.put("op", "GetSysCodeList");
				params.put("codetype", settype);
	        	params.put("page", String.valueOf(page));
				params.put("companycode",application.getCompanycode() );
				sendData(params, "GetSysCodeList", "get");	
			}	
		
		// 解析系统编码列表
		private void dealGetSysCodeList(String jsonStr) {
				// Status "0" means success; any other status shows the reply's result text as a
				// toast. hasNext is read before the status check, so a reply without it fails as a
				// whole. On success a non-empty page is appended; an empty page 1 swaps the list
				// for the no-result view, and an empty later page changes nothing.
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					String status = jsonObject.getString("status");
					hasNext = jsonObject.getString("hasNext");
					JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");
					if (!"0".equals(status)) {
						Log.d("", "获取数据失败！" + "status = " + status);
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
					} else {
						
						if( resultsJson.length()>0){
							lin_no_result.setVisibility(View.GONE);
							utypelist.setVisibility(View.VISIBLE);
							listData.addAll(Utils.getObjesByGson(resultsJson
									.toString(), new XmSysCodeEntity()));
							adpter.notifyDataSetChanged();
				        }else if(page==1){
				        	lin_no_result.setVisibility(View.VISIBLE);
				        	utypelist.setVisibility(View.GONE);
				       }
				   }
			    } catch (Exception e) {
				// Malformed JSON or a missing key ends here: the error is logged and a generic
				// busy message is shown.
				Logs.p(e);
				 Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
						Toast.LENGTH_SHORT).show();
				}
	    }

		/**
		 * Only GetSysCodeList replies are handled, matched without regard to case; true is
		 * returned for every method.
		 */
		@Override
		public boolean onRecvData(String jsonStr, String method) {
			if ("GetSysCodeList".equalsIgnoreCase(method)) {
				dealGetSysCodeList(jsonStr);
			}
			return true;
		}
		
	
}
