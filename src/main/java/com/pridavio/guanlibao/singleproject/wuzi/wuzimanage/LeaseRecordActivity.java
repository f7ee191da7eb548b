/*
 * Lists rental records page by page for the current project, with keyword search, pull-to-refresh
 * and a batch-delete mode. Every load goes through Getcontracts, which uses page and key. Its
 * reply reaches dealGetAlterationList, which appends rows to listData and stores hasNext for the
 * footer refresh. In selection mode, marked by strflag "1" and ischeck false, row taps toggle ids
 * in listid instead of opening details. addOK joins those ids into ids, and the confirm dialog
 * sends BatchDeletePurchase. A successful delete leaves selection mode and reloads from page 1, as
 * onResume and the cancel button also reset the mode.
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
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.LeaseRecorAdpter;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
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
 * 物资 租赁记录
 */
public class LeaseRecordActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {



    @ViewInject(R.id.zlList)
    private ListView zlList;

    /**
     * setEvent hands it listData and listid; the activity changes those lists itself and then
     * calls notifyDataSetChanged.
     */
    private LeaseRecorAdpter adpter;
    private MyApplication application;
    //搜索框的初始化
    ClearEditText search;
    @ViewInject(R.id.zl_search)
    private LinearLayout zl_search;
    /**
     * Search text sent with each list request; a header refresh resets it to "" so the full list
     * comes back.
     */
    String key = "";
    private List<PjMaterialAlterationEntity> listData = new ArrayList<PjMaterialAlterationEntity>();
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    /**
     * Page number, starting at 1; every search, refresh, resume and successful delete sets it back
     * to 1, and only the footer refresh raises it.
     */
    private int page = 1;
    /**
     * Taken from each list reply; only "1" lets the footer refresh request the next page.
     */
    private String hasNext;
    @ViewInject(R.id.lin_no_result)
    private LinearLayout lin_no_result;
    @ViewInject(R.id.zljl_back)
    private ImageView zljl_back;//返回
    @ViewInject(R.id.add_zl)
    private ImageView add_z;//添加租赁记录
    @ViewInject(R.id.leave_del)
    private ImageView leave_del;//删除
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;//取消
    @ViewInject(R.id.tv_addok)
    private TextView tv_addok;//确定删除
    @ViewInject(R.id.li)
    private LinearLayout li;//底部删除确定的布局
    /**
     * true means normal mode; entering selection mode sets it to false, and cancel, resume and a
     * successful delete set it back.
     */
    boolean ischeck=true;//是否可以选择
    /**
     * Passed to adapter.setCheck on each reset; nothing in this class changes it from false.
     */
    boolean check=false;//单一选
    /**
     * "1" while in selection mode, "0" otherwise; the row click listener branches on it.
     */
    String strflag="0";
    /**
     * Comma-joined selected ids, built by addOK just before the confirm dialog and sent by
     * BatchDeletePurchase.
     */
    String ids="";
    /**
     * Selected record ids; a row tap removes an id that is present and adds it otherwise, so no id
     * appears twice.
     */
    List<String> listid=new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lease_record);
        ViewUtils.inject(this);
        application=MyApplication.getInstance();
        setEvent();
        //搜索框
        search = (ClearEditText) zl_search
                .findViewById(R.id.search);
        search.setHint("请输入设备名称");
        ImageView view1 = (ImageView) zl_search
                .findViewById(R.id.iv_search_btn);
        //关键字搜索
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Accepts the keyboard's send action or a hardware Enter key-down; event may be
                // null for keyboard actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    key = search.getText().toString();
                    // The adapter is cleared and page reset, so the search results replace the
                    // list from the first page.
                    adpter.clear();
                    page = 1;
                    Getcontracts();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a one-second delay the footer spinner is closed first; the next page is requested
        // only when the last reply said hasNext "1", and its rows are appended.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                if ("1".equals(hasNext)) {
                    page++;
                    Getcontracts();
                }
            }
        }, 1000);
    }
    /**
     * 可以选择
     */
    @OnClick(R.id.leave_del)
    public void delOnclick(View v) {

        // Enters selection mode only from normal mode; further taps do nothing until cancel or a
        // successful delete.
        if(ischeck) {
            ischeck = false;
            strflag = "1";
            adpter.setBoolean(ischeck);
            li.setVisibility(View.VISIBLE);
            // The button label shows the selection count, e.g. "删除(0)" just after entering the
            // mode.
            tv_addok.setText("删除(" + listid.size() + ")");
            adpter.notifyDataSetChanged();


        }

    }
    /**
     * 确定删除
     */
    @OnClick(R.id.tv_addok)
    public void addOK(View v) {
        if(listid.size()>0){
           String strid="";
            // Each id is followed by a comma, e.g. "a","b" give "a,b,", and the last comma is then
            // cut, leaving "a,b".
            for(int i=0;i<listid.size();i++){
                strid=strid+listid.get(i)+",";
            }
            if(strid.length()>0){
                strid = strid.substring(0, strid.length() - 1);
                ids=strid;
                // Deletion happens only once the user confirms in this dialog;
                // MyOnClickListpeoples sends the request.
                showDlgAction.showDealHTDialog(new MyOnClickListpeoples(),
                        "是否删除租赁记录");
            }
        }else {
            Tools.showToast("没有选择租赁记录",this);
        }
    }
    /**
     * 取消删除
     */
    @OnClick(R.id.tv_cancle)
    public void canCle(View v) {
        // Cancel returns to normal mode and drops the whole selection without deleting.
        li.setVisibility(View.GONE);
        ischeck=true;
        strflag="0";
        listid.clear();
         adpter.setBoolean(ischeck);
        adpter.setCheck(check);
        adpter.notifyDataSetChanged();


    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pull from the top clears the rows, resets page and key, and loads the first
                // unfiltered page.
                adpter.clear();
                mPullToRefreshView.onHeaderRefreshComplete();
                page = 1;
                key = "";
                Getcontracts();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the first one after onCreate, empties the list, leaves selection
        // mode and reloads page 1, so records added elsewhere show up on return.
        listData.clear();
        li.setVisibility(View.GONE);
        ischeck=true;
        strflag="0";
        listid.clear();
        adpter.setBoolean(ischeck);
        adpter.setCheck(check);
        adpter.notifyDataSetChanged();

        page=1;
        Getcontracts();

    }

    private void setEvent() {
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        adpter = new LeaseRecorAdpter(listData, LeaseRecordActivity.this,listid,ischeck,check);
        zlList.setAdapter(adpter);
        zlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PjMaterialAlterationEntity pj = (PjMaterialAlterationEntity) adapterView.getItemAtPosition(i);
                Intent intt = new Intent(LeaseRecordActivity.this, LeasestoragedetailsActivity.class);

                // In normal mode a tap opens the details screen for the record; in selection mode
                // it toggles the record's id and updates the delete count.
                if(!"1".equals(strflag)){
                    intt.putExtra("alterationid", pj.getAlterationid());
                    startActivity(intt);

                }else if ("1".equals(strflag)){
                    if (listid.contains(pj.getAlterationid())) {
                        listid.remove(pj.getAlterationid());
                    } else {
                        listid.add(pj.getAlterationid());
                    }
                    String s = "删除(" + listid.size() + ")";
                    tv_addok.setText(s);
                    adpter.notifyDataSetChanged();
                }
            }
        });
        zljl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void Getcontracts() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetAlterationList");
        // The list is fixed to type "1", and key may be "" for no filter; the project id comes
        // from SharedDataUtil.
        params.put("type","1");
        params.put("key", key);
        params.put("random", String.valueOf(Math.random()));
        params.put("page", String.valueOf(page));
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        sendData(params, "GetAlterationList", "get");
    }

    /**
     * 批量删除租赁记录
     */

    public void BatchDeletePurchase() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "BatchDeletePurchase");
            // The comma-joined ids from addOK are sent together with the logged-in user's id.
            params.put("ids", ids);
            params.put("userid", application.getUserid());
        sendData(params, "BatchDeletePurchase", "get");
    }


    /**
     * Status of the last delete reply; only dealBatchDeletePurchase writes it.
     */
    private String status;

    private void dealBatchDeletePurchase(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            status = jsonObject.getString("status");
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"),
                        getApplicationContext());

            } else {
                // A successful delete shows a toast, leaves selection mode, clears the rows and
                // reloads from page 1.
                Tools.showToast("删除租赁记录成功",this);
                li.setVisibility(View.GONE);
                ischeck=true;
                strflag="0";
                listid.clear();
                adpter.setBoolean(ischeck);
                adpter.setCheck(check);
                adpter.notifyDataSetChanged();
                adpter.clear();
                page = 1;
                Getcontracts();

            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试",
                    getApplicationContext());
        }
    }



    private void dealGetAlterationList(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // hasNext is read before status is checked, so a reply without it goes to the catch
            // block even when it reports an error.
            hasNext = jsonObject.getString("hasNext");
            final JSONArray resultsJson = Utils.getArrayValue(jsonObject,"result");
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(),
                        jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            } else {
                // An empty first page shows the no-result panel and hides the list; an empty later
                // page keeps the rows already loaded.
                if (resultsJson.length() > 0) {
                    lin_no_result.setVisibility(View.GONE);
                    zlList.setVisibility(View.VISIBLE);
                    // Rows are appended, so later pages add to those already shown until something
                    // clears the list.
                    listData.addAll(Utils.getObjesByGson(resultsJson.toString(), new PjMaterialAlterationEntity()));
                    adpter.notifyDataSetChanged();

                } else if (page == 1) {
                    lin_no_result.setVisibility(View.VISIBLE);
                    zlList.setVisibility(View.GONE);

                }
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
                    Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * 添加租赁记录
     */
    @OnClick(R.id.add_zl)
    public void onAddzlClick(View v) {
        Intent i=new Intent();
        i.setClass(this,NewleaseActivity.class);
        startActivity(i);
    }


    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // The list reply is matched case-insensitively and the delete reply only by exact name.
        if ("GetAlterationList".equalsIgnoreCase(method)) {
            dealGetAlterationList(jsonStr);
        }
        if ("BatchDeletePurchase".equals(method)){
            dealBatchDeletePurchase(jsonStr);
        }
        return true;
    }

    /**
     * Confirm-button listener for the delete dialog.
     */
    class MyOnClickListpeoples implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            //确定删除
             BatchDeletePurchase();
            // The dialog is dismissed right after the request is sent, before any reply arrives.
            showDlgAction.dismiss();
        }
    }
}
