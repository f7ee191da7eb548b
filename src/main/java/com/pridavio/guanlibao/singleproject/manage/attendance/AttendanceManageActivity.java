/*
 * Lets an admin pick the company's start and end of work and save them. Both rows start from the
 * values SharedDataUtil keeps. Tapping a row opens WheelTimectivity, and its answer in
 * onActivityResult replaces that row's text. Saving checks both times and their order, sends
 * SetCmpCheckTime, and on success stores the times the server echoes back and closes the screen.
 */
package com.pridavio.guanlibao.singleproject.manage.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelTimectivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 考勤管理 (admin): the company's hours of work, against which punches count as late or early
 * and from which the punch reminders are reckoned. Shows the hours kept since login (or the last
 * punch screen) and saves new ones with SetCmpCheckTime.
 */
public class AttendanceManageActivity extends BaseActivity {
	/** WheelTimectivity answers result code 5000 with "time" (HH:mm) for either request. */
	private static final int PICK_START = 1;
	private static final int PICK_END = 2;
	private static final int RESULT_TIME = 5000;

	private Context context = this;
	MyApplication application;
	LinearLayout rel_fanhui;
	RelativeLayout rel_starttime, rel_endtime;
	TextView tv_starttime, tv_endtime, tv_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_manage);
		application = (MyApplication) getApplication();

		rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_starttime.setText(SharedDataUtil.getPunchStartTime());
		rel_starttime = (RelativeLayout) findViewById(R.id.rel_starttime);
		rel_starttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's current text seeds the picker, so a second pick starts from the first
				// one.
				pickTime(tv_starttime.getText().toString(), PICK_START);
			}
		});

		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_endtime.setText(SharedDataUtil.getPunchEndTime());
		rel_endtime = (RelativeLayout) findViewById(R.id.rel_endtime);
		rel_endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(tv_endtime.getText().toString(), PICK_END);
			}
		});

		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String starttime = tv_starttime.getText().toString();
				String endtime = tv_endtime.getText().toString();
				if (TextUtils.isEmpty(starttime)) {
					Tools.showToast("请选择上班时间", context);
				} else if (TextUtils.isEmpty(endtime)) {
					Tools.showToast("请选择下班时间", context);
				} else if (starttime.compareTo(endtime) >= 0) {
					Tools.showToast("下班时间必须晚于上班时间", context);
				} else {
					SetCmpCheckTime(starttime, endtime);
				}
			}
		});
	}

	/** Opens the hour and minute picker at the shown time ("HH:mm"), else at the current time. */
	private void pickTime(String time, int requestCode) {
		Intent intent = new Intent(context, WheelTimectivity.class);
		// Only an exact HH:mm text is passed on, and parseInt drops leading zeros, so "09:05"
		// sends HH "9" and mm "5"; any other text sends no extras.
		if (time.matches("\\d{2}:\\d{2}")) {
			intent.putExtra("HH", String.valueOf(Integer.parseInt(time.substring(0, 2))));
			intent.putExtra("mm", String.valueOf(Integer.parseInt(time.substring(3, 5))));
		}
		startActivityForResult(intent, requestCode);
	}

	void SetCmpCheckTime(String starttime, String endtime) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "SetCmpCheckTime");
		params.put("companycode", application.getCompanycode());
		params.put("userid", application.getUserid());
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		// The request is sent as a post, and onRecvData routes the reply by this same name.
		sendData(params, "SetCmpCheckTime", "post");
	}

	private void dealSetCmpCheckTime(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if ("0".equals(jsonObject.getString("status"))) {
				JSONObject result = Utils.getObjectValue(jsonObject, "result");
				// The stored hours come from the server's reply, not from the rows, and each is
				// put through formatTimeHHMM before it is kept.
				SharedDataUtil.setPunchStartTime(Utils.formatTimeHHMM(Utils.getValue(result, "starttime")));
				SharedDataUtil.setPunchEndTime(Utils.formatTimeHHMM(Utils.getValue(result, "endtime")));
				Tools.showToast("设置成功", context);
				// The screen closes only on success; a non-zero status shows the server's message
				// and keeps the choices for another try.
				finish();
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (Exception e) {
			// A malformed reply is only printed; the screen stays open and shows no message.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, or any other result code, leaves both rows as they were.
		if (resultCode == RESULT_TIME && data != null) {
			String time = data.getStringExtra("time");
			if (requestCode == PICK_START) {
				tv_starttime.setText(time);
			} else if (requestCode == PICK_END) {
				tv_endtime.setText(time);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("SetCmpCheckTime".equalsIgnoreCase(method)) {
			dealSetCmpCheckTime(jsonStr);
		}
		return true;
	}
}
