/*
 * Shows a paged, searchable list of material records for the current project, with a mode for
 * picking rows to batch-delete. Getcontracts builds the list request and sendData sends it.
 * onRecvData routes each reply by method name to dealGetAlterationList, which appends rows to
 * listData, or to dealBatchDeletePurchase. Selection state is kept in ischeck, strflag and listid
 * and mirrored into the adapter; onResume resets it and reloads page 1. adpter is created in
 * setEvent during onCreate, so every later handler relies on onCreate having run first.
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
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.LeaseRecorAdpter;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//领用记录列表
public class GetmaterialsActivity extends BaseActivity implements
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
    @ViewInject(R.id.lylist)
    private ListView lylist;
    @ViewInject(R.id.tv_addok)
    private TextView tv_addok;
    @ViewInject(R.id.li)
    private LinearLayout li;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    @ViewInject(R.id.add_lil)
    private ImageView add_lil;
    @ViewInject(R.id.lin_no_result)
    private LinearLayout lin_no_result;
    @ViewInject(R.id.popu_listview)
    private ListView popu_listview;
    private EasyDialog newWorkdialog;
    private LeaseRecorAdpter adpter;
    @ViewInject(R.id.lldj_title)
    private TextView lldj_title;
    @ViewInject(R.id.leave_del)
    private ImageView leave_del;
    @ViewInject(R.id.ll_fanhui)
    private ImageView ll_fanhui;
    // 页码
    private int page = 1;
    /**
     * Raw "hasNext" value from the last list reply; footer refresh requests another page only when
     * it equals "1".
     */
    private String hasNext;
    private String status;
    @ViewInject(R.id.tv_cancle) private TextView tv_cancle;
    /**
     * Search keyword sent with every list request; the search box sets it and a pull-down refresh
     * empties it.
     */
    String key = "";
    /**
     * True while browsing, false while picking rows to delete; it is pushed to the adapter through
     * setBoolean.
     */
    boolean ischeck = true;
    boolean check = false;
    /**
     * "1" while in delete-selection mode and "0" otherwise; the item click handler branches on
     * this value.
     */
    String strflag = "0";
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    /**
     * Comma-joined ids of the batch awaiting confirmation; addOK sets it and BatchDeletePurchase
     * sends it.
     */
    String ids="";
    /**
     * Alteration ids of the selected rows; item taps toggle entries, and cancel, resume and a
     * successful delete clear it.
     */
    List<String> listid=new ArrayList<String>();
    /**
     * Rows from every page loaded so far; each successful list reply appends to it, so a reload
     * must clear it first.
     */
    private List<PjMaterialAlterationEntity> listData = new ArrayList<PjMaterialAlterationEntity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getmaterials);
        ViewUtils.inject(this);
        // Must run before the search listener or onResume touch adpter, because the adapter is
        // created here.
        setEvent();
        final ClearEditText search=(ClearEditText)ll_search.findViewById(R.id.search);
        search.setHint("请输入材料名称");
        ImageView view=(ImageView)ll_search.findViewById(R.id.iv_search_btn);
        key = search.getText().toString();
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean back=false;
                // Accepts the keyboard send action or a hardware Enter key-down; event is null for
                // plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    key = search.getText().toString();
                    // Clearing rows and restarting at page 1 makes the results replace the old
                    // list instead of being appended to it.
                    adpter.clear();
                    back=true;
                    page = 1;
                    Getcontracts();
                }
                // The event is consumed only when a search was started; other keys keep their
                // default handling.
                return back;
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After a one-second delay, drops the rows, resets paging and the keyword, then reloads
        // page 1.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adpter.clear();
                mPullToRefreshView.onHeaderRefreshComplete();
                page = 1;
                key="";
                Getcontracts();
            }
        }, 1000);
    }

    @OnClick(R.id.leave_del)
    public void delOnclick(View v){
        // Delete mode is entered only from browse mode, so repeated taps do nothing until cancel
        // resets ischeck.
        if(ischeck){
            ischeck = false;
            strflag = "1";
            adpter.setBoolean(ischeck);
            // The button shows the selection count; on entry it reads "删除(0)" unless ids remain
            // selected.
            tv_addok.setText("删除("+listid.size()+")");
            li.setVisibility(View.VISIBLE);
            adpter.notifyDataSetChanged();

        }
    }
    @OnClick(R.id.tv_addok)
    public void addOK(View v){
        // For ids ["12","15"] the loop builds "12,15," and the trailing comma is cut to give
        // "12,15".
        if(listid.size()>0){
            String strid="";
            for(int i=0;i<listid.size();i++){
                strid+=listid.get(i)+",";
            }
            if (strid.length()>0){
                strid=strid.substring(0,strid.length()-1);
                ids=strid;
                // Nothing is deleted yet; the request goes out only when the dialog's confirm
                // listener fires.
                showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), "是否删除领用记录");
            }

        }else {
            Tools.showToast("没有选择领用记录", GetmaterialsActivity.this);
        }
    }
    /**
     * Confirm handler for the delete dialog: it sends the batch delete, then closes the dialog.
     */
    class MyOnClickListpeoples implements android.view.View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            BatchDeletePurchase();
            showDlgAction.dismiss();
        }
    }
    @OnClick(R.id.tv_cancle)
    public void canCle(View v){
        // Leaves selection mode: hides the action bar, clears the picked ids and tells the adapter
        // to drop its checks.
        li.setVisibility(View.GONE);
        ischeck = true;
        strflag = "0";
        listid.clear();
        adpter.setBoolean(ischeck);
        adpter.setCheck(false);
        adpter.notifyDataSetChanged();
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                // With no further pages reported, the footer animation just ends and page stays
                // unchanged.
                if("1".equals(hasNext)) {
                    page++;
                    Getcontracts();
                }
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the list is rebuilt from page
        // 1 with selection mode reset.
        listData.clear();
        li.setVisibility(View.GONE);
        ischeck = true;
        strflag = "0";
        listid.clear();
        adpter.setBoolean(ischeck);
        adpter.setCheck(false);
        adpter.notifyDataSetChanged();
        page = 1;
        Getcontracts();
    }

    private void setEvent() {
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        adpter = new LeaseRecorAdpter(listData,this,listid,ischeck,check);
        lylist.setAdapter(adpter);
        lylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PjMaterialAlterationEntity bean = listData.get(position);
                // In selection mode a tap toggles the row id and updates the count; otherwise it
                // opens the detail screen.
                if("1".equals(strflag)){
                            if (listid.contains(bean.getAlterationid())){
                                listid.remove(bean.getAlterationid());
                            }else {
                                listid.add(bean.getAlterationid());
                            }
                    String str="删除("+listid.size()+")";
                    tv_addok.setText(str);
                    adpter.notifyDataSetChanged();
                }else {
                    // The detail screen gets the row both as a sticky event under
                    // "MATERIAL_DETIAL" and as the "alterationid" extra.
                    mEventBus.postSticky(bean, "MATERIAL_DETIAL");
                    Intent intt = new Intent(GetmaterialsActivity.this,LeadwithdetailsActivity.class);
                    intt.putExtra("alterationid",bean.getAlterationid());
                    startActivity(intt);
                }
            }
        });
        ll_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
    }
    public void BatchDeletePurchase(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "BatchDeletePurchase");
        params.put("ids",ids);
        // The reply comes back through onRecvData under "BatchDeletePurchase".
        params.put("userid", application.getUserid());
        sendData(params, "BatchDeletePurchase","get");
    }

    private void dealBatchDeletePurchase(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            status = jsonObject.getString("status");
            // A status of "0" means success; any other status shows the server's result text.
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            } else {
                Tools.showToast("删除领用记录成功",GetmaterialsActivity.this);
                // After a successful delete it leaves selection mode, empties the list and reloads
                // page 1.
                li.setVisibility(View.GONE);
                ischeck = true;
                strflag = "0";
                listid.clear();
                adpter.setBoolean(ischeck);
                adpter.setCheck(false);
                adpter.notifyDataSetChanged();
                adpter.clear();
                page =1;
                Getcontracts();
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }
    }


    // 领用记录列表
    public void Getcontracts(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetAlterationList");
        // Type is a fixed value, and random gets a fresh number each call so that two requests for
        // the same page never carry identical parameters.
        params.put("type", "3");
        params.put("key", key);
        params.put("random", String.valueOf(Math.random()));
        params.put("page", String.valueOf(page));
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        sendData(params, "GetAlterationList","get");
    }
    private void dealGetAlterationList(String jsonStr) {
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // hasNext is read before status; a reply without it throws and lands in the catch
            // block.
            hasNext = jsonObject.getString("hasNext");
            JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            }else{
                // A non-empty page is appended; an empty page 1 shows the no-result view; an empty
                // later page leaves the list as it is.
                if(resultsJson.length()>0){
                    lin_no_result.setVisibility(View.GONE);
                    lylist.setVisibility(View.VISIBLE);
                    listData.addAll(Utils.getObjesByGson(resultsJson.toString(), new PjMaterialAlterationEntity()));
                    adpter.notifyDataSetChanged();
                }else if(page==1){
                    lin_no_result.setVisibility(View.VISIBLE);
                    lylist.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
        }
    }
    //新建
    @OnClick(R.id.add_lil)
    public void addLilOnlick(View v){
        Intent i=new Intent();
        i.setClass(this,NewcollarActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        if ("GetAlterationList".equalsIgnoreCase(method)) {
            dealGetAlterationList(jsonStr);
        }else if ("BatchDeletePurchase".equalsIgnoreCase(method)){
            dealBatchDeletePurchase(jsonStr);
        }
        return true;
    }

}
