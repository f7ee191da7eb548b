/*
 * Lists alteration records of type 2 for the current single project, page by page, with a name
 * search, a detail screen per record, an add screen and a multi-select batch delete. Requests are
 * sent with the inherited sendData, and the replies come back through onRecvData, which hands them
 * by method name to dealGetAlterationList or dealBatchDeletePurchase. The search box, pull-down
 * refresh, pull-up load and onResume share page, key and hasNext; each of them except pull-up
 * starts again from page 1. Selection state is kept in ischeck, strflag and listid. delOnclick
 * enters it, and canCle, a successful delete or onResume leaves it.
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
 * @ClassName: WorkerGetmetrialsActivity
 * @Description: 归还领料记录页面
 */

public class WorkerGetmetrialsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    @ViewInject(R.id.lllist)
    private ListView lllist;
    @ViewInject(R.id.lin_no_result)
    private LinearLayout lin_no_result;
    @ViewInject(R.id.grll_back)
    private ImageView grll_back;
    @ViewInject(R.id.gh_search)
    private LinearLayout gh_search;
    private String status;
    @ViewInject(R.id.leave_del)
    private ImageView leave_del;
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;
    /**
     * Bar with the delete-count and cancel buttons; it is visible only in selection mode.
     */
    @ViewInject(R.id.li)
    private LinearLayout li;

    @ViewInject(R.id.tv_addok)
    private TextView tv_addok;
    @ViewInject(R.id.add_gh)
    private ImageView add_gh;
    /**
     * Created once in setEvent over listData, so new rows appear by adding to listData and calling
     * notifyDataSetChanged.
     */
    private LeaseRecorAdpter adpter;
    private List<PjMaterialAlterationEntity> listData = new ArrayList<>();
    /**
     * Search term for list requests; a pull-down refresh empties it.
     */
    String key = "";
    /**
     * 1-based page sent with the list request; it is raised only when the previous reply had
     * hasNext "1".
     */
    private int page = 1;
    /**
     * hasNext text of the newest list reply; only "1" lets pull-up load more.
     */
    private String hasNext;
    /**
     * true for normal mode and false for selection mode. The constructor receives a copy of this
     * primitive, so each change is passed again through adpter.setBoolean.
     */
    boolean ischeck = true;
    boolean check = false;
    /**
     * "1" marks selection mode and "0" normal mode; the item click listener decides on this value.
     */
    String strflag = "0";
    /**
     * Ids chosen for deletion. The toggle in the click listener never adds one twice, and the same
     * list object is given to the adapter.
     */
    List<String> listid = new ArrayList<String>();
    /**
     * Comma-separated form of listid, built by addOK and sent by BatchDeletePurchase.
     */
    String ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_getmetrials);
        ViewUtils.inject(this);
        setEvent();
        final ClearEditText search = (ClearEditText) gh_search.findViewById(R.id.search);
        search.setHint("请输入材料名");
        final ImageView v = (ImageView) gh_search.findViewById(R.id.iv_search_btn);
        // The initial key comes from the box at creation; the first request is made by onResume,
        // which follows onCreate.
        key = search.getText().toString();
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Triggers on the IME send action or an Enter key-down. event can be null for IME
                // actions, hence the check. true is returned only when a search ran.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    flag = true;
                    key = search.getText().toString();
                    // Rows are only ever appended on reply, so a new search clears the adapter and
                    // goes back to page 1 first.
                    adpter.clear();
                    page = 1;
                    Getcontracts();
                }
                return flag;
            }
        });
    }

    /**
     * 上拉加载
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Runs 1000 ms after the pull, posted on the refresh view.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                // Without hasNext "1" the footer just closes and page is not advanced.
                if ("1".equals(hasNext)) {
                    page++;
                    Getcontracts();
                }
            }
        }, 1000);
    }

    /**
     * 下拉刷新
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Besides restarting at page 1, the refresh drops the search term, so the reload
                // is unfiltered whatever the box shows.
                adpter.clear();
                mPullToRefreshView.onHeaderRefreshComplete();
                page = 1;
                key = "";
                Getcontracts();
            }
        }, 1000);
    }

    @OnClick(R.id.leave_del)
    public void delOnclick(View v) {
        // Does nothing if selection mode is already on, so a second tap keeps the chosen ids.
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
            // Builds the comma list and cuts the final comma: listid ["7","9","30"] becomes
            // "7,9,30," and then "7,9,30".
            for (int i = 0; i < listid.size(); i++) {
                strid += listid.get(i) + ",";
            }
            if (strid.length() > 0) {
                strid = strid.substring(0, strid.length() - 1);
                ids = strid;
                // The delete waits for confirmation; MyOnClickListpeoples sends it when the dialog
                // is confirmed.
                showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), "是否删除归还记录");
            }
        } else {
            Tools.showToast("没有选择归还记录", this);
        }
    }

    @OnClick(R.id.tv_cancle)
    public void canCle(View v) {
        // Cancels selection locally: hides the bar, forgets the chosen ids and has the adapter
        // redraw the rows unchecked.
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
        // Runs on the first start and on every return from the detail or add screens: it leaves
        // selection mode, empties listData and fetches page 1 again.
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
        // listData and listid go in as shared list objects, while ischeck and check go in as their
        // current values.
        adpter = new LeaseRecorAdpter(listData, this, listid, ischeck, check);
        lllist.setAdapter(adpter);
        lllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PjMaterialAlterationEntity pj = (PjMaterialAlterationEntity) adapterView.getItemAtPosition(i);
                // While selecting, a tap adds the record's id or removes it if already chosen,
                // then refreshes the count on the delete label; choosing three rows shows 3.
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
                    // In normal mode the tapped record opens in ReturndetailsActivity, with its id
                    // as the "alterationid" extra.
                    Intent intt = new Intent(WorkerGetmetrialsActivity.this, ReturndetailsActivity.class);
                    intt.putExtra("alterationid", pj.getAlterationid());
                    startActivity(intt);
                }
            }
        });
        grll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void Getcontracts() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetAlterationList");
        // Same request as the other list screen except for this type value.
        params.put("type", "2");
        params.put("page", String.valueOf(page));
        params.put("key", key);
        // Varies the query on each call, even when page and key repeat.
        params.put("random", String.valueOf(Math.random()));
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        sendData(params, "GetAlterationList", "get");
    }

    private void dealGetAlterationList(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // hasNext is required even in an error reply; if it is missing, the catch block's busy
            // toast is shown instead of the server message.
            hasNext = jsonObject.getString("hasNext");
            JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");
            if (!("0".equals(status))) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            } else {
                // New rows are added after any already loaded, so a reset must happen before a
                // page-1 request.
                if (resultsJson.length() > 0) {
                    lin_no_result.setVisibility(View.GONE);
                    lllist.setVisibility(View.VISIBLE);
                    listData.addAll(Utils.getObjesByGson(resultsJson.toString(), new PjMaterialAlterationEntity()));
                    adpter.notifyDataSetChanged();
                } else if (page == 1) {
                    // An empty first page shows the empty view and hides the list; an empty later
                    // page keeps the rows already loaded.
                    lin_no_result.setVisibility(View.VISIBLE);
                    lllist.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the prepared ids and the user id; the reply comes back through onRecvData to
     * dealBatchDeletePurchase.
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
            // On failure the server's result text is shown and the selection stays, so a retry can
            // reuse it.
            if (!("0".equals(status))) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            } else {
                Tools.showToast("删除归还记录成功", this);
                // On success, leaves selection mode as canCle does, then clears the list and
                // reloads from page 1.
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

    @OnClick(R.id.add_gh)
    public void addGhOnclik(View v) {
        Intent i = new Intent();
        // Opens NewreturnActivity; coming back runs onResume, which reloads the list.
        i.setClass(this, NewreturnActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Dispatch ignores case, silently skips unknown tags and always returns true.
        if ("GetAlterationList".equalsIgnoreCase(method)) {
            dealGetAlterationList(jsonStr);
        } else if ("BatchDeletePurchase".equalsIgnoreCase(method)) {
            dealBatchDeletePurchase(jsonStr);
        }
        return true;
    }

    /**
     * Confirm listener for the delete dialog: it starts the request and dismisses the dialog
     * without waiting for the reply.
     */
    class MyOnClickListpeoples implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            BatchDeletePurchase();
            showDlgAction.dismiss();
        }

    }
}
