/*
 * Shows the leave records that match the filters passed from LeaveSearch, one page at a time, in a
 * pull-to-refresh list. onCreate copies the filters from the Intent and sends the first
 * GetEmpLeave request. onRecvData clears the adapter whenever page is 1 and then hands the reply
 * to dealGetEmpLeave, which builds AskLeaveBean rows with their approval flow and appends them.
 * Pulling the header resets page to 1, and pulling the footer advances page only while the
 * server's hasNext is "1". Tapping a row opens LeaveDetail with the row's fields in a Bundle and
 * its flow list stored on the application object.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.AskLeaveListAdapter;
import com.pridavio.guanlibao.singleproject.bean.AskLeaveBean;
import com.pridavio.guanlibao.singleproject.bean.Flowbean;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveSearchResult extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	List<AskLeaveBean> askLeaveBeans;
	/**
	 * Scratch list for the row being parsed; it is reassigned for each row, so each AskLeaveBean
	 * keeps its own flow list.
	 */
	List<Flowbean> flowbeans;
	MyApplication application;
	LinearLayout lin_message;
	@ViewInject(R.id.ll_attendance_list_header)
	private LinearLayout ll_attendance_list_header;
	private TextView tv_name, tv_time, tv_approval;

	private ListView listview;
	/**
	 * 上下文对象
	 */
	private Context context = this;
	/**
	 * 当前是第几页数据
	 */
	private int page = 1;
	/**
	 * 是否具有下一页，可以接着下拉roll
	 */
	private String hasNext = "0";
	AskLeaveListAdapter adapter;
	String userid = "";
	String startdate = "";
	String enddate = "";
	String leavetypeid = "";
	/**
	 * Filters copied from the Intent in onCreate; searchuserid picks whose leave is listed, and
	 * blank dates or type id are sent exactly as given.
	 */
	String searchuserid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askleave_result);
		ViewUtils.inject(this);
		this.application = (MyApplication) getApplication();
		// Clears the flow list shared through the application, so the only list present is the one
		// a row tap stores.
		this.application.setQjflowbeans(null);
		userid = getIntent().getExtras().getString("userid");
		startdate = getIntent().getExtras().getString("startdate");
		enddate = getIntent().getExtras().getString("enddate");
		leavetypeid = getIntent().getExtras().getString("leavetypeid");
		searchuserid = getIntent().getExtras().getString("searchuserid");
		// Requests page 1 with the filters just read.
		GetEmpLeave();
		lin_message = (LinearLayout) findViewById(R.id.lin_message);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.askleave_listview);
		askLeaveBeans = new ArrayList<AskLeaveBean>();
		// The adapter wraps askLeaveBeans; rows are later added through addItem and removed
		// through clear.
		adapter = new AskLeaveListAdapter(getApplicationContext(), askLeaveBeans);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				AskLeaveBean bean = (AskLeaveBean) parent.getItemAtPosition(position);
				intent.setClass(getApplicationContext(), LeaveDetail.class);
				Bundle b = new Bundle();
				b.putString("checkstatus", bean.getCheckstatus());
				b.putString("leavetypename", bean.getLeavetypename());
				b.putString("leavedays", bean.getLeavedays());
				b.putString("reason", bean.getReason());
				b.putString("employeename", bean.getEmployeename());
				b.putString("starttime", bean.getStarttime());
				b.putString("endtime", bean.getEndtime());
				b.putString("memo", bean.getMemo());
				b.putString("employeeid", bean.getEmployeeid());
				b.putString("createtime", bean.getCreatetime());
				// The flow list travels through the application object rather than the Bundle, and
				// it is replaced on every tap.
				application.setQjflowbeans(bean.getFlowbeans());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		this.tv_name = (TextView) ll_attendance_list_header.findViewById(R.id.tv_name);
		this.tv_time = (TextView) ll_attendance_list_header.findViewById(R.id.tv_time);
		this.tv_approval = (TextView) ll_attendance_list_header.findViewById(R.id.tv_result);
		tv_name.setText("申请人");
		tv_time.setText("申请时间");
		tv_approval.setText("状态");
	}

	void GetEmpLeave() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("op", "GetEmpLeave");
			params.put("companycode", this.application.getCompanycode());
			params.put("startdate", startdate);
			params.put("enddate", enddate);
			// The requester is always the logged-in user, while searchuserid selects whose records
			// are wanted.
			params.put("userid", this.application.getUserid());
			params.put("searchuserid", this.searchuserid);
			params.put("leavetypeid", leavetypeid);
			// page is 1-based; the header refresh resets it to 1 and the footer refresh raises it.
			params.put("page", String.valueOf(page));
			this.sendData(params, "GetEmpLeave", "get");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealGetEmpLeave(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			// hasNext is read before status, so a reply without it throws and is only logged; a
			// value of "1" lets the footer load another page.
			hasNext = jsonObject.getString("hasNext");
			if (status.equals("0")) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				// An empty result array on page 1 shows the message view and hides the list.
				if (jsonArray.length() != 0) {
					lin_message.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
						String leaveid = jsonObject2.getString("leaveid");
						String leavetypeid = jsonObject2.getString("leavetypeid");
						String leavetypename = jsonObject2.getString("leavetypename");
						String leavedays = jsonObject2.getString("leavedays");
						String starttime = jsonObject2.getString("starttime");
						String endtime = jsonObject2.getString("endtime");
						String reason = jsonObject2.getString("reason");
						String employeeid = jsonObject2.getString("employeeid");
						String employeename = jsonObject2.getString("employeename");
						String checkstatus = jsonObject2.getString("checkstatus");
						String checkpersonid = jsonObject2.getString("checkpersonid");
						String checkpersonname = jsonObject2.getString("checkpersonname");
						String checkdate = jsonObject2.getString("checkdate");
						String memo = jsonObject2.getString("memo");
						String createtime = jsonObject2.getString("createtime");
						flowbeans = new ArrayList<Flowbean>();
						JSONArray jsonArray2 = jsonObject2.getJSONArray("flow");
						for (int j = 0; j < jsonArray2.length(); j++) {
							JSONObject jsonObject3 = (JSONObject) jsonArray2.get(j);
							String flowcheckpersonid = jsonObject3.getString("checkpersonid");
							String flowcheckpersonname = jsonObject3.getString("checkpersonname");
							String locuscheckstatus = jsonObject3.getString("locuscheckstatus");
							String flowchecktime = jsonObject3.getString("checktime");
							String checkreason = jsonObject3.getString("checkreason");
							String locuscheckstatusname = jsonObject3.getString("locuscheckstatusname");
							flowbeans.add(
									new Flowbean(flowcheckpersonid, flowcheckpersonname, locuscheckstatusname, locuscheckstatus, flowchecktime, checkreason));
						}
						// Role id "3" keeps only the rows whose employeeid equals the logged-in
						// user, so such a user sees only their own leave even if the server
						// returns others.
						if (MyApplication.getInstance().getRoleid().equals("3")) {
							if (MyApplication.getInstance().getUserid().equals(employeeid)) {
								this.adapter.addItem(new AskLeaveBean(leaveid, leavetypeid, leavetypename, leavedays, starttime, endtime, reason, employeeid,
										employeename, checkstatus, checkpersonid, checkpersonname, checkdate, memo, createtime, flowbeans));
							}
						} else {
							this.adapter.addItem(new AskLeaveBean(leaveid, leavetypeid, leavetypename, leavedays, starttime, endtime, reason, employeeid,
									employeename, checkstatus, checkpersonid, checkpersonname, checkdate, memo, createtime, flowbeans));
						}
					}
					this.adapter.notifyDataSetChanged();
					if (page == 1) {
						if (jsonArray.length() == 0)
							mPullToRefreshView.setVisibility(View.GONE);
						else
							mPullToRefreshView.setVisibility(View.VISIBLE);
						// Fewer than 10 rows on page 1 is taken as the only page, so the footer is
						// hidden; for example, 7 rows hide it and 10 rows show it.
						if (jsonArray.length() < 10) {
							mPullToRefreshView.setfooterhidden();// 把foot隐藏
						} else {
							mPullToRefreshView.setfootervisible();// 把foot显示出来
						}
					} else {
						// Later pages always keep the footer visible; onFooterRefresh stops
						// requesting more once hasNext is not "1".
						mPullToRefreshView.setVisibility(View.VISIBLE);
						mPullToRefreshView.setfootervisible();// 把foot显示出来
					}
				} else if (page == 1) {
					lin_message.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}

			} else {

				Tools.showToast("加载数据出错", this.context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The load runs 1000 ms later on the view's message queue. page grows only when the last
		// reply had hasNext "1"; for example, after page 2 returns hasNext "0", a further pull
		// just completes without sending a request.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (hasNext.equals("1")) {
					page++;
					GetEmpLeave();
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
				// Resetting page to 1 makes onRecvData clear the adapter before parsing, so the
				// refreshed rows replace the list instead of being appended to it.
				page = 1;
				GetEmpLeave();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetEmpLeave".equalsIgnoreCase(method)) {
			if (page == 1) {
				// Clearing here, when the reply arrives rather than when the request is sent,
				// keeps the old rows visible until the new data is in.
				adapter.clear();
			}
			dealGetEmpLeave(jsonStr);
		}
		return true;
	}
}
