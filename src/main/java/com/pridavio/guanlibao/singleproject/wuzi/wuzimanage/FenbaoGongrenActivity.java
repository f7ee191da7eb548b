/*
 * Picker screen with two tabs, subcontractors and workers, each a paged list from the server with
 * keyword search and pull-to-refresh. workerTab decides which request, list and adapter are used.
 * The key, page and hasNext fields are shared by both tabs. Search, header refresh, resume and a
 * tab switch all reset to page 1. A footer pull moves to the next page only when the last reply
 * set hasNext to "1". Requests go out through sendData and return through onRecvData into the deal
 * methods, which add rows to the current tab's list. Tapping a row posts the choice on the event
 * bus under "FEN_BAO" and/or "GOMG_REN", then finishes the activity.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ContractorManagerAdapter;
import com.pridavio.guanlibao.singleproject.adapter.WorkerManagerAdapter;
import com.pridavio.guanlibao.singleproject.bean.ContractorManagerBean;
import com.pridavio.guanlibao.singleproject.bean.WorkerManagerBean;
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
 * 
 * @ClassName: FenbaoGongrenActivity
 * @Description: 选择分包商或工人
 * 
 */
public class FenbaoGongrenActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	@ViewInject(R.id.pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	private ContractorManagerAdapter adpter;
	private List<ContractorManagerBean> listData = new ArrayList<ContractorManagerBean>();
	/**
	 * Copied from the most recent list reply of either tab; "1" allows the next footer pull to
	 * load another page.
	 */
	private String hasNext;
	@ViewInject(R.id.cgList)
	private ListView cgList;
	@ViewInject(R.id.lin_no_result)
	private LinearLayout lin_no_result;

	@ViewInject(R.id.cg_search)
	private LinearLayout cg_search;
	@ViewInject(R.id.cg_lift)
	private ImageView cg_lift;
	@ViewInject(R.id.add_cg)
	private ImageView add_cg;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.tv_daily)
	private TextView tv_daily;
	@ViewInject(R.id.tv_task)
	private TextView tv_task;
	/**
	 * The worker-tab adapter, created only in OnClickGR; the worker tab cannot be shown before
	 * that.
	 */
	WorkerManagerAdapter adapter;
	List<WorkerManagerBean> listwork = new ArrayList<WorkerManagerBean>();
	/**
	 * Search keyword sent with both list requests; it is set from the search box and reset to ""
	 * on a tab switch or header refresh.
	 */
	String key = "";
	/**
	 * Page number starting at 1, sent with each request; only onFooterRefresh increments it, and
	 * the empty-result branches use page == 1 to tell a first page from a later one.
	 */
	private int page = 1;
	ClearEditText search;
	/**
	 * listid and ischeck are passed unchanged to both adapters; this class never modifies them.
	 */
	List<String> listid = new ArrayList<String>();
	boolean ischeck = true;
	/**
	 * True while the worker tab is shown.
	 */
	private boolean workerTab = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fenbao_gongren);
		
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(this);
		setEvent();
		// The search box lives inside the included cg_search layout, so it is looked up there
		// after injection.
		search = (ClearEditText) cg_search.findViewById(R.id.search);
		search.setHint("请输入供应商名");
		// 搜索
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME send action or the Enter key-down. event can be null for IME
				// actions, so it is checked before reading the key code. The list is cleared first
				// so the search results replace the current rows.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					key = search.getText().toString();
					page = 1;
					if (workerTab) {
						listwork.clear();
						getworker();
					} else {
						adpter.clear();
						Getcontracts();
					}
					return true;
				}
				return false;
			}
		});
	}

	

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1 s delay, stops the footer animation. The next page is requested only when
		// hasNext is "1", and its rows are appended to the list of the shown tab.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if ("1".equals(hasNext)) {
					page++;

					if (workerTab) {
						getworker();
					} else {
						Getcontracts();
					}
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1 s delay, empties the shown tab's list, clears the keyword and reloads page 1
		// of that tab.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (workerTab) {
					listwork.clear();
				} else {
					adpter.clear();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				page = 1;
				key = "";
				if (workerTab) {
					getworker();
				} else {
					Getcontracts();
				}
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads page 1 of the shown tab's list from an empty list.
		page = 1;
		if (workerTab) {
			listwork.clear();
			adapter.notifyDataSetChanged();
			getworker();
		} else {
			// The list is emptied and the adapter notified before the request, so the old rows are
			// gone while page 1 loads.
			listData.clear();
			adpter.notifyDataSetChanged();
			Getcontracts();
		}
	}

	/**
	 * Registers both refresh listeners and sets up the subcontractor tab as the default. Tapping a
	 * row posts a new bean holding only the picked id and name under "FEN_BAO", then finishes.
	 */
	private void setEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		adpter = new ContractorManagerAdapter(this, listData, listid, ischeck);
		cgList.setAdapter(adpter);
		cgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				ContractorManagerBean c = (ContractorManagerBean) adapterView.getItemAtPosition(i);
				String id = c.getSubcontractorid();
				String name = c.getName();

				ContractorManagerBean co = new ContractorManagerBean();
				co.setSubcontractorid(id);
				co.setName(name);

				WorkerManagerBean wo = new WorkerManagerBean();
				mEventBus.post(co, "FEN_BAO");

				FenbaoGongrenActivity.this.finish();
			}

		});

	}

	/**
	 * Worker list request: unlike the subcontractor request, it also sends the current project id
	 * from SharedDataUtil.
	 */
	private void getworker() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetWorkerList");
		params.put("projectid", SharedDataUtil.getSingleProjectId());
		params.put("companycode", application.getCompanycode());
		params.put("key", key);
		params.put("page", page + "");

		sendData(params, "GetWorkerList", "get");

	}

	private void dealGetWorkerList(String jsonStr) {

		try {

			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");

			// hasNext is read before the status check, so a failed reply still updates it; if the
			// key is absent, getString throws and the busy toast is shown.
			hasNext = jsonObject.getString("hasNext");

			JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");

			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();

			} else {
				// An empty first page hides the list and shows the no-result view; an empty later
				// page keeps the rows already loaded.
				if (resultsJson.length() > 0) {
					lin_no_result.setVisibility(View.GONE);
					cgList.setVisibility(View.VISIBLE);

					listwork.addAll(Utils.getObjesByGson(resultsJson.toString(), new WorkerManagerBean()));
					adapter.notifyDataSetChanged();
				} else if (page == 1) {
					lin_no_result.setVisibility(View.VISIBLE);
					cgList.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	public void Getcontracts() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSubContractorList");
		params.put("key", key);
		params.put("page", String.valueOf(page));
		params.put("companycode", application.getCompanycode());

		sendData(params, "GetSubContractorList", "get");

	}

	/**
	 * Same flow as dealGetWorkerList, but it fills listData and the subcontractor adapter.
	 */
	private void dealGetSubContractorList(String jsonStr) {

		try {

			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			hasNext = jsonObject.getString("hasNext");
			JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");

			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();

			} else {
				if (resultsJson.length() > 0) {
					lin_no_result.setVisibility(View.GONE);
					cgList.setVisibility(View.VISIBLE);

					listData.addAll(Utils.getObjesByGson(resultsJson.toString(), new ContractorManagerBean()));
					adpter.notifyDataSetChanged();
				} else if (page == 1) {
					lin_no_result.setVisibility(View.VISIBLE);
					cgList.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Switches to the subcontractor tab: it restyles both tab labels, resets the list, keyword and
	 * page, sends the request, then sets a new adapter over the same listData.
	 */
	@OnClick(R.id.tv_daily)
	public void OnClickFB(View v) {
		tv_daily.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_about_us_right));
		tv_daily.setTextColor(getResources().getColor(R.color.blue2));
		tv_task.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_about_us_select));
		tv_task.setTextColor(getResources().getColor(R.color.white));
		listData.clear();
		key = "";
		page = 1;
		workerTab = false;
		search.setHint("请输入分包商名");
		Getcontracts();
		adpter = new ContractorManagerAdapter(this, listData, listid, ischeck);
		cgList.setAdapter(adpter);
		cgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// From this tab a pick posts an empty WorkerManagerBean under "GOMG_REN" and then
				// the picked contractor under "FEN_BAO". The listener from setEvent posts only
				// "FEN_BAO".
				ContractorManagerBean co = (ContractorManagerBean) adapterView.getItemAtPosition(i);

				WorkerManagerBean wo = new WorkerManagerBean();
				mEventBus.post(wo, "GOMG_REN");
				mEventBus.post(co, "FEN_BAO");

				FenbaoGongrenActivity.this.finish();
			}

		});
	}

	/**
	 * Switches to the worker tab in the same way, sending the request before the new
	 * WorkerManagerAdapter is attached to listwork.
	 */
	@OnClick(R.id.tv_task)
	public void OnClickGR(View v) {
		tv_task.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_about_us));
		tv_task.setTextColor(getResources().getColor(R.color.blue2));
		tv_daily.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_about_us_right_select));
		tv_daily.setTextColor(getResources().getColor(R.color.white));
		listwork.clear();
		key = "";
		page = 1;
		workerTab = true;
		getworker();
		search.setHint("请输入工人名");
		adapter = new WorkerManagerAdapter(getApplication(), listwork, listid, ischeck);
		cgList.setAdapter(adapter);

		cgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				WorkerManagerBean wo = (WorkerManagerBean) adapterView.getItemAtPosition(i);

				// An empty ContractorManagerBean is posted under "FEN_BAO" before the picked
				// worker under "GOMG_REN", mirroring the subcontractor tab.
				ContractorManagerBean co = new ContractorManagerBean();

				mEventBus.post(co, "FEN_BAO");
				mEventBus.post(wo, "GOMG_REN");

				FenbaoGongrenActivity.this.finish();
			}

		});
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetSubContractorList".equalsIgnoreCase(method)) {
			dealGetSubContractorList(jsonStr);
		}

		if ("GetWorkerList".equalsIgnoreCase(method)) {
			dealGetWorkerList(jsonStr);
		}
		return true;
	}
}
