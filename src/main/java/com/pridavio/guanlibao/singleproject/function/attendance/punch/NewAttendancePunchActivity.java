/*
 * Lets the user punch in and out and shows today's punches, the company's work hours and this
 * month's counts by punch kind. onCreate wires the views, fills in the date, the cached work hours
 * and the stored address, then calls GetEmpCheck. The two punch buttons call EmpCheck with type
 * "1" or "2". onRecvData routes each reply by the tag given to sendData. A successful punch
 * triggers GetEmpCheck again, and dealGetEmpCheck refreshes the hours, today's two punch texts and
 * the count grid. The `today` string and the `punchBeans` list shared with the adapter are the
 * state these steps share.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.NewPunchGridViewAdapter;
import com.pridavio.guanlibao.singleproject.bean.PunchBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打卡: punch the start (上班) and end (下班) of work, today's two punches, the company's hours
 * and this month's counts of each kind. Leads to the reminder settings and the punch search.
 */
public class NewAttendancePunchActivity extends BaseActivity {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one. DAY_OF_WEEK runs from 1 for Sunday to 7 for
	 * Saturday, so the array starts with Sunday.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private Context context = this;
	MyApplication application;
	LinearLayout rel_fanhui;
	TextView tv_remind, tv_search, tv_date, tv_worktime, tv_checkin_time, tv_checkout_time, tv_checkin, tv_checkout;
	CheckBox cb_out;
	EditText edt_address, edt_memo;
	GridView gridview;
	/**
	 * The adapter holds this same list, so dealGetEmpCheck clears and refills it in place rather
	 * than replacing it. A new list object would leave the grid showing the old one.
	 */
	ArrayList<PunchBean> punchBeans = new ArrayList<PunchBean>();
	NewPunchGridViewAdapter adapter;
	/**
	 * Set once in onCreate. It bounds the month range sent by GetEmpCheck and picks out today's
	 * rows in dealGetEmpCheck.
	 */
	String today = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_attendance_punch);
		application = (MyApplication) getApplication();

		rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_remind = (TextView) findViewById(R.id.tv_remind);
		tv_remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AttendancePunchRemindActivity.class));
			}
		});
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AttendancePunchSearchActivity.class));
			}
		});

		today = Utils.getNowTime_yyyy_mm_dd();
		tv_date = (TextView) findViewById(R.id.tv_date);
		// For a Tuesday, DAY_OF_WEEK is 3, which gives WEEK[2], 星期二.
		tv_date.setText(today + " " + WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
		tv_worktime = (TextView) findViewById(R.id.tv_worktime);
		// Shows the hours cached by the last successful load, so the line is filled in before the
		// reply arrives.
		showWorkTime(SharedDataUtil.getPunchStartTime(), SharedDataUtil.getPunchEndTime());
		tv_checkin_time = (TextView) findViewById(R.id.tv_checkin_time);
		tv_checkout_time = (TextView) findViewById(R.id.tv_checkout_time);

		cb_out = (CheckBox) findViewById(R.id.cb_out);
		edt_address = (EditText) findViewById(R.id.edt_address);
		edt_address.setText(SharedDataUtil.getAddress());
		edt_memo = (EditText) findViewById(R.id.edt_memo);

		tv_checkin = (TextView) findViewById(R.id.tv_checkin);
		tv_checkin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EmpCheck("1");
			}
		});
		tv_checkout = (TextView) findViewById(R.id.tv_checkout);
		tv_checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EmpCheck("2");
			}
		});

		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new NewPunchGridViewAdapter(context, punchBeans);
		gridview.setAdapter(adapter);

		// First load of today's punches and the monthly counts.
		GetEmpCheck();
	}

	private void showWorkTime(String starttime, String endtime) {
		// The line is blanked only when both times are empty. If just one is empty, the labels
		// still show with that side blank.
		if (TextUtils.isEmpty(starttime) && TextUtils.isEmpty(endtime)) {
			tv_worktime.setText("");
		} else {
			tv_worktime.setText("上班时间 " + starttime + "    下班时间 " + endtime);
		}
	}

	/**
	 * 打卡. checktype "1" 上班, "2" 下班; a field punch (外勤) needs its address.
	 */
	void EmpCheck(String checktype) {
		String address = edt_address.getText().toString().trim();
		// The address is required only for a field punch. A normal punch may send an empty
		// address.
		if (cb_out.isChecked() && TextUtils.isEmpty(address)) {
			Tools.showToast("请填写外勤地址", context);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "EmpCheck");
		params.put("companycode", application.getCompanycode());
		params.put("userid", application.getUserid());
		params.put("checktype", checktype);
		params.put("isout", cb_out.isChecked() ? "1" : "0");
		params.put("address", address);
		// The coordinates come from shared storage, not from a location fix taken here.
		params.put("longitude", SharedDataUtil.getLongtitude());
		params.put("latitude", SharedDataUtil.getLatitude());
		params.put("memo", edt_memo.getText().toString());
		// The reply comes back through onRecvData under the tag "EmpCheck".
		sendData(params, "EmpCheck", "post");
	}

	private void dealEmpCheck(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Status "0" means success. On any other status, "result" holds the message to show.
			if ("0".equals(jsonObject.getString("status"))) {
				JSONObject punch = Utils.getObjectValue(jsonObject, "result");
				Tools.showToast(Utils.getValue(punch, "checktypename") + "打卡成功 "
						+ Utils.formatTimeHHMM(Utils.getValue(punch, "checktime")) + " "
						+ Utils.getValue(punch, "punchtypename"), context);
				// The memo is cleared only on success, so a failed punch keeps what was typed. The
				// address is always kept.
				edt_memo.setText("");
				// Reloads so the new punch time and the updated counts appear.
				GetEmpCheck();
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (Exception e) {
			// A reply that cannot be parsed is only logged, with no toast.
			e.printStackTrace();
		}
	}

	/**
	 * This month's punches of the user: today's two are shown, the counts fill the grid.
	 */
	void GetEmpCheck() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetEmpCheck");
		params.put("companycode", application.getCompanycode());
		params.put("userid", application.getUserid());
		// searchuserid is the user's own id, so only the user's punches come back.
		params.put("searchuserid", application.getUserid());
		// The first eight characters of `today` (year, month and both separators) plus "01" give
		// the first day of the current month.
		params.put("startdate", today.substring(0, 8) + "01");
		params.put("enddate", today);
		sendData(params, "GetEmpCheck", "get");
	}

	private void dealGetEmpCheck(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (!"0".equals(jsonObject.getString("status"))) {
				Tools.showToast(jsonObject.getString("result"), context);
				return;
			}
			String starttime = Utils.formatTimeHHMM(Utils.getValue(jsonObject, "starttime"));
			String endtime = Utils.formatTimeHHMM(Utils.getValue(jsonObject, "endtime"));
			// The cached hours are overwritten only when the reply carries at least one time.
			// Otherwise the hours shown from the cache stay.
			if (!TextUtils.isEmpty(starttime) || !TextUtils.isEmpty(endtime)) {
				SharedDataUtil.setPunchStartTime(starttime);
				SharedDataUtil.setPunchEndTime(endtime);
				showWorkTime(starttime, endtime);
			}

			// These texts stay when today has no row of that type.
			String checkin = "未打卡", checkout = "未打卡";
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				// Rows from earlier days of the month are skipped. The match is an exact string
				// compare, so checkdate must use the same format as `today`.
				if (!today.equals(Utils.getValue(o, "checkdate"))) {
					continue;
				}
				String text = Utils.formatTimeHHMM(Utils.getValue(o, "checktime")) + " "
						+ Utils.getValue(o, "punchtypename");
				// If today has several rows of one type, the last one in the array wins.
				if ("1".equals(Utils.getValue(o, "checktype"))) {
					checkin = text;
				} else if ("2".equals(Utils.getValue(o, "checktype"))) {
					checkout = text;
				}
			}
			tv_checkin_time.setText(checkin);
			tv_checkout_time.setText(checkout);

			// Cleared and refilled in place because the adapter shares this list.
			punchBeans.clear();
			JSONArray stat = Utils.getArrayValue(jsonObject, "stat");
			for (int i = 0; i < stat.length(); i++) {
				JSONObject s = stat.getJSONObject(i);
				PunchBean bean = new PunchBean();
				bean.setPunchType(Utils.getValue(s, "punchType"));
				bean.setPunchCount(Utils.getValue(s, "punchCount"));
				punchBeans.add(bean);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike dealEmpCheck, a parse failure here also shows a toast.
			Tools.showToast("加载数据出错", context);
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Tags are matched ignoring case. Any other tag is ignored and true is still returned.
		if ("EmpCheck".equalsIgnoreCase(method)) {
			dealEmpCheck(jsonStr);
		} else if ("GetEmpCheck".equalsIgnoreCase(method)) {
			dealGetEmpCheck(jsonStr);
		}
		return true;
	}
}
