/*
 * Shows the current project's stock list, page by page. Getcontracts sends GetStockList with the
 * company code, page and project id, and onRecvData passes the reply to dealGetStockList. That
 * method appends rows to listData, which is handed to InventoryAdpter, and switches between the
 * list and the no-result view. A pull-down empties the list and reloads page 1 after a one-second
 * delay; a pull-up asks for the next page only when the last reply's hasNext was "1".
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.InventoryAdpter;
import com.pridavio.guanlibao.singleproject.bean.PjStockDetailEntity;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//库存统计列表
public class InventoryStatisticsActivity extends BaseActivity implements
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    @ViewInject(R.id.lin_no_result)
    private LinearLayout lin_no_result;
    @ViewInject(R.id.kctjList)
    private ListView kclList;
    @ViewInject(R.id.popu_listview)
    private ListView popu_listview;
    private EasyDialog newWorkdialog;
    private InventoryAdpter adpter;
    /**
     * Rows from all pages loaded so far; each successful reply appends to it.
     */
    private List<PjStockDetailEntity> listData = new ArrayList<PjStockDetailEntity>();
    @ViewInject(R.id.kctj_title)
    private TextView kctj_title;
    @ViewInject(R.id.kctj_back)
    private ImageView kctj_back;
    // 页码
    private int page = 1;
    /**
     * Raw "hasNext" from the last reply; only "1" lets the footer refresh advance page.
     */
    private String hasNext;
    /**
     * Set in onCreate from MyApplication.getInstance(); Getcontracts reads the company code from
     * it.
     */
    MyApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_statistics);
        ViewUtils.inject(this);
        application = MyApplication.getInstance();
        // application has to be assigned before this call, because the request reads the company
        // code from it.
        Getcontracts();
        setEvent();


    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rows are cleared before page 1 is requested again, so the reply replaces the old
                // list instead of being appended to it.
                adpter.clear();
                mPullToRefreshView.onHeaderRefreshComplete();
                page = 1;
                Getcontracts();
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                // Without a next page, the footer animation just ends and page stays unchanged.
                if("1".equals(hasNext)) {
                    page++;
                    Getcontracts();
                }
            }
        }, 1000);
    }

    private void setEvent() {
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        adpter = new InventoryAdpter(listData, this);
        kclList.setAdapter(adpter);
        kctj_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 库存统计
     */
    public void Getcontracts(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetStockList");
        params.put("companycode", application.getCompanycode());
        params.put("page", String.valueOf(page));
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        sendData(params, "GetStockList", "get");
    }

    private void dealGetStockList(String jsonStr) {
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // hasNext is read before status, so a reply without it throws and falls into the catch
            // block.
            hasNext = jsonObject.getString("hasNext");
            JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            }else{
                // A non-empty page is appended; an empty page 1 shows the no-result view; an empty
                // later page changes nothing.
                if(resultsJson.length()>0){
                    lin_no_result.setVisibility(View.GONE);
                    kclList.setVisibility(View.VISIBLE);
                    listData.addAll(Utils.getObjesByGson(resultsJson.toString(), new PjStockDetailEntity()));
                    adpter.notifyDataSetChanged();
                }else if(page==1){
                    lin_no_result.setVisibility(View.VISIBLE);
                    kclList.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Only "GetStockList" replies are handled, matched case-insensitively; the method returns
        // true for every method name.
        if ("GetStockList".equalsIgnoreCase(method)) {
            dealGetStockList(jsonStr);
        }
        return true;
    }
}
