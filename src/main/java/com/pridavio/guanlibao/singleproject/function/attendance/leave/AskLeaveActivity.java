/*
 * Loads the leave list page by page through GetEmpLeave and sends a tapped row to the edit screen
 * or the detail screen. Requests go out through sendData and replies return in onRecvData.
 * onRecvData clears the adapter when page is 1 and then lets dealGetEmpLeave append the rows, so
 * page must hold the right value before each request. The reply's hasNext decides whether the
 * pull-up footer shows and whether onFooterRefresh asks for another page. Returning from AddLeave
 * or EditLeave with result 2 reloads from page 1.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.leave;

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
import com.pridavio.guanlibao.singleproject.adapter.AskLeaveListAdapter;
import com.pridavio.guanlibao.singleproject.bean.AskLeaveBean;
import com.pridavio.guanlibao.singleproject.bean.Flowbean;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请假: the leave requests the user may see (his own, those he approves; a manager sees all),
 * paged. Leads to AddLeave (new), LeaveSearch (search), EditLeave (the user's own request while
 * it waits or after it was rejected) and LeaveDetail (any other request). The "waitcheckleave"
 * extra is the count of requests waiting for the user's approval.
 */
public class AskLeaveActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/** AddLeave and EditLeave answer result code 2 after a request was sent. */
	private static final int ADD_LEAVE = 1;
	/**
	 * onActivityResult ignores the request code and reacts only to result code 2, so both codes
	 * lead to the same reload.
	 */
	private static final int EDIT_LEAVE = 2;

	private Context context = this;
	MyApplication application;
	PullToRefreshView mPullToRefreshView;
	LinearLayout lin_message, ll_attendance_list_header;
	ListView listview;
	TextView tv_waitcount;
	List<AskLeaveBean> askLeaveBeans;
	AskLeaveListAdapter adapter;
	/**
	 * Sent with every request and read again in onRecvData when the reply arrives. It must already
	 * name the page that reply belongs to, or rows get cleared or appended wrongly.
	 */
	private int page = 1;
	/**
	 * Starts as "0" so a pull-up before the first reply requests nothing. Only "1" means more
	 * pages exist.
	 */
	private String hasNext = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askleave);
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
				startActivityForResult(new Intent(context, AddLeave.class), ADD_LEAVE);
			}
		});
		((ImageView) findViewById(R.id.iv_search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, LeaveSearch.class));
			}
		});

		// FunctionActivity passes the text "null" before its count has arrived.
		tv_waitcount = (TextView) findViewById(R.id.tv_waitcount);
		String waitcheckleave = getIntent().getStringExtra("waitcheckleave");
		int wait = 0;
		// Any text that is not a number, null included, falls back to 0 and hides the banner. For
		// example "3" shows 您有3条请假申请待审批.
		try {
			wait = Integer.parseInt(waitcheckleave);
		} catch (Exception e) {
			wait = 0;
		}
		if (wait > 0) {
			tv_waitcount.setVisibility(View.VISIBLE);
			tv_waitcount.setText("您有" + wait + "条请假申请待审批");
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

		listview = (ListView) findViewById(R.id.askleave_listview);
		askLeaveBeans = new ArrayList<AskLeaveBean>();
		// The adapter is changed in this class only through addItem and clear, followed by
		// notifyDataSetChanged.
		adapter = new AskLeaveListAdapter(getApplicationContext(), askLeaveBeans);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AskLeaveBean bean = (AskLeaveBean) parent.getItemAtPosition(position);
				// Comparing the logged-in user id with the row's applicant, together with the
				// status, decides which screen opens.
				boolean mine = application.getUserid().equals(bean.getEmployeeid());
				// Only the applicant may change a request, and only while it waits; a rejected one
				// is sent again as a new request (EditLeave does that for checkstatus "2").
				if (mine && ("0".equals(bean.getCheckstatus()) || "2".equals(bean.getCheckstatus()))) {
					Intent intent = new Intent(context, EditLeave.class);
					Bundle b = new Bundle();
					b.putString("leaveid", bean.getLeaveid());
					b.putString("leavetypeid", bean.getLeavetypeid());
					b.putString("leavetypename", bean.getLeavetypename());
					b.putString("starttime", bean.getStarttime());
					b.putString("endtime", bean.getEndtime());
					b.putString("leavedays", bean.getLeavedays());
					b.putString("reason", bean.getReason());
					b.putString("checkstatus", bean.getCheckstatus());
					// The approver travels under the keys strcheckid and strcheckname, unlike the
					// bean's own names.
					b.putString("strcheckid", bean.getCheckpersonid());
					b.putString("strcheckname", bean.getCheckpersonname());
					intent.putExtras(b);
					startActivityForResult(intent, EDIT_LEAVE);
				} else {
					Intent intent = new Intent(context, LeaveDetail.class);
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
					// The approval flow goes through MyApplication instead of the bundle. It is
					// stored before startActivity because LeaveDetail reads it in its onCreate.
					application.setQjflowbeans(bean.getFlowbeans());
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});

		GetEmpLeave();
	}

	/**
	 * Sends the company, the user and the page as text. The reply is handled in onRecvData under
	 * the method name "GetEmpLeave".
	 */
	void GetEmpLeave() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetEmpLeave");
		params.put("companycode", application.getCompanycode());
		params.put("userid", application.getUserid());
		params.put("page", page + "");
		sendData(params, "GetEmpLeave", "get");
	}

	private void dealGetEmpLeave(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// A status other than "0" shows the server's text and adds no rows. The list stays as
			// onRecvData left it, which is empty on page 1.
			if (!"0".equals(jsonObject.getString("status"))) {
				Tools.showToast(jsonObject.getString("result"), context);
				return;
			}
			// Read before the rows so the footer decision below uses this reply's flag.
			hasNext = Utils.getValue(jsonObject, "hasNext");
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				List<Flowbean> flowbeans = new ArrayList<Flowbean>();
				JSONArray flow = Utils.getArrayValue(o, "flow");
				for (int j = 0; j < flow.length(); j++) {
					JSONObject f = flow.getJSONObject(j);
					flowbeans.add(new Flowbean(Utils.getValue(f, "checkpersonid"), Utils.getValue(f, "checkpersonname"),
							Utils.getValue(f, "locuscheckstatusname"), Utils.getValue(f, "locuscheckstatus"),
							Utils.getValue(f, "checktime"), Utils.getValue(f, "checkreason")));
				}
				adapter.addItem(new AskLeaveBean(Utils.getValue(o, "leaveid"), Utils.getValue(o, "leavetypeid"),
						Utils.getValue(o, "leavetypename"), Utils.getValue(o, "leavedays"), Utils.getValue(o, "starttime"),
						Utils.getValue(o, "endtime"), Utils.getValue(o, "reason"), Utils.getValue(o, "employeeid"),
						Utils.getValue(o, "employeename"), Utils.getValue(o, "checkstatus"),
						Utils.getValue(o, "checkpersonid"), Utils.getValue(o, "checkpersonname"),
						Utils.getValue(o, "checkdate"), Utils.getValue(o, "memo"), Utils.getValue(o, "createtime"),
						flowbeans));
			}
			adapter.notifyDataSetChanged();
			// Counts every row loaded so far, not just this page. For example, an empty page 2
			// still shows the list when page 1 had rows.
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
		// A request was added or changed: reload from the first page.
		if (resultCode == 2) {
			page = 1;
			GetEmpLeave();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The runnable runs after 1000 ms and checks hasNext only then. onFooterRefreshComplete
		// runs even when no further page is requested.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ("1".equals(hasNext)) {
					// Incremented before the call so onRecvData sees a page other than 1 and
					// appends instead of clearing.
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
				// Going back to page 1 makes onRecvData clear the old rows once the reply arrives.
				page = 1;
				GetEmpLeave();
				// Ends the refresh animation right after sending, not when the reply comes.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// The method name is compared ignoring case. Other replies are ignored, and true is
		// returned for every method.
		if ("GetEmpLeave".equalsIgnoreCase(method)) {
			// Page 1 replaces the rows, later pages are appended.
			if (page == 1) {
				adapter.clear();
			}
			dealGetEmpLeave(jsonStr);
		}
		return true;
	}
}
