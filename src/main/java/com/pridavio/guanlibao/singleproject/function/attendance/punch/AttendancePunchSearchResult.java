/*
 * Sends one GetEmpCheck request on create with the date range and the searched employee, then
 * fills two views from the reply. The "stat" array becomes PunchBeans for the grid of counts. Each
 * "result" object is kept as raw JSON for the inner list adapter, which reads its fields when a
 * row is drawn. The heading joins the last row's employee name with the period. A date still
 * showing its placeholder is sent as "".
 */
package com.pridavio.guanlibao.singleproject.function.attendance.punch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.NewPunchGridViewAdapter;
import com.pridavio.guanlibao.singleproject.bean.PunchBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The punches of one employee between two dates, with the count of each kind (normal, late,
 * early leave, missed, field work). Extras from AttendancePunchSearchActivity: "checkdate" (first
 * day), "endtime" (last day), "userid" (the employee; empty = the user himself).
 */
public class AttendancePunchSearchResult extends BaseActivity {
	private Context context = this;
	MyApplication application;
	LinearLayout rel_fanhui, lin_message;
	TextView tv_period;
	GridView gridview;
	ListView listview;
	ArrayList<PunchBean> punchBeans = new ArrayList<PunchBean>();
	NewPunchGridViewAdapter gridAdapter;
	/**
	 * Raw reply objects, cleared and refilled on each successful reply, and read field by field in
	 * PunchListAdapter.getView.
	 */
	ArrayList<JSONObject> punches = new ArrayList<JSONObject>();
	PunchListAdapter listAdapter;
	String startdate = "";
	String enddate = "";
	String searchuserid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_search_result);
		application = (MyApplication) getApplication();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			startdate = date(b.getString("checkdate"));
			enddate = date(b.getString("endtime"));
			// A missing extra becomes "", which the server receives as searchuserid.
			searchuserid = b.getString("userid") == null ? "" : b.getString("userid");
		}

		rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_period = (TextView) findViewById(R.id.tv_period);
		lin_message = (LinearLayout) findViewById(R.id.lin_message);
		gridview = (GridView) findViewById(R.id.gridview);
		gridAdapter = new NewPunchGridViewAdapter(context, punchBeans);
		gridview.setAdapter(gridAdapter);
		listview = (ListView) findViewById(R.id.listview);
		listAdapter = new PunchListAdapter();
		listview.setAdapter(listAdapter);

		GetEmpCheck();
	}

	/** The picked date, or "" while the label still shows its placeholder. */
	private static String date(String s) {
		// Any text containing 请选择 counts as not picked. A picked date loses surrounding spaces.
		if (s == null || s.contains("请选择")) {
			return "";
		}
		return s.trim();
	}

	void GetEmpCheck() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetEmpCheck");
		params.put("companycode", application.getCompanycode());
		// userid is the person asking and searchuserid is the employee whose punches are listed.
		params.put("userid", application.getUserid());
		params.put("searchuserid", searchuserid);
		params.put("startdate", startdate);
		params.put("enddate", enddate);
		sendData(params, "GetEmpCheck", "get");
	}

	private void dealGetEmpCheck(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// A status other than "0" shows the server's text and leaves the earlier grid and list
			// untouched.
			if (!"0".equals(jsonObject.getString("status"))) {
				Tools.showToast(jsonObject.getString("result"), context);
				return;
			}
			// Cleared before refilling so a second reply replaces the counts instead of adding to
			// them.
			punchBeans.clear();
			JSONArray stat = Utils.getArrayValue(jsonObject, "stat");
			for (int i = 0; i < stat.length(); i++) {
				JSONObject s = stat.getJSONObject(i);
				PunchBean bean = new PunchBean();
				bean.setPunchType(Utils.getValue(s, "punchType"));
				bean.setPunchCount(Utils.getValue(s, "punchCount"));
				punchBeans.add(bean);
			}
			gridAdapter.notifyDataSetChanged();

			punches.clear();
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			String name = "";
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				// Overwritten on each row, so the last row's name is the one shown. With no rows
				// it stays "".
				name = Utils.getValue(o, "employeename");
				punches.add(o);
			}
			listAdapter.notifyDataSetChanged();
			if (punches.isEmpty()) {
				lin_message.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			} else {
				lin_message.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}

			// With no start date, today's date stands in. The end date is appended only when it is
			// set and differs. For example, start A and end B give "A 至 B", start A and end A give
			// "A", and both empty give today's date alone.
			String period = TextUtils.isEmpty(startdate) ? Utils.getNowTime_yyyy_mm_dd() : startdate;
			if (!TextUtils.isEmpty(enddate) && !enddate.equals(period)) {
				period = period + " 至 " + enddate;
			}
			// The name and two spaces go in front only when a row supplied a name.
			tv_period.setText(TextUtils.isEmpty(name) ? period : name + "  " + period);
		} catch (Exception e) {
			e.printStackTrace();
			Tools.showToast("加载数据出错", context);
		}
	}

	/** One row a punch: its day, time, 上班/下班, its kind, and the address of a field punch. */
	class PunchListAdapter extends BaseAdapter {

		public int getCount() {
			return punches.size();
		}

		public Object getItem(int position) {
			return punches.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			// Looks up the row's views once when inflating and caches them in the tag for recycled
			// rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.emp_check_list_item, null);
				listItemView = new ListItemView();
				listItemView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				listItemView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				listItemView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				listItemView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				listItemView.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			JSONObject o = punches.get(position);
			listItemView.tv_date.setText(Utils.getValue(o, "checkdate"));
			listItemView.tv_time.setText(Utils.formatTimeHHMM(Utils.getValue(o, "checktime")));
			listItemView.tv_type.setText(Utils.getValue(o, "checktypename"));
			listItemView.tv_status.setText(Utils.getValue(o, "punchtypename"));
			String punchtype = Utils.getValue(o, "punchtype");
			// Only punchtype "2" or "3" is red. Every other value, "" included, is green, and both
			// branches set a colour because rows are recycled.
			if ("2".equals(punchtype) || "3".equals(punchtype)) {
				listItemView.tv_status.setTextColor(getResources().getColor(R.color.red));
			} else {
				listItemView.tv_status.setTextColor(getResources().getColor(R.color.cTextGreen));
			}
			String address = Utils.getValue(o, "address");
			// Both branches set visibility, because a recycled row may still be hidden from an
			// earlier punch without an address.
			if (TextUtils.isEmpty(address)) {
				listItemView.tv_address.setVisibility(View.GONE);
			} else {
				listItemView.tv_address.setVisibility(View.VISIBLE);
				listItemView.tv_address.setText(address);
			}
			return convertView;
		}

		class ListItemView {
			TextView tv_date, tv_time, tv_type, tv_status, tv_address;
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Only the GetEmpCheck reply is handled, and true is returned for every method.
		if ("GetEmpCheck".equalsIgnoreCase(method)) {
			dealGetEmpCheck(jsonStr);
		}
		return true;
	}
}
