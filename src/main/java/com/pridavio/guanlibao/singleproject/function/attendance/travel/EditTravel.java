/*
 * An Android screen for editing a travel request. It pre-fills the form from the launching
 * intent's extras, lets the user pick start and end times with a wheel picker and an approver from
 * a staff list, and checks the form before calling the inherited sendData with either AddEmpTravel
 * or EditEmpTravel. Picker replies come back through onActivityResult, keyed on the result code.
 * The server reply comes back through onRecvData into dealSunmit. checkperson holds the approver
 * id, which is set from the intent, replaced by the staff list reply and read at submit.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.set.StaffContactsActivity;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class EditTravel extends BaseActivity {

	private Context context = this;
	TextView tv_name;
	EditText tv_place;
	TextView tv_reason;
	TextView tv_startdate, tv_enddate;
	LinearLayout lin_startdate, lin_enddate;
	/**
	 * Every date string on this screen passes through this minute-precision pattern: the intent
	 * values, the picker replies and the current time, so the compared strings share one format.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	TextView tv_approver;
	MyApplication application;
	/**
	 * An empty value means no approver is chosen, and the submit check refuses to send. It is
	 * replaced in onCreate from the "strcheckid" extra and later by the staff list reply.
	 */
	String checkperson = "";
	LinearLayout lin_approver;
	private String travelid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtrip);
		application = (MyApplication) getApplication();
		initView();

		// This must follow initView, because tv_approver is only looked up there and setting its
		// text earlier would throw.
		checkperson = this.getIntent().getExtras().getString("strcheckid");
		tv_approver.setText(this.getIntent().getExtras().getString("strcheckname"));
		findViewById(R.id.returnbutton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.work_search_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and the first failure shows a toast and stops.
				// compare_date returning 1 for start against end is treated as an end before the
				// start. Returning -1 for start against the current minute is treated as a past
				// start.
				if (tv_place.getText().toString().equals(""))
					Tools.showToast("请输入目的地", context);
				else if (tv_startdate.getText().toString().equals(""))
					Tools.showToast("请选择出发时间", context);
				else if (tv_enddate.getText().toString().equals(""))
					Tools.showToast("请选择返回时间", context);
				else if (tv_reason.getText().toString().equals(""))
					Tools.showToast("请填写此行目的", context);
				else if (Tools.compare_date(tv_startdate.getText().toString(), tv_enddate.getText().toString()) == 1)
					Tools.showToast("结束时间不能比起始时间早", context);
				else if (Tools.compare_date(tv_startdate.getText().toString(), getStringtoDate()) == -1)
					Tools.showToast("申请时间不能为历史时间", context);
				else if (checkperson.equals(""))
					Tools.showToast("请选择审批人", context);
				else
					Submit();
			}
		});
	}

	/**
	 * This formats the current time with the shared pattern, so it compares like-for-like with the
	 * displayed start time.
	 */
	public static String getStringtoDate() {
		Date date = new Date();
		String da = sdf.format(date);
		return da;
	}

	private void initView() {
		travelid = this.getIntent().getExtras().getString("travelid");
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_name.setText(application.getEmployeename());
		tv_place = (EditText) this.findViewById(R.id.tv_place);
		tv_place.setText(this.getIntent().getExtras().getString("place"));
		tv_reason = (TextView) this.findViewById(R.id.tv_reason);
		tv_reason.setText(this.getIntent().getExtras().getString("reason"));

		tv_startdate = (TextView) findViewById(R.id.tv_startdate);
		tv_startdate.setText(this.getIntent().getExtras().getString("startdate"));
		try {
			// Parsing then formatting reduces the extra to the minute pattern, and any text after
			// the minutes is dropped because parse does not need the whole string. If the extra is
			// null or unparseable, the catch keeps the raw value.
			tv_startdate.setText(sdf.format(sdf.parse(this.getIntent().getExtras().getString("startdate"))));
		} catch (Exception e) {
			tv_startdate.setText(this.getIntent().getExtras().getString("startdate"));
		}
		lin_startdate = (LinearLayout) findViewById(R.id.lin_startdate);
		lin_startdate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent i1 = new Intent(EditTravel.this, WheelViewActivity.class);
				String startdate = tv_startdate.getText().toString();
				// Prefilling is skipped for an empty field or the placeholder text, so the picker
				// opens at its own default. A parse failure is only printed, and the picker still
				// opens with just "f".
				if (!TextUtils.isEmpty(startdate) && !startdate.contains("请选择")) {
					Calendar calendar = Calendar.getInstance();
					try {
						calendar.setTime(sdf.parse(startdate));

						i1.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
						// Calendar.MONTH is zero-based, so a month stored as 2 is sent as "3".
						i1.putExtra("MM", (calendar.get(Calendar.MONTH) + 1) + "");
						i1.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
						i1.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY) + "");
						i1.putExtra("mm", calendar.get(Calendar.MINUTE) + "");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				i1.putExtra("f", "start");
				// onActivityResult matches on the result code, not this request code, so the
				// picker's reply is handled only if it returns 10005. The end picker is handled
				// the same way with 10006.
				startActivityForResult(i1, 10005);
			}
		});
		tv_enddate = (TextView) findViewById(R.id.tv_enddate);
		tv_enddate.setText(this.getIntent().getExtras().getString("enddate"));
		try {
			tv_enddate.setText(sdf.format(sdf.parse(this.getIntent().getExtras().getString("enddate"))));
		} catch (Exception e) {
			tv_enddate.setText(this.getIntent().getExtras().getString("enddate"));
		}
		lin_enddate = (LinearLayout) findViewById(R.id.lin_enddate);
		lin_enddate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent i2 = new Intent(EditTravel.this, WheelViewActivity.class);
				String enddate = tv_enddate.getText().toString();
				if (!TextUtils.isEmpty(enddate) && !enddate.contains("请选择")) {
					Calendar calendar = Calendar.getInstance();
					try {
						calendar.setTime(sdf.parse(enddate));

						i2.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
						i2.putExtra("MM", (calendar.get(Calendar.MONTH) + 1) + "");
						i2.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
						i2.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY) + "");
						i2.putExtra("mm", calendar.get(Calendar.MINUTE) + "");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				i2.putExtra("f", "end");
				startActivityForResult(i2, 10006);
			}
		});

		lin_approver = (LinearLayout) this.findViewById(R.id.lin_approver);
		lin_approver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), StaffContactsActivity.class);
				Bundle b = new Bundle();
				b.putString("from", "approver");
				intent.putExtras(b);
				// The staff list's reply is recognised by result code 3 and must carry
				// employeename and employeeid.
				startActivityForResult(intent, 1);
			}
		});
		tv_approver = (TextView) this.findViewById(R.id.tv_approver);

	}

	void Submit() {
		try {
			// checkstatus "2" submits the trip as a new application instead of editing the existing one
			if (this.getIntent().getExtras().getString("checkstatus").equals("2")) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("op", "AddEmpTravel");
				params.put("companycode", application.getCompanycode());
				params.put("userid", application.getUserid());
				params.put("startdate", tv_startdate.getText().toString());
				params.put("enddate", tv_enddate.getText().toString());
				params.put("place", tv_place.getText().toString());
				params.put("reason", tv_reason.getText().toString());
				params.put("checkperson", checkperson);
				sendData(params, "AddEmpTravel", "post");
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("op", "EditEmpTravel");
				// Only the edit request carries travelid, which comes from the launching intent.
				// Both branches otherwise send the same fields.
				params.put("travelid", travelid);
				params.put("companycode", application.getCompanycode());
				params.put("userid", application.getUserid());
				params.put("startdate", tv_startdate.getText().toString());
				params.put("enddate", tv_enddate.getText().toString());
				params.put("place", tv_place.getText().toString());
				params.put("reason", tv_reason.getText().toString());
				params.put("checkperson", checkperson);
				sendData(params, "EditEmpTravel", "post");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A status of "0" shows a toast, returns result 2 with an empty intent to the caller and
	 * closes the screen. Any other status shows the server's "result" text. Malformed JSON or a
	 * missing key is only printed, and the user gets no message.
	 */
	private void dealSunmit(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.getString("status").equals("0")) {
				Tools.showToast("申请成功", context);
				Intent intent = new Intent();
				setResult(2, intent);
				finish();

			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data, for example when the picked screen returns without an intent, makes the
		// branch throw, and the catch leaves the fields unchanged.
		if (resultCode == 3) {
			Bundle b;
			try {
				b = data.getExtras();
				tv_approver.setText(b.getString("employeename"));
				checkperson = b.getString("employeeid");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == 10005) {
			try {
				String dateTime = data.getStringExtra("dateTime");
				if (!TextUtils.isEmpty(dateTime)) {
					dateTime = sdf.format(sdf.parse(dateTime));
				}
				// An empty picker value is written as-is, which clears the field. The empty-field
				// check then blocks submit.
				tv_startdate.setText(dateTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == 10006) {
			try {
				String dateTime = data.getStringExtra("dateTime");
				if (!TextUtils.isEmpty(dateTime)) {
					dateTime = sdf.format(sdf.parse(dateTime));
				}
				tv_enddate.setText(dateTime);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("AddEmpTravel".equalsIgnoreCase(method)) {
			dealSunmit(jsonStr);
		}
		if ("EditEmpTravel".equalsIgnoreCase(method)) {
			dealSunmit(jsonStr);
		}
		return true;
	}

}
