/*
 * An Android screen where an employee files a leave request. onCreate asks the server for the
 * company's leave types. onRecvData sends each reply by its method tag to dealGetCmpLeaveType,
 * which fills item and leaveTypeBeans, or to dealAddEmpLeave. Start and end times come back from
 * WheelViewActivity, and the approver comes back from StaffContactsActivity, all through
 * onActivityResult. The chosen values are kept in typeid, checkperson and the text views until the
 * submit button checks them and AddEmpLeave posts them.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.MMAlert;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.LeaveTypeBean;
import com.pridavio.guanlibao.singleproject.set.StaffContactsActivity;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddLeave extends BaseActivity{

	MyApplication application;
	/**
	 * Holds the activity itself, so the anonymous listeners can pass it to Tools and MMAlert as
	 * the Context.
	 */
	private Context context = this;
	TextView tv_name, tv_starttime, tv_endtime, tv_typename, tv_approver;
	String userid = "";//申请人
	LinearLayout lin_select_type, lin_starttime, lin_endtime, lin_select,
			lin_approver;
	EditText edt_days, edt_memo;
	String typeid = "";
	List<LeaveTypeBean> leaveTypeBeans;
	String checkperson = "";// 审核者
	/**
	 * Leave type names shown in the selection dialog. Index i matches leaveTypeBeans.get(i),
	 * because both are filled in the same loop.
	 */
	String[] item;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addleave);
		application = MyApplication.getInstance();
		
		// application must be assigned before this call because the request reads the company code
		// from it.
		GetCmpLeaveType();//获取假期列表
		
		findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		
		// The checks run in order and only the first failing one shows a toast. A compare_date
		// result of 1 is treated as the end being before the start. A result of -1 against
		// getStringtoDate is treated as a start in the past.
		findViewById(R.id.work_search_button).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (userid.equals("")) {
							Tools.showToast("请选择员工", context);
						} else if (typeid.equals("")) {
							Tools.showToast("请选择请假类型", context);
						} else if (tv_starttime.getText().toString().equals("")) {
							Tools.showToast("请选择出发时间", context);
						} else if (tv_endtime.getText().toString().equals("")) {
							Tools.showToast("请选择返回时间", context);
						} else if (edt_days.getText().toString().equals("")) {
							Tools.showToast("请输入请假天数", context);
						} else if (edt_memo.getText().toString().equals("")) {
							Tools.showToast("请输入请假理由", context);
						} else if (Tools.compare_date(
								tv_starttime.getText().toString(),
								tv_endtime.getText().toString()) == 1) {
							Tools.showToast("结束时间不能比起始时间早", context);
						} else if (Tools.compare_date(
								tv_starttime.getText().toString(),
								getStringtoDate()) == -1) {
							Tools.showToast("申请时间不能为历史时间", context);
						} else if (checkperson.equals("")) {
							Tools.showToast("请选择审批人", context);
						} else {
							AddEmpLeave();
						}
					}
				});

		initView();

	}
	
	/**
	 * Formats the current time with the same yyyy-MM-dd HH:mm pattern as sdf, so compare_date gets
	 * two strings in one shape.
	 */
	public static String getStringtoDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		String da = sdf.format(date);
		return da;
	}
	
	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(application.getEmployeename());
		// The applicant is always the logged-in user, so the empty-userid check on submit fails
		// only if the application returns an empty id.
		userid = application.getUserid();
		tv_typename = (TextView) findViewById(R.id.tv_typename);
		lin_select_type = (LinearLayout) findViewById(R.id.lin_select_type);
		lin_select_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // If the types have not loaded or came back empty, a click fetches them again
				 // instead of opening the dialog.
				 if(leaveTypeBeans!=null&&leaveTypeBeans.size()>0){	
					 MMAlert.showAlertIOS(context, null, item,null,new MMAlert.OnAlertSelectId() {

							@Override
							public void onClick(int whichButton) {
								// the last index is the cancel button
								if (whichButton != item.length) {
									tv_typename.setText(leaveTypeBeans.get(whichButton).getTypename());	
									typeid = leaveTypeBeans.get(whichButton).getTypeid();								
							    }
						    }

						});		        
				 }else{
					 GetCmpLeaveType();
				 }
			}
		});

		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		lin_starttime = (LinearLayout) findViewById(R.id.lin_starttime);
		lin_starttime.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent wheelIntent = new Intent(AddLeave.this, WheelViewActivity.class);
						String starttime = tv_starttime.getText().toString();
						// Loads the picker with the time already shown, unless the field is empty
						// or still shows the prompt text. MONTH is zero-based, so March arrives as
						// 2 and is sent as "3". If parsing fails, the picker opens with no preset
						// and the exception is only printed.
						if (!TextUtils.isEmpty(starttime) && !starttime.contains("请选择")) {
							Calendar calendar = Calendar.getInstance();
							try {
								calendar.setTime(sdf.parse(starttime));
								wheelIntent.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
								wheelIntent.putExtra("MM", (calendar.get(Calendar.MONTH) + 1) + "");
								wheelIntent.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
								wheelIntent.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY) + "");
								wheelIntent.putExtra("mm", calendar.get(Calendar.MINUTE) + "");
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						// "f" tells the picker which field it is filling. onActivityResult
						// branches on the result code, not on the request code 10005.
						wheelIntent.putExtra("f", "start");
						startActivityForResult(wheelIntent, 10005);
					}
				});

		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		lin_endtime = (LinearLayout) findViewById(R.id.lin_endtime);
		lin_endtime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent wheelIntent = new Intent(AddLeave.this, WheelViewActivity.class);
				String endtime = tv_endtime.getText().toString();
				if(!TextUtils.isEmpty(endtime) && !endtime.contains("请选择")){
					Calendar calendar = Calendar.getInstance();
					try {
						calendar.setTime(sdf.parse(endtime));
						wheelIntent.putExtra("yyyy", calendar.get(Calendar.YEAR)+"");
						wheelIntent.putExtra("MM", (calendar.get(Calendar.MONTH)+1)+"");
						wheelIntent.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH)+"");
						wheelIntent.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY)+"");
						wheelIntent.putExtra("mm", calendar.get(Calendar.MINUTE)+"");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				wheelIntent.putExtra("f", "end");
				startActivityForResult(wheelIntent,10006);
			}
		});

		edt_days = (EditText) findViewById(R.id.edt_days);
		edt_memo = (EditText) findViewById(R.id.edt_memo);

		lin_approver = (LinearLayout) findViewById(R.id.lin_approver);
		lin_approver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), StaffContactsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", "approver");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);

			}
		});

		tv_approver = (TextView) findViewById(R.id.tv_approver);

		// 获取审批人
		if (application.getDefaultboss().equals("0")) {
			checkperson = "";
		} else {
			checkperson = application.getDefaultboss();
			tv_approver.setText(application.getDefaultbossname());
		}
	}
	
	
	 void GetCmpLeaveType(){
	    	HashMap<String, String> params = new HashMap<String, String>();
	    	params.put("op", "GetCmpLeaveType");
	    	params.put("companycode", application.getCompanycode());       	
	    	sendData(params, "GetCmpLeaveType","get");
	  }
	 
	 
	 /**
	  * A status of "0" means success. leaveTypeBeans is replaced with an empty list before the
	  * status is checked, so after a failure the next click on the type row fetches the list
	  * again.
	  */
	 private void dealGetCmpLeaveType(String jsonStr){	
		
		 try {		
			JSONObject jsonObject=new JSONObject(jsonStr);
			String status=jsonObject.getString("status");
			leaveTypeBeans=new ArrayList<LeaveTypeBean>();	

			if(status.equals("0")){	
				
				JSONArray jsonArray=jsonObject.getJSONArray("result");
				item=new String[jsonArray.length()];	
				
				leaveTypeBeans=new ArrayList<LeaveTypeBean>();
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject typeObject=(JSONObject)jsonArray.get(i);
					String typeid=typeObject.getString("typeid");
					String typename=typeObject.getString("typename");
					item[i]=typename;
					leaveTypeBeans.add(new LeaveTypeBean(typeid, typename));
				}

				
			}else{
				// On this failure path item is not rebuilt, but leaveTypeBeans is empty, so the
				// dialog stays unreachable.
				Tools.showToast("获取请假类别失败", context);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	  
	 }
	 
	
	
	
    /**
     * Sends the displayed texts exactly as they are. The days field is not checked to be numeric,
     * and the dates use the sdf pattern.
     */
    void AddEmpLeave(){
    	try {
	    	//post的方式提交
	    	HashMap<String, String> params = new HashMap<String, String>();
	    	params.put("op", "AddEmpLeave");
	    	params.put("companycode",application.getCompanycode());
	    	params.put("leavetypeid",typeid);
        	params.put("days",edt_days.getText().toString());
        	params.put("userid",userid);
        	params.put("startdate",tv_starttime.getText().toString());
        	params.put("enddate",tv_endtime.getText().toString());
        	params.put("reason",edt_memo.getText().toString());
        	params.put("checkperson",checkperson);
        	
	    	sendData(params, "AddEmpLeave","post");
    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    private void dealAddEmpLeave(String jsonStr) {

		try {
			 
				JSONObject jsonObject = new JSONObject(jsonStr);
				// On success the activity returns result code 2 with an empty intent and closes.
				// On failure the server's result text is shown as the toast.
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
    
    
   
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 is the one the staff picker returns with employeename and employeeid. Any
		// missing extra is caught, and the previous approver is kept.
		if(resultCode == 3){
			try {
				tv_approver.setText(data.getExtras().getString("employeename"));
				checkperson = data.getExtras().getString("employeeid");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}else if(resultCode==10005){
			try {
				String date = data.getStringExtra("dateTime");
				// The picked time is parsed and formatted again, which pads it to the sdf pattern,
				// so "9:7" becomes "09:07". An empty result is written through unchanged and
				// clears the field.
				if(!TextUtils.isEmpty(date)){
					Date d = sdf.parse(date);
					date = sdf.format(d);
				}
				tv_starttime.setText(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(resultCode==10006){
			try {
				String date = data.getStringExtra("dateTime");
				if(!TextUtils.isEmpty(date)){
					Date d = sdf.parse(date);
					date = sdf.format(d);
				}
				tv_endtime.setText(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);		
	}
	
	
	/**
	 * Although it is declared last, this instance field is initialized before onCreate runs, so
	 * the click listeners and onActivityResult can use it.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		
		if("GetCmpLeaveType".equalsIgnoreCase(method)){
			dealGetCmpLeaveType(jsonStr);
		}
		
		if("AddEmpLeave".equalsIgnoreCase(method)){
			dealAddEmpLeave(jsonStr);
		}
		
		return true;
	}
	
	
}
