/*
 * Shows the current project's entry list, loaded one page at a time, with keyword search,
 * pull-to-refresh, load-more and a batch-delete mode. Each request goes out through sendData under
 * a method name, and onRecvData sends the matching reply to the list handler or the delete
 * handler. The shared fields page and ver_page decide whether a list reply replaces the rows ("0")
 * or appends to them ("1"). The fields strflag and ischeck switch row taps between opening the
 * detail screen and toggling the row's id in listid. Deletion runs in this order: enter the mode,
 * pick rows, press delete, confirm in the dialog, then the success reply leaves the mode and
 * reloads page 1.
 */
package com.pridavio.guanlibao.singleproject.rengong;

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

import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ContractMessageAdapter;
import com.pridavio.guanlibao.singleproject.bean.ContractMessageBean;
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

public class QianZhengManager extends BaseActivity implements	View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	@ViewInject(R.id.add_qianzhen)
	private ImageView add_qianzhen;
	@ViewInject(R.id.list) private ListView list;
	@ViewInject(R.id.leave_del) private ImageView leave_del;
    @ViewInject(R.id.li) private  LinearLayout li;
    @ViewInject(R.id.ll_rtn_contract) private LinearLayout ll_rtn_contract;
    @ViewInject(R.id.lin_message) private LinearLayout lin_message;
    @ViewInject(R.id.search) private ClearEditText search;
    @ViewInject(R.id.iv_search_btn) private ImageView iv_search_btn;
    PullToRefreshView mPullToRefreshView; 
    Button btnreturn,btnDelete;
    ContractMessageAdapter adapter;
    /**
     * singid is read from SharedDataUtil in onCreate and sent as the list's id. searchname stays
     * empty until a search is submitted, and it goes out as the key parameter.
     */
    String singid = "",searchname = "";
    /**
     * The page number is 1-based and is sent with every list request; only onFooterRefresh moves
     * it past 1.
     */
    private int page = 1;
    /**
     * "0" tells the reply handler to clear the adapter before adding rows. "1" keeps the existing
     * rows so the new page is appended.
     */
    String ver_page = "0";
    /**
     * The server's hasNext value from the last list reply; only "1" lets a footer pull request the
     * next page.
     */
    private String hasNext;
    /**
     * "1" while in delete-selection mode and "0" otherwise; every handler flips it together with
     * ischeck, which holds the opposite sense.
     */
    String strflag = "0";
    /**
     * The detail ids of the rows chosen for deletion; the same list object is given to the adapter
     * in onCreate.
     */
    List<String>  listid = new ArrayList<String>();
    boolean ischeck = true;
    /**
     * The comma-joined ids built when delete is pressed; the dialog's confirm listener sends this
     * value.
     */
    String strid = "";
    List<ContractMessageBean> listview = new ArrayList<ContractMessageBean>();
    List<ContractMessageBean> listview2 = new ArrayList<ContractMessageBean>();
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_zheng_manager);
        ViewUtils.inject(this);
        ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				QianZhengManager.this.finish();
			}
		}); 
    	btnreturn  = (Button) findViewById(R.id.btnreturn);
    	btnDelete = (Button) findViewById(R.id.btnDelete);
    	mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
    	mPullToRefreshView.setOnHeaderRefreshListener(this);
    	mPullToRefreshView.setOnFooterRefreshListener(this);
    	search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean flag = false;
				// The event is null for plain IME actions, so it is checked before reading the key
				// code. The search restarts at page 1 in replace mode.
				if (actionId == EditorInfo.IME_ACTION_SEND ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
			        searchname = search.getText().toString();
			        page = 1;
			        ver_page = "0";
			        getSingList();
					flag = true;
				}
				return flag;
			}
	    });
   	    singid = SharedDataUtil.getSingleProjectId();
   	    add_qianzhen.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			   Intent intent = new Intent(QianZhengManager.this,AddSingActivity.class);	
			   startActivity(intent);
			}
  		});
   	 		// The adapter wraps listview, and dealGetParttimeJobList adds rows straight into
   	 		// listview before calling notifyDataSetChanged.
   	 		adapter = new ContractMessageAdapter(this,listview,listid,ischeck);
	        list.setAdapter(adapter);
		    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				  ContractMessageBean c = (ContractMessageBean) parent.getItemAtPosition(position);
			      // In selection mode a tap toggles the row's id, and the button shows the count:
			      // with two rows picked the label reads "删除(2)".
			      if("1".equals(strflag)){
			    	 if(listid.contains(c.getDetailid())){
			    		listid.remove(c.getDetailid());
			    	 }else{
			    		listid.add(c.getDetailid());
			    	 }
			    	String s = "删除("+listid.size()+")";
					btnDelete.setText(s);
					adapter.notifyDataSetChanged();
				}else{
					// Outside selection mode the tap opens the detail with the row's id, date and
					// money. The list is refreshed afterwards by onResume, not by
					// onActivityResult.
					Intent intent = new Intent(QianZhengManager.this,QianZhengDetail.class);	
					intent.putExtra("id", c.getDetailid());
					intent.putExtra("date",c.getCreatetime());
					intent.putExtra("money", c.getMoney());
		        	startActivityForResult(intent, 1);
				}
			}
		});
   	   leave_del.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			   // The tap only acts when the screen is not already in selection mode.
			   if(ischeck){
				  ischeck = false;
				  strflag ="1";
				  adapter.setBoolean(ischeck);
				  li.setVisibility(View.VISIBLE);
				  adapter.notifyDataSetChanged();
			   }
			}
		});
   	   btnreturn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Leaves selection mode and drops every pick, so the next delete starts empty.
				li.setVisibility(View.GONE);
				ischeck = true;
				strflag = "0";
				listid.clear();
				String s= "删除(0)";
				btnDelete.setText(s);
				adapter.setBoolean(ischeck);
				adapter.notifyDataSetChanged();
			}
		});
   	   btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				  // The ids are joined with a trailing comma, which is then cut off: ["7","9"]
				  // gives "7,9," and then "7,9".
				  if(listid.size() >0 ){
						strid = "";
						for(int i = 0; i< listid.size();i++){
							strid +=listid.get(i)+",";
					    }
						if(strid.length() > 0 ){
							strid = strid.substring(0, strid.length()-1);
						}
						String oldname = "是否删除该签证！";
						// Nothing is sent yet; the request goes out only from MyOnClickListpeoples
						// when the dialog is confirmed.
						showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), oldname);
				  }else{
					 Tools.showToast("没有选择零星签证", QianZhengManager.this);
				  }
			}
		});
	} 
    //删除零星签证
    private void dealBatchDeleteCertificate(String jsonStr) {
        // Status "0" means success; any other status shows the server's result text. A JSON parse
        // failure is only printed. On success the screen leaves selection mode and reloads from
        // page 1 in replace mode.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            } else {//请求数据成功
            	Tools.showToast("删除成功", this);
            	li.setVisibility(View.GONE);
   		        ischeck = true;
   		        strflag  = "0";
   		        adapter.setBoolean(ischeck);
                listid.clear();
    			String s = "删除";
    			btnDelete.setText(s);
    			page = 1;
    			ver_page = "0";
    			getSingList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
    
    /**
     * Reloads page 1 each time the screen becomes visible, including after onCreate and on return
     * from the add or detail screens, so changes made there show up.
     */
    @Override protected void onResume() {
    	super.onResume();
    	page = 1;
    	ver_page = "0";
    	getSingList();
    }
     void getSingList(){
    	 // The search key and the current page go with the project id; the reply comes back
    	 // through onRecvData under "GetParttimeJobList".
    	 HashMap<String, String> params = new HashMap<String,String>();
    	 params.put("op", "GetParttimeJobList");
    	 params.put("id",singid);
    	 params.put("key",searchname);
    	 params.put("page",page+"");
    	 sendData(params, "GetParttimeJobList", "get");
     }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
    }
    @Override public void onClick(View v) {
    	
    }
	@Override public boolean onRecvData(String jsonStr, String method) {
        // Method names are compared without regard to case; any other name is ignored, and true is
        // returned in every case.
        if ("GetParttimeJobList".equalsIgnoreCase(method)) {//获取签证列表
            dealGetParttimeJobList(jsonStr);
        } else if("BatchDeleteCertificate".equalsIgnoreCase(method)){//批量删除零星签证
        	dealBatchDeleteCertificate(jsonStr);
        }
		return true;
	}
	 
	private void dealGetParttimeJobList(String jsonStr) {
        // A non-"0" status leaves the current rows untouched. In replace mode the adapter is
        // cleared before the new rows are read.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            if (!"0".equals(status)) {
                Log.d("","获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            } else {//请求数据成功
            	  if(!"1".equals(ver_page)){
		        	  adapter.clear();
		          }
                //是否有下一页
                hasNext = Utils.getValue(jsonObject, "hasNext");
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // An empty result shows the empty message and hides the list, unless it is an
                // appended later page.
                if(jsonArray.length() == 0 && !"1".equals(ver_page)){
                	lin_message.setVisibility(View.VISIBLE);
                	list.setVisibility(View.GONE);
                }else{	
                	lin_message.setVisibility(View.GONE);
                	list.setVisibility(View.VISIBLE);
                    listview.addAll(Utils.getObjesByGson(jsonArray.toString(), new ContractMessageBean()));	
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	//上拉加载
    @Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay the footer spinner is closed first. Only when hasNext is "1"
		// does page go up, for example from 2 to 3, and the new page get appended.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if("1".equals(hasNext)){
	  				page ++;
	  				ver_page= "1";
		 			getSingList();	
		  		}
			}
		}, 1000);
	}
    //下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override public void run() {
				// After a one-second delay the list restarts at page 1 in replace mode, and then
				// the header spinner is closed.
				page =1 ;
				ver_page = "0";
				getSingList();	
			 	mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	/**
	 * The listener for the confirm button of the delete dialog. It posts strid with an empty
	 * userid, then dismisses the dialog. The reply is handled by dealBatchDeleteCertificate.
	 */
	class MyOnClickListpeoples implements View.OnClickListener {
		@Override public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String,String>();
				params.put("op", "BatchDeleteCertificate");
				params.put("ids", strid);
				params.put("userid","");
				sendData(params, "BatchDeleteCertificate", "post");
				showDlgAction.dismiss();
		}
	}
}
