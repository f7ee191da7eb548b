/*
 * Collects search criteria for punch records: a start and end date from WheelViewActivity and,
 * unless the role id is "3", an employee from StaffContactsActivity. Submitting passes the dates
 * and the user id to AttendancePunchSearchResult. onActivityResult routes answers by result code,
 * not by request code. For role "3" the user id is fixed to the signed-in user, and the staff row
 * gets no click handler.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.punch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.set.StaffContactsActivity;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;

public class AttendancePunchSearchActivity extends Activity {
	LinearLayout rel_fanhui;
	RelativeLayout rel_time, rel_endtime, rel_staff;
	TextView tv_staff, tv_time, tv_end_time, tv_submit;
	private Context context = this;
	MyApplication application;
	/**
	 * Stays empty until an employee is picked, unless the role is "3". An empty value is passed on
	 * as is.
	 */
	String userid ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_search);
		application = (MyApplication)getApplication();
		rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rel_time = (RelativeLayout) findViewById(R.id.rel_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rel_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i1 = new Intent(AttendancePunchSearchActivity.this,
						WheelViewActivity.class);
				i1.putExtra("flag", "start");
				// The date fills tv_time only if the picker answers with result code 10003, and
				// tv_end_time only with 10004.
				startActivityForResult(i1, 10003);
			}
		});
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		rel_endtime = (RelativeLayout) findViewById(R.id.rel_endtime);
		rel_endtime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i2 = new Intent(AttendancePunchSearchActivity.this,WheelViewActivity.class);
				i2.putExtra("flag", "end");
				startActivityForResult(i2, 10004);
			}
		});
		tv_staff = (TextView) findViewById(R.id.tv_staff);
		if(application.getRoleid().equals("3")){//角色为3时只显示自己，不能选择其他员工
			tv_staff.setText(application.getEmployeename());
			userid = application.getUserid();
		}else{
			
			rel_staff = (RelativeLayout) findViewById(R.id.rel_staff);
			
			rel_staff.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, StaffContactsActivity.class);
					Bundle b = new Bundle();
					b.putString("from", "1");
					intent.putExtras(b);
					// A pick is expected back with result code 3, carrying "employeeid" and
					// "employeename".
					startActivityForResult(intent, 1);
				}
			});
		}
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both dates are read from the text views, so a date that was never picked sends
				// whatever text the layout shows.
				String checkdate = tv_time.getText().toString();
				Intent intent = new Intent();
				intent.setClass(context, AttendancePunchSearchResult.class);
				Bundle b = new Bundle();
				b.putString("checkdate", checkdate);
				b.putString("endtime", tv_end_time.getText().toString());
				b.putString("userid", userid);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is assumed non-null for these three result codes. Any other result code changes
		// nothing.
		if (resultCode == 3) {
			userid = data.getExtras().getString("employeeid");
			tv_staff.setText(data.getExtras().getString("employeename"));
		}else if (resultCode == 10003) {
			Intent intent = data;
			String date = intent.getStringExtra("dateTime");
			tv_time.setText(date);
		}else if (resultCode == 10004) {
			Intent intent = data;
			String date = intent.getStringExtra("dateTime");
			tv_end_time.setText(date);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
