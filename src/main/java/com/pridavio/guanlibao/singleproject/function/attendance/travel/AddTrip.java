/*
 * Collects a business-trip request (destination, start and end times, purpose, approver) and posts
 * it to the server. Start and end times come back from a wheel picker activity, and the approver
 * comes from a staff contacts screen or the application's default. Both arrive through
 * onActivityResult, which dispatches on result codes 3, 10005 and 10006. The confirm button runs a
 * validation chain before calling AddEmpTravel, which hands parameters to sendData. The reply
 * returns through onRecvData to dealAddEmpTravel, which closes the screen with result 2 when the
 * status is "0".
 */
package com.pridavio.guanlibao.singleproject.function.attendance.travel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class AddTrip extends BaseActivity {
	/**
	 * One shared pattern, shared across instances, parses picker values, formats the current time
	 * and normalizes returned dates, so all compared strings have minute precision.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private Context context = this;
	MyApplication application;
	ProgressDialog progressDialog;
	//日期
	TextView tv_startdate,tv_enddate,tv_approver;
	LinearLayout lin_enddate,lin_startdate,lin_approver;
	TextView tv_name,tv_reason;
	EditText  tv_place;
	
	/**
	 * Approver's employee id, where empty means none is chosen and blocks submission; it is filled
	 * from the default boss in initView or from the contacts result.
	 */
	String checkperson="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtrip);
		
		application=(MyApplication)getApplication();
		initView();

		//返回
		findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//确定
		findViewById(R.id.work_search_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//开始判断
				if(tv_place.getText().toString().equals("")){
					Tools.showToast("请输入目的地",context);
				}else if(tv_startdate.getText().toString().equals("")){
					Tools.showToast("请选择出发时间",context);
				}else if(tv_enddate.getText().toString().equals("")){
					Tools.showToast("请选择返回时间",context);
				}else if(tv_reason.getText().toString().equals("")){
					Tools.showToast("请填写此行目的",context);
				}else if(Tools.compare_date(tv_startdate.getText().toString(),tv_enddate.getText().toString())==1){
					Tools.showToast("结束时间不能比起始时间早",context);
				}else if(Tools.compare_date(tv_startdate.getText().toString(),getStringtoDate())==-1){
					Tools.showToast("申请时间不能为历史时间",context);
				}else if (checkperson.equals("")) {
					Tools.showToast("请选择审批人",context);
				}else{
					AddEmpTravel();
				}
			}
		});
	}
	/**
	 * 获取当前时间
	 */
	public static String getStringtoDate() {
		Date date = new Date();
		String da=sdf.format(date);
		return da;
	}
	private void initView() {
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_name.setText(application.getEmployeename());
		tv_place=(EditText)findViewById(R.id.tv_place);
		tv_reason=(TextView)findViewById(R.id.tv_reason);
		//日期插件
		tv_startdate=(TextView)findViewById(R.id.tv_startdate);
		lin_startdate=(LinearLayout)findViewById(R.id.lin_startdate);
		lin_startdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//获取时间
				Intent i1 = new Intent(AddTrip.this, WheelViewActivity.class);
				String startdate = tv_startdate.getText().toString();
				// Pre-filling the picker is skipped for an empty field or placeholder text
				// containing that prompt, and a parse failure only logs, so the picker opens
				// without preset values.
				if (!TextUtils.isEmpty(startdate) && !startdate.contains("请选择")) {
					Calendar calendar = Calendar.getInstance();
					try {
						calendar.setTime(sdf.parse(startdate));
						i1.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
						// Calendar.MONTH is zero-based, so March is stored as 2 and sent as "3".
						i1.putExtra("MM", (calendar.get(Calendar.MONTH) + 1) + "");
						i1.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
						i1.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY) + "");
						i1.putExtra("mm", calendar.get(Calendar.MINUTE) + "");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// The picker must return 10005 as its result code, not just the request code,
				// because onActivityResult dispatches on resultCode.
				i1.putExtra("f","start");
				startActivityForResult(i1, 10005);
			}
		});
		tv_enddate=(TextView)findViewById(R.id.tv_enddate);
		lin_enddate=(LinearLayout)findViewById(R.id.lin_enddate);
		lin_enddate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 获取时间
				Intent i2 = new Intent(AddTrip.this, WheelViewActivity.class);
				String enddate = tv_enddate.getText().toString();
				if (!TextUtils.isEmpty(enddate) && !enddate.contains("请选择")) {
					Calendar calendar = Calendar.getInstance();
					try {
						calendar.setTime(sdf.parse(enddate));
						i2.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
						i2.putExtra("MM", (calendar.get(Calendar.MONTH) + 1)+ "");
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
		//添加审批人
		lin_approver=(LinearLayout)findViewById(R.id.lin_approver);
		lin_approver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
		    	intent.setClass(getApplicationContext(), StaffContactsActivity.class);
		    	Bundle b=new Bundle();
		    	b.putString("from", "approver");
		        intent.putExtras(b);
		        // The contacts screen is expected to answer with result code 3 and
		        // employeename/employeeid extras.
		        startActivityForResult(intent, 1);
			}
		});
		tv_approver=(TextView)findViewById(R.id.tv_approver);
		// A default boss of "0" means no default, which leaves checkperson empty and the approver
		// label untouched.
		if(application.getDefaultboss().equals("0")){
			checkperson="";
		}else{
			checkperson=application.getDefaultboss();
			tv_approver.setText(application.getDefaultbossname());
		}
	}
	/**
	 * 添加单据
	 */
	void AddEmpTravel(){
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("op", "AddEmpTravel");
			params.put("companycode", application.getCompanycode());
			params.put("startdate", tv_startdate.getText().toString());
			params.put("enddate", tv_enddate.getText().toString());
			params.put("userid", application.getUserid());
			params.put("place", tv_place.getText().toString());
			params.put("reason", tv_reason.getText().toString());
			params.put("checkperson", checkperson);
			// The reply arrives later through onRecvData, tagged with the same method name
			// "AddEmpTravel".
			sendData(params, "AddEmpTravel", "post");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void dealAddEmpTravel(String jsonStr){
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Status "0" means success, and result code 2 tells the caller a record was added.
			// Otherwise the server's "result" text is shown, and JSON errors are only logged.
			if (jsonObject.getString("status").equals("0")) {
				Tools.showToast("添加成功",context);
				Intent intent = new Intent();
				setResult(2,intent);
				finish();
			}else{
				Tools.showToast(jsonObject.getString("result"),context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data Intent or missing extras throws inside the try and is only logged, leaving
		// fields unchanged.
		if (resultCode == 3) {
			try {
				Bundle bundle = data.getExtras();
				tv_approver.setText(bundle.getString("employeename"));
				checkperson=bundle.getString("employeeid");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == 10005) {
			try {
				String date = data.getStringExtra("dateTime");
				if (!TextUtils.isEmpty(date)) {
					// Round-tripping through sdf normalizes the picker's string to the pattern. A
					// parse failure skips setText, keeping the old value, while an empty string
					// clears the field.
					date = sdf.format(sdf.parse(date));
				}
				tv_startdate.setText(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (resultCode == 10006) {
			try {
				String date = data.getStringExtra("dateTime");
				if (!TextUtils.isEmpty(date)) {
					date = sdf.format(sdf.parse(date));
				}
				tv_enddate.setText(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 读取数据
	 */
	@Override
	public boolean onRecvData(String jsonStr,String method) {
		// Only the "AddEmpTravel" reply is handled, matched case-insensitively, and every method
		// returns true.
		if("AddEmpTravel".equalsIgnoreCase(method)){
			dealAddEmpTravel(jsonStr);
		}
		return true;
	}
}
