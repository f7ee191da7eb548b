/*
 * Shows a paged, searchable list of alteration records for the current single project and lets the
 * user open a record's details, open a screen to add one, or select several records and
 * batch-delete them. Every request goes out through the inherited sendData, and its reply comes
 * back through onRecvData, which routes it by method name to dealGetAlterationList or
 * dealBatchDeletePurchase. The search box, pull-down refresh, pull-up load and onResume share the
 * paging state in page, key and hasNext; all of them except pull-up set page back to 1 before
 * fetching. Selection mode lives in ischeck and strflag, with the chosen ids in listid. delOnclick
 * turns it on, and canCle or a successful delete turns it off.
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
import com.pridavio.guanlibao.singleproject.adapter.ThrowalwaseAdpter;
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
 * @ClassName: ThrowaleaseActivity
 * @Description: 退租记录页面
 */

public class ThrowaleaseActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    @ViewInject(R.id.tzlist)
    private ListView tzlist;
    @ViewInject(R.id.lin_no_result)
    private LinearLayout lin_no_result;
    @ViewInject(R.id.tzlb_back)
    private ImageView tzlb_back;
    @ViewInject(R.id.tz_search)
    private LinearLayout tz_search;
    @ViewInject(R.id.leave_del)
    private ImageView leave_del;
    /**
     * Holds the delete-count and cancel buttons; it is shown only while selection mode is on.
     */
    @ViewInject(R.id.li)
    private LinearLayout li;

    @ViewInject(R.id.tv_addok)
    private TextView tv_addok;
    /**
     * Built once in setEvent over listData, so rows reach the list by appending to listData and
     * calling notifyDataSetChanged.
     */
    private ThrowalwaseAdpter adpter;
    /**
     * Search text sent with every list request; a pull-down refresh sets it back to empty.
     */
    String key = "";
    /**
     * 1-based page number sent with the list request; pull-up raises it only after a reply whose
     * hasNext was "1".
     */
    private int page = 1;
    /**
     * Raw hasNext string from the latest list reply; only "1" allows another page to be loaded.
     */
    private String hasNext;
    private List<PjMaterialAlterationEntity> listData = new ArrayList<>();
    private String status;
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;
    @ViewInject(R.id.add_tz)
    private ImageView add_tz;
    /**
     * true means normal mode and false means selection mode. Because it is a primitive, the
     * adapter constructor gets only its value at that moment, so each later change is pushed again
     * with adpter.setBoolean.
     */
    boolean ischeck = true;
    boolean check = false;
    /**
     * "1" in selection mode and "0" otherwise; the item click listener reads this, not ischeck, to
     * choose between toggling a selection and opening details.
     */
    String strflag = "0";
    /**
     * Comma-joined selected ids; addOK fills it before the confirm dialog opens, and
     * BatchDeletePurchase sends it.
     */
    String ids = "";
    /**
     * Selected alteration ids. The click toggle keeps it free of duplicates, and the same list
     * object is passed to the adapter constructor.
     */
    List<String> listid = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_throwalease);
        ViewUtils.inject(this);
        setEvent();
        final ClearEditText search = (ClearEditText) tz_search.findViewById(R.id.search);
        // key starts from whatever the box holds at creation; the first fetch comes from onResume,
        // which runs after onCreate.
        key = search.getText().toString();
        final ImageView v = (ImageView) tz_search.findViewById(R.id.iv_search_btn);
        search.setHint("请输材料名");
        //给软键盘上按钮添加监听
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Fires for the IME send action or an Enter key-down. event is null for plain IME
                // actions, hence the null check. Returns true only when the search was run.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    flag = true;
                    key = search.getText().toString();
                    // dealGetAlterationList only appends rows, so a new search clears the adapter
                    // and resets page to 1 before it requests.
                    adpter.clear();
                    page = 1;
                    Getcontracts();
                }
                return flag;
            }
        });
    }

    /**
     * 下拉刷新
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The refresh work runs 1000 ms after the pull, posted on the view.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adpter.clear();
                mPullToRefreshView.onHeaderRefreshComplete();
                page = 1;
                // Drops any search term, so the reloaded first page is unfiltered even if the box
                // still shows text.
                key = "";
                Getcontracts();
            }
        }, 1000);
    }

    /**
     * 上拉加载
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                // For any hasNext other than "1" the footer just closes and page stays where it
                // is.
                if ("1".equals(hasNext)) {
                    page++;
                    Getcontracts();
                }
            }
        }, 1000);
    }

    @OnClick(R.id.leave_del)
    public void delOnclick(View v) {
        // Ignored when already in selection mode, so a repeated tap keeps the current selection;
        // the label starts from the current listid count.
        if (ischeck) {
            ischeck = false;
            strflag = "1";
            adpter.setBoolean(ischeck);
            tv_addok.setText("删除(" + listid.size() + ")");
            li.setVisibility(View.VISIBLE);
            adpter.notifyDataSetChanged();
        }

    }

    @OnClick(R.id.tv_addok)
    public void addOK(View v) {
        if (listid.size() > 0) {
            String strid = "";
            // Joins with commas and removes the trailing one: for listid ["12","15"] the loop
            // builds "12,15," and the substring gives "12,15".
            for (int i = 0; i < listid.size(); i++) {
                strid += listid.get(i) + ",";
            }
            if (strid.length() > 0) {
                strid = strid.substring(0, strid.length() - 1);
                ids = strid;
                // Nothing is sent yet; the dialog's MyOnClickListpeoples sends the request when it
                // is clicked.
                showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), "是否删除退租记录");
            }
        } else {
            Tools.showToast("没有选择退租列表", this);
        }

    }

    @OnClick(R.id.tv_cancle)
    public void canCle(View v) {
        // Leaves selection mode without a server call: hides the bar, forgets the selection and
        // redraws the rows unselected.
        li.setVisibility(View.GONE);
        ischeck = true;
        strflag = "0";
        listid.clear();
        adpter.setBoolean(ischeck);
        adpter.setCheck(false);
        adpter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties listData directly and reloads page 1 every time the screen returns, including
        // the first start and coming back from the detail or add screens; selection mode is left
        // as it was.
        listData.clear();
        adpter.notifyDataSetChanged();
        page = 1;
        Getcontracts();
    }

    private void setEvent() {
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // listData and listid are passed as list objects, while ischeck and check are passed as
        // their current values.
        adpter = new ThrowalwaseAdpter(listData, this, listid, ischeck, check);
        tzlist.setAdapter(adpter);
        tzlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PjMaterialAlterationEntity pj = (PjMaterialAlterationEntity) adapterView.getItemAtPosition(i);
                // In selection mode a tap toggles the record's id in listid, removing it if
                // present and adding it otherwise, and the label shows the new count; selecting
                // two rows and then deselecting one leaves a count of 1.
                if ("1".equals(strflag)) {
                    if (listid.contains(pj.getAlterationid())) {
                        listid.remove(pj.getAlterationid());
                    } else {
                        listid.add(pj.getAlterationid());
                    }
                    String s = "删除(" + listid.size() + ")";
                    tv_addok.setText(s);
                    adpter.notifyDataSetChanged();
                } else {
                    // Outside selection mode a tap opens RefunddetailsActivity with the record's
                    // id as the "alterationid" extra.
                    String alterationid = pj.getAlterationid();
                    Intent intt = new Intent(ThrowaleaseActivity.this, RefunddetailsActivity.class);
                    intt.putExtra("alterationid", alterationid);
                    startActivity(intt);
                }
            }
        });
        tzlb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sends the ids prepared by addOK together with the logged-in user's id; onRecvData passes the
     * reply to dealBatchDeletePurchase.
     */
    public void BatchDeletePurchase() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "BatchDeletePurchase");
        params.put("ids", ids);
        params.put("userid", application.getUserid());
        sendData(params, "BatchDeletePurchase", "get");
    }

    private void dealBatchDeletePurchase(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            status = jsonObject.getString("status");
            // A status other than "0" shows the server's result text and keeps the selection, so
            // the user can confirm again.
            if (!("0".equals(status))) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            } else {
                Tools.showToast("删除退租记录成功", this);
                // On success, leaves selection mode the same way canCle does, then clears the list
                // and reloads page 1.
                li.setVisibility(View.GONE);
                ischeck = true;
                strflag = "0";
                listid.clear();
                adpter.setBoolean(ischeck);
                adpter.setCheck(false);
                adpter.notifyDataSetChanged();
                adpter.clear();
                page = 1;
                Getcontracts();
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }
    }

    /**
     * Dialog confirm handler: it sends the batch delete and closes the dialog at once, without
     * waiting for the reply.
     */
    class MyOnClickListpeoples implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            BatchDeletePurchase();
            showDlgAction.dismiss();
        }

    }

    public void Getcontracts() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetAlterationList");
        params.put("type", "4");
        params.put("page", String.valueOf(page));
        params.put("key", key);
        // Gives each request a different value, even for the same page and key.
        params.put("random", String.valueOf(Math.random()));
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        sendData(params, "GetAlterationList", "get");
    }

    private void dealGetAlterationList(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // hasNext is read before status is checked, so a reply without it ends in the catch
            // block even when it reports an error.
            hasNext = jsonObject.getString("hasNext");
            JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");
            if (!("0".equals(status))) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            } else {
                // Appends to listData, so page 2 follows page 1; callers that want a fresh list
                // reset it first.
                if (resultsJson.length() > 0) {
                    lin_no_result.setVisibility(View.GONE);
                    tzlist.setVisibility(View.VISIBLE);
                    listData.addAll(Utils.getObjesByGson(resultsJson.toString(), new PjMaterialAlterationEntity()));
                    adpter.notifyDataSetChanged();
                } else if (page == 1) {
                    // An empty reply for page 1 shows the empty view and hides the list; an empty
                    // further page keeps the rows already loaded.
                    lin_no_result.setVisibility(View.VISIBLE);
                    tzlist.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens NewtuileaseActivity; onResume reloads the list when the user returns.
     */
    @OnClick(R.id.add_tz)
    public void addTzOnlick(View v) {
        Intent i = new Intent();
        i.setClass(this, NewtuileaseActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Tags are compared ignoring case; any other tag is dropped, and true is returned in every
        // case.
        if ("GetAlterationList".equalsIgnoreCase(method)) {
            dealGetAlterationList(jsonStr);
        } else if ("BatchDeletePurchase".equalsIgnoreCase(method)) {
            dealBatchDeletePurchase(jsonStr);
        }
        return true;
    }
}
