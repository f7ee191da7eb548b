/*
 * Shows one project's expense entries of one fee type as a paged, pull-to-refresh list with
 * keyword search and a multi-select delete mode. Every load goes through GetProExpenseList, which
 * sends the current projectid, feetypeid, keyword and page through sendData. The reply comes back
 * through onRecvData under the same method name, and dealGetProExpenseList either replaces retList
 * (page 1) or appends to it. The check flag is shared with the adapter and the item click handler.
 * While it is set, taps toggle ids in selectedId instead of opening a detail screen, and
 * onDelBtnClick sends those ids for batch deletion.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseFragment;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.SingleProjectCostListAdapter;
import com.pridavio.guanlibao.singleproject.bean.SingleCostBean;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleCostFragment extends BaseFragment implements OnSearchListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    @ViewInject(R.id.lv_single_fee)
    private ListView lv_single_fee;
    @ViewInject(R.id.lin_no_result)
    private LinearLayout lin_no_result;
    @ViewInject(R.id.ll_del_cancle)
    private LinearLayout ll_del_cancle;
    @ViewInject(R.id.tv_del)
    private TextView tv_del;
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;

    private SingleProjectCostListAdapter adapter;

    /**
     * Read once in the constructor and sent with every list request, so a project chosen later is
     * not picked up by an existing instance.
     */
    private String projectid;
    private String feetypeid = "";
    /**
     * Copied from each list reply; "1" lets onFooterRefresh load the next page. It stays null
     * until the first reply arrives, so footer pulls before then load nothing.
     */
    private String hasNext;

    /**
     * The adapter is built over this same list, so it must be changed in place (clear/addAll) and
     * then notified, never reassigned.
     */
    private ArrayList<SingleCostBean> retList = new ArrayList<>();
    /**
     * Expense ids picked in selection mode, in tap order; each id appears at most once because the
     * click handler removes it on a second tap.
     */
    private ArrayList<String> selectedId = new ArrayList<>();
    /**
     * One-based page number sent with each request. Each reset to 1 makes the next reply replace
     * retList instead of appending to it.
     */
    private int page = 1;
    private String keyword = "";

    /**
     * True while the list is in selection mode; mirrored into the adapter with setCheck.
     */
    private boolean check = false;

    public SingleCostFragment() {
        // Constructing an instance reads the project id from shared storage straight away.
        projectid = SharedDataUtil.getSingleProjectId();
    }

    static SingleCostFragment newInstance(String feetypeid) {
        // The fee type travels in the arguments bundle so onCreateView can read it back.
        SingleCostFragment f = new SingleCostFragment();
        Bundle args = new Bundle();
        args.putString("feetypeid", feetypeid);
        f.setArguments(args);
        return f;
    }

    public void setFeetypeid(String feetypeid) {
        this.feetypeid = feetypeid;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads every time the page becomes visible, using the stored keyword from the first
        // page. The first page is told before its view exists: onViewCreated loads it then.
        if (isVisibleToUser && getView() != null) {
            page = 1;
            GetProExpenseList(keyword);
        }
    }

    @Override
    public void OnSearch(String key) {
        keyword = key;
        page = 1;
        GetProExpenseList(keyword);
    }

    @OnClick(R.id.tv_cancle)
    private void onCancleClick(View view) {
        if (check) {
            check = false;
        } else {
            check = true;
        }
        adapter.setCheck(check);
        adapter.notifyDataSetChanged();
        selectedId.clear();
        for (SingleCostBean bean : retList) {
            bean.setCheck(false);
        }
        ll_del_cancle.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        check = false;
        page = 1;
        adapter = null;
    }

    @OnClick(R.id.tv_del)
    private void onDelBtnClick(View view) {
        StringBuilder sd = new StringBuilder();
        for (String id : selectedId) {
            sd.append(id + ",");
        }
        String ids = sd.toString();
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        BatchDeleteExpenseBill(ids);
    }

    private void BatchDeleteExpenseBill(String ids) {
        HashMap<String, String> parames = new HashMap<>();
        parames.put("op", "BatchDeleteExpenseBill");
        parames.put("ids", ids);
        sendData(parames, "BatchDeleteExpenseBill", "post");
    }

    /**
     * Called from outside the fragment; it flips selection mode and shows or hides the
     * delete/cancel bar to match. It does not clear earlier selections.
     */
    public void onDelClick() {
        if (check) {
            check = false;
        } else {
            check = true;
        }
        adapter.setCheck(check);
        adapter.notifyDataSetChanged();
        if (ll_del_cancle.getVisibility() == View.VISIBLE) {
            ll_del_cancle.setVisibility(View.GONE);
        } else {
            ll_del_cancle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                if ("1".equals(hasNext)) {
                    page++;
                    GetProExpenseList(keyword);
                }
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                adapter.clear();
                mPullToRefreshView.onHeaderRefreshComplete();
                page = 1;
                GetProExpenseList(keyword);
            }
        }, 1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_single_income, null);
        Bundle args = getArguments();
        // Arguments from newInstance supply the fee type, falling back to "0" without arguments.
        // Either way this replaces any value stored earlier through setFeetypeid.
        feetypeid = args != null ? args.getString("feetypeid") : "0";
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must run before initView, which uses the injected views.
        ViewUtils.inject(this);
        initView();
        // Only the page the user can see loads here; the others load when setUserVisibleHint
        // reports them visible.
        if (getUserVisibleHint()) {
            GetProExpenseList(keyword);
        }
    }

    private void initView() {
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        adapter = new SingleProjectCostListAdapter(getActivity(), retList);
        lv_single_fee.setAdapter(adapter);
        // Positions index retList directly, which is valid because the adapter displays that same
        // list.
        lv_single_fee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (retList != null && retList.size() > 0) {
                    Intent itent = new Intent();
                    SingleCostBean bean = retList.get(position);
                    String costId = bean.getExpenseid();
                    // In selection mode a tap toggles the entry's id and its check mark together,
                    // keeping selectedId and the beans in step.
                    if (check) {
                        if (selectedId.contains(costId)) {
                            selectedId.remove(costId);
                            bean.setCheck(false);
                        } else {
                            selectedId.add(costId);
                            bean.setCheck(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Outside selection mode the entry's own fee type picks the detail screen:
                        // "1" purchase, "2" rent, "3" worker, "4" other. The expense id is passed
                        // as "id".
                        if ("1".equals(bean.getFeetypeid())) {
                            itent.setClass(getActivity(), SinglePurchaseDetailActivity.class);
                        } else if ("2".equals(bean.getFeetypeid())) {
                            itent.setClass(getActivity(), SingleRentDetailActivity.class);
                        } else if ("3".equals(bean.getFeetypeid())) {
                            itent.setClass(getActivity(), SingleWorkerDetailActivity.class);
                        } else if ("4".equals(bean.getFeetypeid())) {
                            itent.setClass(getActivity(), SingleOtherDetailActivity.class);
                        }
                        itent.putExtra("id", bean.getExpenseid());
                        startActivity(itent);
                    }
                }
            }
        });
    }

    /**
     * Uses the current page and feetypeid fields, so callers set page before calling.
     */
    private void GetProExpenseList(String kw) {
        HashMap<String, String> parames = new HashMap<>();
        parames.put("op", "GetProExpenseList");
        parames.put("projectid", projectid);
        parames.put("feetypeid", feetypeid);
        parames.put("key", kw);
        parames.put("page", String.valueOf(page));
        sendData(parames, "GetProExpenseList", "get");
    }

    private void dealGetProExpenseList(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // getString throws when hasNext is absent, which lands in the catch and shows the busy
            // toast.
            hasNext = jsonObject.getString("hasNext");
            JSONArray resultsJson = Utils.getArrayValue(jsonObject,"result");
            if ("0".equals(status)) {
                // An empty page 1 shows the no-result view instead of the list and leaves retList
                // unchanged.
                if (resultsJson.length() > 0) {
                    lin_no_result.setVisibility(View.GONE);
                    lv_single_fee.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list; later pages append. An empty later page changes
                    // nothing, so the rows already shown stay.
                    if (page == 1) {
                        retList.clear();
                    }
                    retList.addAll(Utils.getObjesByGson(resultsJson.toString(), new SingleCostBean()));
                    adapter.notifyDataSetChanged();
                } else if (page == 1) {
                    lin_no_result.setVisibility(View.VISIBLE);
                    lv_single_fee.setVisibility(View.GONE);
                }

            } else {
                Log.d("", "获取数据失败！status = " + status);
                // On failure the server's "result" text is shown as the message.
                Tools.showToast(jsonObject.getString("result"), getActivity());
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getActivity());
        }
    }

    private void dealBatchDeleteExpenseBill(String data) {
        try {
            JSONObject jsObj = new JSONObject(data);
            // On success this leaves selection mode, forgets the selected ids and reloads the first
            // page with the stored keyword.
            if (jsObj.getString("status").equals("0")) {
                Tools.showToast("删除成功", getActivity());
                check = false;
                adapter.setCheck(check);
                selectedId.clear();
                ll_del_cancle.setVisibility(View.GONE);
                page = 1;
                GetProExpenseList(keyword);
            } else {
                Tools.showToast(jsObj.getString("result"), getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onRecvData(final String jsonStr, String method) {
        if ("GetProExpenseList".equalsIgnoreCase(method)) {
            dealGetProExpenseList(jsonStr);
        } else if ("BatchDeleteExpenseBill".equalsIgnoreCase(method)) {
            dealBatchDeleteExpenseBill(jsonStr);
        }
        return true;
    }

}
