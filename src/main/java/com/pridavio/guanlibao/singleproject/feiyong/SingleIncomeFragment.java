/*
 * Shows the current project's income records for one fee type as a paged list and lets the user
 * batch-delete records from it. List requests go out through sendData. onRecvData routes each
 * reply by its method name to the matching handler, which fills retList, the same list the adapter
 * draws. A pull-down reloads page 1, and a pull-up asks for the next page only while the last
 * reply said there are more. The check flag switches item taps between opening a record and
 * toggling its id in selectedId. The delete button sends those ids, and a successful delete leaves
 * selection mode and reloads page 1.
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
import com.pridavio.guanlibao.singleproject.adapter.SingleProjectIncomeListAdapter;
import com.pridavio.guanlibao.singleproject.bean.SingleIncomeBean;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleIncomeFragment extends BaseFragment implements OnSearchListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    @ViewInject(R.id.pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    @ViewInject(R.id.lv_single_fee)
    private ListView lv_single_fee;
    @ViewInject(R.id.ll_del_cancle)
    private LinearLayout ll_del_cancle;
    @ViewInject(R.id.tv_del)
    private TextView tv_del;
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;
    @ViewInject(R.id.lin_no_result)
    private LinearLayout lin_no_result;
    private SingleProjectIncomeListAdapter adapter;
    /**
     * Read once when the fragment object is built, so a later change to the stored project id does
     * not reach this instance.
     */
    private String projectid = SharedDataUtil.getSingleProjectId();
    private String feetypeid = "";
    /**
     * The adapter gets this same list object in initView, and it is never reassigned, so changing
     * it and calling notifyDataSetChanged is how the list redraws.
     */
    private ArrayList<SingleIncomeBean> retList = new ArrayList<>();
    /**
     * Holds income ids in the order they were tapped, which is also their order in the delete
     * request.
     */
    private ArrayList<String> selectedId = new ArrayList<>();
    /**
     * Raw hasNext text from the last list reply; onFooterRefresh loads another page only when it
     * is "1".
     */
    private String hasNext;
    private int page = 1;
    private String keyword = "";
    /**
     * True while the list is in selection mode; the adapter is told the same value through
     * setCheck.
     */
    private boolean check = false;

    /**
     * Puts the fee type id into the arguments, and onCreateView reads it back from there.
     */
    static SingleIncomeFragment newInstance(String feetypeid) {
        SingleIncomeFragment newFragment = new SingleIncomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("feetypeid", feetypeid);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * onCreateView overwrites feetypeid from the arguments, so a value set here before the view
     * exists does not last.
     */
    public void setFeetypeid(String feetypeid) {
        this.feetypeid = feetypeid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only view-bound state and the selection are reset here. retList lives on with the fragment.
        check = false;
        page = 1;
        selectedId.clear();
        for (SingleIncomeBean bean : retList) {
            bean.setCheck(false);
        }
        adapter = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from the first page every time the page becomes visible.
        // The first page is told before its view exists: onViewCreated loads it then.
        if (isVisibleToUser && getView() != null) {
            page = 1;
            GetProIncomeList();
        }
    }

    @Override
    public void OnSearch(String key) {
        keyword = key;
        page = 1;
        GetProIncomeList();
    }

    /**
     * Toggles the mode, clears the selection and every row's mark, and hides the delete/cancel bar
     * whatever the new mode is.
     */
    @OnClick(R.id.tv_cancle)
    private void onCancleClick(View v) {
        if (check) {
            check = false;
        } else {
            check = true;
        }
        adapter.setCheck(check);
        adapter.notifyDataSetChanged();
        selectedId.clear();
        for (SingleIncomeBean bean : retList) {
            bean.setCheck(false);
        }
        ll_del_cancle.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_del)
    private void onDelBtnClick(View v) {
        // For selectedId [a, b] the builder gives "a,b," and the trailing comma is cut to "a,b".
        // With no selection the string stays empty and is still sent.
        StringBuilder sd = new StringBuilder();
        for (String str : selectedId) {
            sd.append(str + ",");
        }
        String ids = sd.toString();
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        BatchDeleteIncomeBill(ids);
    }

    private void BatchDeleteIncomeBill(String ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "BatchDeleteIncomeBill");
        params.put("ids", ids);
        sendData(params, "BatchDeleteIncomeBill", "post");
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After one second, ends the footer animation and moves page forward only when more pages
        // exist; otherwise nothing more loads.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                if ("1".equals(hasNext)) {
                    page++;
                    GetProIncomeList();
                }
            }
        }, 1000);
    }

    /**
     * Toggles the mode and the bar's visibility separately, so the bar stays in step only if both
     * start out matching.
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
    public void onHeaderRefresh(PullToRefreshView view) {
        // The delayed run can land after onDestroyView has set adapter to null; the check returns
        // early then.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                adapter.clear();
                mPullToRefreshView.onHeaderRefreshComplete();
                page = 1;
                GetProIncomeList();
            }
        }, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_single_income, null);
        Bundle args = getArguments();
        // Without arguments the fee type falls back to "0".
        feetypeid = args != null ? args.getString("feetypeid") : "0";
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come before initView, which uses the injected views.
        ViewUtils.inject(this);
        initView();
        // Covers a page that is already visible when its view is created, since setUserVisibleHint
        // skipped it while there was no view.
        if (getUserVisibleHint()) {
            GetProIncomeList();
        }
    }

    private void initView() {
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        adapter = new SingleProjectIncomeListAdapter(getActivity(), retList);
        lv_single_fee.setAdapter(adapter);
        lv_single_fee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into retList, which is the adapter's backing list.
                SingleIncomeBean bean = retList.get(position);
                String incomeId = bean.getIncomeid();
                if(check){
                    //选择状态
                    if (selectedId.contains(incomeId)) {
                        selectedId.remove(incomeId);
                        bean.setCheck(false);
                    } else {
                        selectedId.add(incomeId);
                        bean.setCheck(true);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    //正常查看详情状态
                    if (bean != null) {
                        // The post is sticky so SingleIncomeDetailActivity can still receive the
                        // bean after it starts and subscribes.
                        mEventBus.postSticky(bean, "TO_SINGLE_PROJECT_FEE_DETAIL");
                        Intent i = new Intent(getActivity(), SingleIncomeDetailActivity.class);
                        startActivity(i);
                    }
                }
            }
        });
    }

    /**
     * 获取项目收入记录列表
     */
    private void GetProIncomeList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "GetProIncomeList");
        params.put("projectid", projectid);
        params.put("feetypeid", feetypeid);
        params.put("key", keyword);
        params.put("page", String.valueOf(page));
        sendData(params, "GetProIncomeList", "get");
    }

    private void dealGetProIncomeList(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // hasNext is read before the status check, so a reply without it throws and ends in
            // the generic busy toast.
            String status = jsonObject.getString("status");
            hasNext = jsonObject.getString("hasNext");
            JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");
            // Any status other than "0" is a failure, and the server's result text is shown.
            if (!("0".equals(status))) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getActivity());
            } else {
                if (resultsJson.length() > 0) {

                    lin_no_result.setVisibility(View.GONE);
                    lv_single_fee.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list and later pages append to it. An empty page 1 shows
                    // the no-result view but leaves retList as it was.
                    if (page == 1) {
                        retList.clear();
                    }
                    retList.addAll(Utils.getObjesByGson(resultsJson.toString(), new SingleIncomeBean()));
                    adapter.notifyDataSetChanged();
                } else if (page == 1) {
                    lin_no_result.setVisibility(View.VISIBLE);
                    lv_single_fee.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getActivity());
        }
    }

    private void dealBatchDeleteIncomeBill(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getString("status").equals("0")) {
                Tools.showToast("删除成功", getActivity());
                // After a successful delete, this leaves selection mode, forgets the selected ids
                // and reloads from the first page.
                check = false;
                // No notifyDataSetChanged here; the list redraws when the reload's reply brings
                // rows.
                adapter.setCheck(check);
                selectedId.clear();
                ll_del_cancle.setVisibility(View.GONE);
                page = 1;
                GetProIncomeList();
            } else {
                Tools.showToast(jsonObject.getString("result"), getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tools.showToast("系统繁忙，请稍后再试", getActivity());
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Method names match ignoring case, and true is returned for every reply, including
        // unknown ones.
        if ("GetProIncomeList".equalsIgnoreCase(method)) {
            dealGetProIncomeList(jsonStr);
        } else if ("BatchDeleteIncomeBill".equalsIgnoreCase(method)) {
            dealBatchDeleteIncomeBill(jsonStr);
        }
        return true;
    }
}
