/*
 * Shows the trip list page by page. GetEmpTravel asks for the current page. onRecvData clears the
 * adapter when that page is 1 and then lets dealGetEmpTravel append the rows. dealGetEmpTravel
 * also switches between the list and the empty message and shows or hides the footer by hasNext.
 * Pulling down resets to page 1; pulling up moves to the next page only while hasNext is "1". When
 * a child screen returns result code 2, the list reloads from page 1. The fields `page` and
 * `hasNext` are the state that ties these steps together.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.TravelRequestListAdapter;
import com.pridavio.guanlibao.singleproject.bean.TravelRequestBean;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出差: the business trips the user may see (his own, those he approves; a manager sees all),
 * paged. Leads to AddTrip (new) and EditTravel (the user's own trip while it waits or after it
 * was rejected). The "waitchecktravel" extra is the count of trips waiting for the user's
 * approval.
 */
public class TravelRequestActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/** AddTrip and EditTravel answer result code 2 after a trip was sent. */
	private static final int ADD_TRIP = 1;
	/**
	 * Request code for EditTravel. onActivityResult checks only the result code, so both request
	 * codes are handled the same way.
	 */
	private static final int EDIT_TRAVEL = 2;

	private Context context = this;
	MyApplication application;
	PullToRefreshView mPullToRefreshView;
	LinearLayout lin_message, ll_attendance_list_header;
	ListView listview;
	TextView tv_waitcount;
	List<TravelRequestBean> travelRequestBeans;
	TravelRequestListAdapter adapter;
	/**
	 * One-based page. onRecvData reads it when the reply arrives to decide whether to clear the
	 * rows first.
	 */
	private int page = 1;
	/**
	 * "1" means the server has more pages. It starts at "0", so a pull-up before the first reply
	 * loads nothing.
	 */
	private String hasNext = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_request);
		application = (MyApplication) getApplication();

		findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.iv_add)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, AddTrip.class), ADD_TRIP);
			}
		});

		// FunctionActivity passes the text "null" before its count has arrived.
		tv_waitcount = (TextView) findViewById(R.id.tv_waitcount);
		// A missing extra gives null, which parseInt also rejects. Any value that is not a
		// positive number hides the banner.
		int wait = 0;
		try {
			wait = Integer.parseInt(getIntent().getStringExtra("waitchecktravel"));
		} catch (Exception e) {
			wait = 0;
		}
		if (wait > 0) {
			tv_waitcount.setVisibility(View.VISIBLE);
			tv_waitcount.setText("您有" + wait + "条出差申请待审批");
		} else {
			tv_waitcount.setVisibility(View.GONE);
		}

		ll_attendance_list_header = (LinearLayout) findViewById(R.id.ll_attendance_list_header);
		((TextView) ll_attendance_list_header.findViewById(R.id.tv_name)).setText("申请人");
		((TextView) ll_attendance_list_header.findViewById(R.id.tv_time)).setText("申请时间");
		((TextView) ll_attendance_list_header.findViewById(R.id.tv_result)).setText("状态");

		lin_message = (LinearLayout) findViewById(R.id.lin_message);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listview = (ListView) findViewById(R.id.travel_listview);
		travelRequestBeans = new ArrayList<TravelRequestBean>();
		adapter = new TravelRequestListAdapter(getApplicationContext());
		adapter.setListItems(travelRequestBeans);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TravelRequestBean bean = (TravelRequestBean) parent.getItemAtPosition(position);
				// Only the user's own trips can be opened for editing.
				if (!application.getUserid().equals(bean.getEmployeeid())) {
					Tools.showToast("只能修改自己的出差", context);
				} else if (!"0".equals(bean.getCheckstatus()) && !"2".equals(bean.getCheckstatus())) {
					Tools.showToast("该出差已审批，不能修改", context);
				} else {
					// A rejected trip (checkstatus "2") is sent again as a new one by EditTravel.
					Intent intent = new Intent(context, EditTravel.class);
					Bundle b = new Bundle();
					b.putString("travelid", bean.getTravelid());
					b.putString("place", bean.getPlace());
					b.putString("reason", bean.getReason());
					b.putString("startdate", bean.getStartdate());
					b.putString("enddate", bean.getEnddate());
					b.putString("checkstatus", bean.getCheckstatus());
					// The approver's id and name are passed under the keys strcheckid and
					// strcheckname.
					b.putString("strcheckid", bean.getCheckpersonid());
					b.putString("strcheckname", bean.getCheckpersonname());
					intent.putExtras(b);
					startActivityForResult(intent, EDIT_TRAVEL);
				}
			}
		});

		GetEmpTravel();
	}

	void GetEmpTravel() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetEmpTravel");
		params.put("companycode", application.getCompanycode());
		params.put("userid", application.getUserid());
		params.put("page", page + "");
		sendData(params, "GetEmpTravel", "get");
	}

	private void dealGetEmpTravel(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (!"0".equals(jsonObject.getString("status"))) {
				Tools.showToast(jsonObject.getString("result"), context);
				return;
			}
			// Read before the rows so the footer can be set from it below.
			hasNext = Utils.getValue(jsonObject, "hasNext");
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				TravelRequestBean bean = new TravelRequestBean();
				bean.setTravelid(Utils.getValue(o, "travelid"));
				bean.setEmployeeid(Utils.getValue(o, "employeeid"));
				bean.setEmployeename(Utils.getValue(o, "employeename"));
				bean.setStartdate(Utils.getValue(o, "startdate"));
				bean.setEnddate(Utils.getValue(o, "enddate"));
				bean.setPlace(Utils.getValue(o, "place"));
				bean.setReason(Utils.getValue(o, "reason"));
				bean.setCheckpersonid(Utils.getValue(o, "checkpersonid"));
				bean.setCheckpersonname(Utils.getValue(o, "checkpersonname"));
				bean.setCheckstatus(Utils.getValue(o, "checkstatus"));
				bean.setCreatetime(Utils.getValue(o, "createtime"));
				// Appended after whatever rows remain. For page 1, onRecvData has already cleared
				// them.
				adapter.addItem(bean);
			}
			adapter.notifyDataSetChanged();
			// The empty message depends on the total row count across all loaded pages, not just
			// this reply.
			if (adapter.getCount() == 0) {
				lin_message.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			} else {
				lin_message.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
			if ("1".equals(hasNext)) {
				mPullToRefreshView.setfootervisible();
			} else {
				mPullToRefreshView.setfooterhidden();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tools.showToast("加载数据出错", context);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A trip was added or changed: reload from the first page.
		if (resultCode == 2) {
			page = 1;
			GetEmpTravel();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Acts after a 1000 ms delay. The footer is marked complete as soon as the request is
		// sent, not when the reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With no further page, the pull-up only closes the footer.
				if ("1".equals(hasNext)) {
					page++;
					GetEmpTravel();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting to page 1 makes onRecvData clear the list when this reply arrives.
				page = 1;
				GetEmpTravel();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetEmpTravel".equalsIgnoreCase(method)) {
			// Page 1 replaces the rows, later pages are appended.
			if (page == 1) {
				adapter.clear();
			}
			dealGetEmpTravel(jsonStr);
		}
		return true;
	}
}
