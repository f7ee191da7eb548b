/*
 * Lists a project's opening-stock records page by page from the GetAlterationList call and lets
 * the user delete several at once. Getcontracts sends a request, and onRecvData hands the reply to
 * dealGetAlterationList, which appends to listData for the adapter. Pulling down reloads page 1;
 * pulling up loads the next page only while the last reply said hasNext is "1". The delete button
 * turns on a selection mode (strflag "1", ischeck false) in which item taps toggle ids in listid.
 * Confirming joins those ids into ids, and after the dialog BatchDeletePurchase sends them;
 * onResume, cancel and a successful delete all leave selection mode the same way.
 */
package com.pridavio.guanlibao.singleproject.basesetting.baseadd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.pridavio.guanlibao.singleproject.adapter.InitialinventoryAdpter;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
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
 * 项目的期初库存
 *
 */
public class Initialinventory extends BaseActivity implements
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener
{
    /**
     * Shown when a successful list response has an empty first page. It replaces the list view.
     */
    @ViewInject(R.id.lin_no_result)
    private LinearLayout lin_no_result;// 一条数据都沒获得情况下显示
    /**
     * Holds the confirm-delete and cancel buttons; it is visible only while selection mode is on.
     */
    @ViewInject(R.id.li)
    private LinearLayout li;// 删除和选择的布局
    @ViewInject(R.id.qichulist)
    private ListView qichulist;// 显示期初库存的列表
    /**
     * Rows shown by the list; this same list object is handed to the adapter in setEvent, so it is
     * changed in place and followed by notifyDataSetChanged.
     */
    private List<PjMaterialAlterationEntity> listData = new ArrayList<PjMaterialAlterationEntity>();
    @ViewInject(R.id.add_qichu)
    private ImageView add_qichu;// 新增期初库存界面
    @ViewInject(R.id.qichufanhui)
    private ImageView qichufanhui;// 返回按钮
    /**
     * Copy of the last list reply's flag; only "1" lets onFooterRefresh load another page, and it
     * stays null until the first reply is parsed.
     */
    private String hasNext;
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    /**
     * 1-based page sent with each list request; it is reset to 1 whenever the list is rebuilt and
     * raised by one per footer pull.
     */
    private int page = 1;// 分页加载
    @ViewInject(R.id.leave_del)
    private ImageView leave_del;// 删除按钮
    InitialinventoryAdpter adpter;// 数据适配器
    /**
     * True means selection mode is off; it is passed to the adapter by value, so each change is
     * pushed again with setBoolean.
     */
    boolean ischeck = true;// 判断是否把删除按钮隐藏
    boolean check = false;// 判断该删除和选择按钮消失不消失
    @ViewInject(R.id.tv_addok)
    private TextView tv_addok;// 删除带个数的按钮
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;// 取消按钮
    /**
     * "1" while selection mode is on, checked by item clicks; "0" otherwise.
     */
    String strflag = "0";// 判断有没有点击了删除按钮
    private String status;
    /**
     * Comma-joined ids built in addOK and read later by BatchDeletePurchase once the dialog is
     * confirmed.
     */
    String ids = "";// 将要删除的数据拼接字符串
    /**
     * Ids picked in selection mode, each held at most once; this same list object is handed to the
     * adapter.
     */
    List<String> listid = new ArrayList<String>();// 将要删除的数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set and views are injected before setEvent, which uses the injected list
        // and pull view.
        setContentView(R.layout.activity_initialinventory);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setEvent();
    }

    /**
     * 点击事件
     */
    private void setEvent()
    {
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        adpter = new InitialinventoryAdpter(listData, this, listid, ischeck,
                check);
        qichulist.setAdapter(adpter);
        /*
         * 点击ListView的item的事件
		 */
        qichulist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // Taps only change the selection while strflag is "1"; otherwise they do nothing.
                PjMaterialAlterationEntity pj = (PjMaterialAlterationEntity) parent
                        .getItemAtPosition(position);
                // 判断删除和选择按钮是否存在和可用
                if ("1".equals(strflag))
                {
                    // A second tap on a picked row removes its id, so listid never holds
                    // duplicates; two picks set the label to "删除(2)".
                    if (listid.contains(pj.getAlterationid()))
                    {
                        listid.remove(pj.getAlterationid());
                    } else
                    {
                        listid.add(pj.getAlterationid());
                    }
                    String s = "删除(" + listid.size() + ")";
                    tv_addok.setText((CharSequence) s);
                    adpter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
        // After a 1000 ms delay the rows are cleared, the header spinner is stopped and page 1 is
        // fetched again.
        mPullToRefreshView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                adpter.clear();
                mPullToRefreshView.onHeaderRefreshComplete();
                page = 1;
                Getcontracts();
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        mPullToRefreshView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mPullToRefreshView.onFooterRefreshComplete();
                // Any hasNext other than "1", including null, leaves page unchanged and loads
                // nothing; the footer spinner is stopped either way.
                if ("1".equals(hasNext))
                {
                    page = page + 1;
                    Getcontracts();
                }
            }
        }, 1000);
    }

    /**
     * 切换到添加界面的点击事件
     */
    @OnClick(R.id.add_qichu)
    public void addOnclick(View v)
    {
        Intent i = new Intent(this, NewInitialinventory.class);
        startActivity(i);

    }

    /**
     * 返回按钮的点击事件
     */
    @OnClick(R.id.qichufanhui)
    public void fanhuiOnclick(View v)
    {
        finish();
    }

    /**
     * 加载数据的方法
     */
    public void Getcontracts()
    {
        // The reply comes back through onRecvData under the "GetAlterationList" tag; page must
        // already hold the wanted page number.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetAlterationList");// 从服务器获取的唯一标示符
        params.put("type", "99");// 区分于变更单的
        params.put("page", String.valueOf(page));
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        sendData(params, "GetAlterationList", "get");
    }

    /*
     * 确保每次点击按钮后数据显示没问题
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on first show and on return from NewInitialinventory, so records added there
        // appear; selection mode is dropped and page 1 is reloaded into an empty list.
        listData.clear();
        li.setVisibility(View.GONE);
        ischeck = true;
        strflag = "0";
        listid.clear();
        tv_addok.setText((CharSequence) ("删除(" + listid.size() + ")"));
        adpter.setBoolean(ischeck);
        adpter.setCheck(false);
        adpter.notifyDataSetChanged();
        page = 1;
        Getcontracts();
    }

    /**
     * 删除按钮的点击事件
     */
    @OnClick(R.id.leave_del)
    public void delOnclick(View v)
    {
        // A second tap while already in selection mode does nothing.
        if (ischeck)
        {
            ischeck = false;// 取反
            strflag = "1";
            adpter.setBoolean(ischeck);

            li.setVisibility(View.VISIBLE);
            adpter.notifyDataSetChanged();
        }
    }

    /**
     * 这是确定删除按钮的地点事件
     */
    @OnClick(R.id.tv_addok)
    public void addOK(View v)
    {

        if (listid.size() > 0)
        {

            String strid = "";
            // Example: listid ["a","b"] builds "a,b,", and the trailing comma is cut to give
            // "a,b".
            for (int i = 0; i < listid.size(); i++)
            {
                strid += listid.get(i) + ",";
            }
            if (strid.length() > 0)
            {

                strid = strid.substring(0, strid.length() - 1);
                ids = strid;
                // Nothing is sent yet; MyOnClickListpeoples calls BatchDeletePurchase when the
                // dialog is confirmed.
                showDlgAction.showDealHTDialog(new MyOnClickListpeoples(),
                        "是否删除期初库存记录");
            }

        } else
        {

            Tools.showToast("没有选择期初库存记录", this);
        }
    }

    /**
     * 这是取消按钮的地点事件
     */
    @OnClick(R.id.tv_cancle)
    public void canCle(View v)
    {

        // Same reset as onResume but without reloading, so the rows stay as they are.
        li.setVisibility(View.GONE);
        ischeck = true;
        strflag = "0";
        listid.clear();
        tv_addok.setText((CharSequence) ("删除(" + listid.size() + ")"));
        adpter.setBoolean(ischeck);
        adpter.setCheck(false);
        adpter.notifyDataSetChanged();

    }

    private void dealGetAlterationList(String jsonStr)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // getString throws if "status" or "hasNext" is missing, which lands in the catch and
            // shows the busy toast.
            String status = jsonObject.getString("status");
            hasNext = jsonObject.getString("hasNext");
            JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");
            // On failure the "result" field is read as the message text to show.
            if (!"0".equals(status))// 获取失败
            {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(),
                        jsonObject.getString("result"), Toast.LENGTH_SHORT)
                        .show();
            } else
            {
                // Non-empty pages are appended; an empty later page changes nothing, while an
                // empty first page swaps the list for lin_no_result.
                if (resultsJson.length() > 0)
                {
                    lin_no_result.setVisibility(View.GONE);
                    qichulist.setVisibility(View.VISIBLE);
                    listData.addAll(Utils.getObjesByGson(resultsJson.toString(),
                            new PjMaterialAlterationEntity()));
                    adpter.notifyDataSetChanged();
                } else if (page == 1)
                {
                    lin_no_result.setVisibility(View.VISIBLE);
                    qichulist.setVisibility(View.GONE);
                }
            }

        } catch (Exception e)
        {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
                    Toast.LENGTH_SHORT).show();
        }

    }

    public void BatchDeletePurchase()
    {

        // Sends the comma-joined ids from addOK with the current user id; the reply arrives under
        // "BatchDeletePurchase".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "BatchDeletePurchase");
        params.put("ids", ids);
        params.put("userid", application.getUserid());

        sendData(params, "BatchDeletePurchase", "get");
    }

    private void dealBatchDeletePurchase(String jsonStr)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);

            status = jsonObject.getString("status");
            if (!"0".equals(status))// 获取失败
            {
                Log.d("", "获取数据失败！status = " + status);

                Tools.showToast(jsonObject.getString("result"),
                        getApplicationContext());

            } else
            {
                // After a delete the selection is reset and the list is rebuilt from page 1, so
                // removed rows disappear.
                Tools.showToast("删除期初库存记录成功", this);

                li.setVisibility(View.GONE);
                ischeck = true;
                strflag = "0";
                listid.clear();
                tv_addok.setText((CharSequence) ("删除(" + listid.size() + ")"));
                adpter.setBoolean(ischeck);
                adpter.setCheck(false);
                adpter.notifyDataSetChanged();
                adpter.clear();
                page = 1;
                Getcontracts();

            }

        } catch (Exception e)
        {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试",
                    getApplicationContext());
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method)
    {
        // Replies are routed by the tag given to sendData; the list tag is compared ignoring case
        // and the delete tag exactly, and true is returned for any tag.
        if ("GetAlterationList".equalsIgnoreCase(method))
        {
            dealGetAlterationList(jsonStr);
        }
        if ("BatchDeletePurchase".equals(method))
        {
            dealBatchDeletePurchase(jsonStr);
        }
        return true;
    }

    /**
     * 实现dialog中的确认按钮事件
     *
     */
    class MyOnClickListpeoples implements View.OnClickListener
    {
        /**
         * Confirm handler for the delete dialog: sends the batch delete, then closes the dialog.
         */
        @Override
        public void onClick(View arg0)
        {
            // 调用dialog中的确定接口
            BatchDeletePurchase();
            showDlgAction.dismiss();

        }
    }
}
