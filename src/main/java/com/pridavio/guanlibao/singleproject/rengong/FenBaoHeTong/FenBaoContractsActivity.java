/*
 * Shows the project's subcontract list page by page, with search, pull-to-refresh paging,
 * multi-select batch delete and, when started with the "flag" extra, a pick mode that hands the
 * tapped contract back over the event bus. Every list load goes through Getcontracts, which sends
 * a "GetContractList" request with the current page and search key. The reply arrives in
 * onRecvData and is routed by op name to dealgetCusContractList. The fields page and ver_page must
 * be set before each call: page 1 with ver_page "0" replaces the list, and a higher page with
 * ver_page "1" appends to it. Deletion sends "BatchDeleteContract" and, on success, leaves select
 * mode and reloads from page 1.
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.FenBaoContractorlistAdapter;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractManageBean;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class FenBaoContractsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
    private Context context = this;
    /**
     * Page number sent with the next list request; it starts at 1 and is only raised by footer
     * refresh while the server reports more pages.
     */
    private int page = 1;
    /**
     * List mode: "0" means a tap opens or picks a contract, and "1" means a tap toggles its
     * selection for deletion.
     */
    String strflag = "0";
    /**
     * "1" makes the next list reply append to the rows already shown; any other value makes it
     * replace them.
     */
    String ver_page = "0";
    /**
     * True in normal mode and false while selecting; it is kept in step with strflag and passed to
     * the adapter through setBoolean.
     */
    boolean ischeck = true;
    private List<FenBaoContractManageBean> contracts = new ArrayList<FenBaoContractManageBean>();
    String strcompanyname = "";
    String strtitle = "";
    String customerid = "";
    String searchname = "";
    String fileurs = "";
    String strid = "";
    /**
     * Contract ids chosen in select mode, in the order they were tapped; the same list is handed
     * to the adapter.
     */
    List<String> listid = new ArrayList<>();
    /**
     * Set from the "flag" intent extra; when true, a tap in normal mode posts the contract and
     * closes this screen instead of opening its detail page.
     */
    private boolean flag = false;

    /**
     * Confirm action of the delete dialog; it sends the comma-joined ids built by the delete
     * button and then closes the dialog.
     */
    class MyOnClickListpeoples implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("op", "BatchDeleteContract");
            params.put("ids", strid);
            params.put("userid", "");

            sendData(params, "BatchDeleteContract", "post");
            showDlgAction.dismiss();
        }
    }

    @ViewInject(R.id.ll_rtn_contract)
    private LinearLayout ll_rtn_contract;

    @ViewInject(R.id.search)
    private ClearEditText search;
    @ViewInject(R.id.iv_search_btn)
    private ImageView iv_search_btn;
    @ViewInject(R.id.add_Contract)
    private ImageView add_Contract;
    @ViewInject(R.id.lin_no_result)
    private LinearLayout lin_no_result;
    @ViewInject(R.id.lin_message)
    private LinearLayout lin_message;

    @ViewInject(R.id.leave_del)
    private ImageView leave_del;

    @ViewInject(R.id.li)
    private LinearLayout li;

    Button btnreturn, btnDelete;
    private FenBaoContractorlistAdapter adapter;

    /**
     * 分包合同集合
     */
    @ViewInject(R.id.lv_contracts)
    private ListView listView;
    /**
     * Last "hasNext" value from the list reply; only "1" lets footer refresh ask for another page.
     */
    private String hasNext;
    private EventBus mEventBusSticky;
    PullToRefreshView mPullToRefreshView;
    MyApplication application;
    RelativeLayout rl_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fen_bao_contract);
        ViewUtils.inject(this);
        mEventBusSticky = EventBus.getDefault();
        // Registered as sticky so events posted before this screen opened can still be delivered;
        // onDestroy unregisters it.
        mEventBusSticky.registerSticky(this);
        application = (MyApplication) getApplication();

        flag = getIntent().getBooleanExtra("flag", false);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search runs on the keyboard's send action or on an Enter key event; other editor
                // actions return false so their default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    searchname = search.getText().toString();
                    // The search starts again from page 1 and replaces the list.
                    page = 1;
                    ver_page = "0";
                    Getcontracts();
                    return true;
                }
                return false;
            }
        });

        add_Contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FenBaoContractsActivity.this, AddFenBaoContractsActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        leave_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only enters select mode from normal mode; a second tap while selecting does
                // nothing.
                if (ischeck) {
                    ischeck = false;
                    strflag = "1";
                    adapter.setBoolean(ischeck);
                    li.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        btnreturn = (Button) findViewById(R.id.btnreturn);
        btnDelete = (Button) findViewById(R.id.btnDelete);

        // Cancel leaves select mode, drops every selection and resets the delete button count to
        // zero.
        btnreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                li.setVisibility(View.GONE);
                ischeck = true;
                strflag = "0";
                listid.clear();
                btnDelete.setText("删除(0)");
                adapter.setBoolean(ischeck);
                adapter.notifyDataSetChanged();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listid.size() > 0) {
                    strid = "";
                    // Joins the ids with commas and then drops the trailing one, so ids "12" and
                    // "15" give "12,15," and then "12,15".
                    for (int i = 0; i < listid.size(); i++) {
                        strid += listid.get(i) + ",";
                    }

                    if (strid.length() > 0) {
                        strid = strid.substring(0, strid.length() - 1);
                    }
                    String oldname = "是否删除该合同！";
                    showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), oldname);
                } else {
                    Tools.showToast("没有选择合同", context);
                }
            }
        });

        // The adapter gets the contracts and listid lists, so later changes to them show after
        // notifyDataSetChanged.
        adapter = new FenBaoContractorlistAdapter(this, contracts,listid,ischeck);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FenBaoContractManageBean bean = (FenBaoContractManageBean) parent.getItemAtPosition(position);

                if ("1".equals(strflag)) {
                    // Tapping a selected contract again deselects it, so each id appears at most
                    // once; the button label then shows the new count.
                    if (listid.contains(bean.getContractid())) {
                        listid.remove(bean.getContractid());
                    } else {
                        listid.add(bean.getContractid());
                    }

                    btnDelete.setText("删除" + "(" +listid.size() + ")");
                    adapter.notifyDataSetChanged();
                } else {
                    // In pick mode the bean is posted under the tag "GET_FEN_BAO_CONTRACT_DETAIL"
                    // and the screen finishes, so no detail page is opened.
                    if (flag) {
                        mEventBus.post(bean, "GET_FEN_BAO_CONTRACT_DETAIL");
                        finish();
                    } else {
                        Intent intent = new Intent(FenBaoContractsActivity.this, FenBaoHTDetailActivity.class);
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("contractid", bean.getContractid());
                        intent.putExtra("subcontractorid", bean.getSubcontractorid());
                        intent.putExtra("fee", bean.getAmount());
                        intent.putExtra("signingdate", bean.getSigningdate());
                        intent.putExtra("contractor", bean.getSubcontractor());
                        startActivityForResult(intent, 2);
                    }
                }
            }
        });
    }

    /**
     * Reloads the first page each time the screen comes to the foreground, which also refreshes
     * the list after the add or detail screens close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        ver_page = "0";
        Getcontracts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEventBusSticky.unregister(this);
    }

    /**
     * Builds the list request from the company code, the single project id, the current page and
     * the search text. Callers set page and ver_page first, because the reply handler reads
     * ver_page to choose between replace and append.
     */
    public void Getcontracts() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetContractList");
        params.put("companycode", application.getCompanycode());            // 公司code
        params.put("projectid", SharedDataUtil.getSingleProjectId());             //项目id
        params.put("page", page + "");                                            //页码
        // searchname starts empty and only changes on a search, so paging and refresh keep using
        // the last search key.
        params.put("key", searchname);      //合同名称
        sendData(params, "GetContractList", "get");
    }

    @OnClick(R.id.btn_go_back)
    public void onGoBackClick(View v) {
        finish();
    }

    /**
     * Handles a list reply: status "0" fills the list, any other status shows the server's
     * "result" text as a toast, and a parse failure shows a generic busy message.
     */
    private void dealgetCusContractList(String info) {
        try {
            JSONObject joj = new JSONObject(info);
            String status = joj.getString("status");
            if ("0".equals(status)) {
                if (!"1".equals(ver_page))//ver_page = 1 检测是否加载多次，页码大于1 时，不清空数据，加载下页数据
                {
                    adapter.clear();
                }
                // hasNext is stored before the rows are read so that footer refresh can decide
                // whether another page exists.
                hasNext = Utils.getValue(joj, "hasNext");
                JSONArray ja = joj.getJSONArray("result");
                // An empty result shows the no-data message and hides the list, except in append
                // mode, where the rows already loaded stay shown.
                if (ja.length() == 0 && !"1".equals(ver_page)) {
                    lin_message.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    lin_message.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Rows are parsed from the "result" array into beans and added to the end of
                    // contracts; in replace mode the clear above has already run.
                    contracts.addAll(Utils.getObjesByGson(ja.toString(), new FenBaoContractManageBean()));
                    adapter.notifyDataSetChanged();
                }
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(),
                        joj.getString("result"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(),
                    "系统繁忙，请稍后再试",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes each reply by the op name passed to sendData; other op names are ignored, and true is
     * returned in every case.
     */
    @Override
    public boolean onRecvData(String result, String op) {
        if ("GetContractList".equalsIgnoreCase(op)) {
            dealgetCusContractList(result);
        } else if ("BatchDeleteContract".equalsIgnoreCase(op)) {
            dealBatchDeleteContract(result);
        }
        return true;
    }

    /**
     * Handles the delete reply. On status "0" it resets select mode like the cancel button, except
     * that the label shows no count, and then reloads. A non-zero status shows the server's
     * message, and a parse failure is only printed.
     */
    private void dealBatchDeleteContract(String info) {
        try {
            JSONObject joj = new JSONObject(info);
            String status = joj.getString("status");
            if ("0".equals(status)) {
                Tools.showToast("删除成功", context);

                li.setVisibility(View.GONE);
                ischeck = true;
                strflag = "0";
                adapter.setBoolean(ischeck);
                listid.clear();
                btnDelete.setText("删除");

                // The reload starts over at page 1 in replace mode, so rows from earlier pages are
                // not kept.
                page = 1;
                ver_page = "0";
                Getcontracts();
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(),
                        joj.getString("result"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a one-second delay the footer indicator is stopped first. The next page is
        // requested only when hasNext is "1"; for example, page 2 becomes 3 with ver_page "1", so
        // the new rows are appended.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                if ("1".equals(hasNext)) {
                    page = page + 1;
                    ver_page = "1";
                    Getcontracts();
                }

            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After a one-second delay the list reloads from page 1 in replace mode; the header
        // indicator is closed right after the request is sent, not when the reply arrives.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                ver_page = "0";
                Getcontracts();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }


    /**
     * Required by View.OnClickListener; no view in this screen is given this activity as its click
     * listener, so the body is empty.
     */
    @Override
    public void onClick(View v) {

    }
}
