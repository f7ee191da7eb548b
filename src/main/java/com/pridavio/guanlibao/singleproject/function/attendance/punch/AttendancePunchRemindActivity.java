/*
 * Lets the user edit attendance reminder settings: check-in and check-out reminder switches, sound
 * and shake switches, a lead time for each reminder, and the weekdays the reminders apply to.
 * onCreate loads fields and views from the values held by MyApplication, and each switch or picker
 * changes only fields and views on this activity. Saving posts those fields through sendData. The
 * reply reaches dealSetCheckConfig via onRecvData; on status "0" it writes the values back to
 * MyApplication, schedules a daily alarm for each of two services from the returned start and end
 * times, and closes the screen.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.punch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.MMAlert;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.AttendanceRemindService;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.CheckoutService;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 设置考勤提醒
 * 
 */
public class AttendancePunchRemindActivity extends BaseActivity{
	private Context context = this;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * older instance being destroyed does not wipe a newer one's reference.
	 */
	public static AttendancePunchRemindActivity inAvtivity = null;
	RelativeLayout rel_select,rel_1,rel_2;
	/**
	 * Comma-separated weekday digits, 1 = Monday through 7 = Sunday. It is handed to the day
	 * picker and sent as workdayarr.
	 */
	String days="";
	String day = "";
	//上班、下班网络提醒开关
	ToggleButton togglebutton,togglebutto2,togglebutton3,togglebutton4;
	boolean ischeckin = false;
	boolean ischeckout = false;
	boolean issound = false;
	boolean issnake = false;
	String workday = "";
	/**
	 * Stays null until the day picker returns a result. SetCheckConfig uses a non-null value to
	 * tell that days was changed on this screen.
	 */
	private ArrayList<String> selectListId;
	TextView tv_day ,tv_time1,tv_time2;
	private Cursor mCursor;
	/**
	 * Index to value mapping: items1 gives checkouttime "5", "0" or "-5", and items2 gives
	 * checkintime "5", "10" or "15".
	 */
	String []items1={"提前5分钟提醒","整点提醒","延迟5分钟提醒"};
	String []items2={"提前5分钟提醒","提前10分钟提醒","提前15分钟提醒"};
	String checkintime = "";
	String checkouttime = "";
	String checkin = "";
	String checkout = "";
	String shake = "";
	String sounds = "";
	ProgressDialog progressDialog ;
	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms, used as the repeat interval for both alarms.
	 */
	public static final long DAY = 24 * 3600 * 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_remind);
		inAvtivity = this;
		findViewById(R.id.rel_fanhui).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SetCheckConfig();
			}
		});
		
		/****上班网络提醒闹钟展开begin***/
		rel_1 = (RelativeLayout) findViewById(R.id.rel_1);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		checkintime = MyApplication.getInstance().getCheckintime();
		// Only these three values get a label. Any other stored value keeps the layout's default
		// text, yet it is still sent unchanged on save.
		if("5".equals(checkintime)){
			tv_time1.setText("提前5分钟提醒");
		}else  if("10".equals(checkintime)){
			tv_time1.setText("提前10分钟提醒");
		}else  if("15".equals(checkintime)){
			tv_time1.setText("提前15分钟提醒");
		}
		rel_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MMAlert.showAlertIOS(context, null,items2, null, new MMAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int whichButton) {
						// A position one past the last item is treated as cancelling, and the
						// current choice is kept.
						if(whichButton == items2.length) {
							return;
						}
						// The branch below overwrites this with the same text. The else branch
						// covers index 2.
						tv_time1.setText(items2[whichButton]);
						if(whichButton == 0) {
							checkintime = "5";
							tv_time1.setText("提前5分钟提醒");
						}else if(whichButton == 1) {
							checkintime = "10";
							tv_time1.setText("提前10分钟提醒");
						}else{
							checkintime = "15";
							tv_time1.setText("提前15分钟提醒");
						}
					}
				});
			}
		});
		/****上班网络提醒闹钟展开end***/
		/****下班网络提醒闹钟展开begin***/
		rel_2 = (RelativeLayout) findViewById(R.id.rel_2);
		checkouttime = MyApplication.getInstance().getCheckouttime();
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
		if("5".equals(checkouttime)){
			tv_time2.setText("提前5分钟提醒");
		}else  if("0".equals(checkouttime)){
			tv_time2.setText("整点提醒");
		}else  if("-5".equals(checkouttime)){
			tv_time2.setText("延迟5分钟提醒");
		}
		rel_2.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				MMAlert.showAlertIOS(context, null,items1, null, new MMAlert.OnAlertSelectId() {
							
							@Override
							public void onClick(int whichButton) {
								if(whichButton == items1.length) {
									return;
								}
								tv_time2.setText(items1[whichButton]);
								
								if(whichButton == 0) {
									checkouttime = "5";
									tv_time2.setText("提前5分钟提醒");
								}else if(whichButton == 1) {
									checkouttime = "0";
									tv_time2.setText("整点提醒");
								}else{
									checkouttime = "-5";
									tv_time2.setText("延迟5分钟提醒");
								}
							}
						});
			}
		});
		/****下班网络提醒闹钟展开end***/
		
		/****上班提醒开关begin***/
		togglebutton = (ToggleButton) findViewById(R.id.togglebutton);
		// Only "1" counts as on. The listener is attached afterwards, so this block does not show
		// or hide rel_1; its visibility stays as the layout sets it until the user toggles.
		if (MyApplication.getInstance().getCheckin().equals("1")) {
			togglebutton.setToggleOn();
			ischeckin = true;

		} else {
			togglebutton.setToggleOff();
			ischeckin = false;
		}
		togglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					ischeckin = true;
					rel_1.setVisibility(View.VISIBLE);
				} else {
					ischeckin = false;
					rel_1.setVisibility(View.GONE);
				}

			}
		});
		/****上班提醒开关end***/
		
		/****下班提醒开关begin***/
		togglebutto2 = (ToggleButton) findViewById(R.id.togglebutto2);
		if (MyApplication.getInstance().getCheckout().equals("1")) {
			togglebutto2.setToggleOn();
			ischeckout = true;
		} else {
			togglebutto2.setToggleOff();
			ischeckout = false;
		}
		togglebutto2.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					ischeckout = true;
					rel_2.setVisibility(View.VISIBLE);
				} else {
					ischeckout = false;
					rel_2.setVisibility(View.GONE);
				}

			}
		});
		/****下班提醒开关end***/
		
		togglebutton3 = (ToggleButton) findViewById(R.id.togglebutton3);
		if (MyApplication.getInstance().getSounds().equals("1")) {
			togglebutton3.setToggleOn();
			issound = true;

		} else {
			togglebutton3.setToggleOff();
			issound = false;
		}
		togglebutton3.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					issound = true;
				} else {
					issound = false;
				}

			}
		});
		
		togglebutton4 = (ToggleButton) findViewById(R.id.togglebutton4);
		if (MyApplication.getInstance().getShake().equals("1")) {
			togglebutton4.setToggleOn();
			issnake = true;

		} else {
			togglebutton4.setToggleOff();
			issnake = false;
		}
		togglebutton4.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					issnake = true;
				} else {
					issnake = false;
				}

			}
		});
		rel_select = (RelativeLayout) findViewById(R.id.rel_select);
		rel_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passes the current days so the picker can preselect them. The answer comes back
				// in onActivityResult under request code 2.
				Intent intent =new Intent();
				intent.setClass(getApplicationContext(), SelectDaysActivity.class);
				intent.putExtra("selectedDays", days);
				startActivityForResult(intent, 2);
			}
		});
		tv_day = (TextView) findViewById(R.id.tv_day);
		// The label is built by testing whether days contains each digit, so it always reads
		// Monday to Sunday and repeated digits appear once. For example, "5,1" gives "周一,周五".
		// workday starts empty, so the first match gets no leading comma.
		days = MyApplication.getInstance().getDays();
		if(days.contains("1")){
			if(workday.toString().length()<1){
				workday = "周一";
			}else{
				workday = workday + "," + "周一";
			}
		}
		if(days.contains("2")){
			if(workday.toString().length()<1){
				workday = "周二";
			}else{
				workday = workday + "," + "周二";
			}
		}
		if(days.contains("3")){
			if(workday.toString().length()<1){
				workday = "周三";
			}else{
				workday = workday + "," + "周三";
			}
		}
		if(days.contains("4")){
			if(workday.toString().length()<1){
				workday = "周四";
			}else{
				workday = workday + "," + "周四";
			}
		}
		if(days.contains("5")){
			if(workday.toString().length()<1){
				workday = "周五";
			}else{
				workday = workday + "," + "周五";
			}
		}
		if(days.contains("6")){
			if(workday.toString().length()<1){
				workday = "周六";
			}else{
				workday = workday + "," + "周六";
			}
		}
		if(days.contains("7")){
			if(workday.toString().length()<1){
				workday = "周日";
			}else{
				workday = workday + "," + "周日";
			}
		}
		tv_day.setText(workday);
	}
	
	/**
	 * 保存提醒设置
	 */
	void SetCheckConfig(){
		try {
			// Each switch is encoded as "1" for on and "2" for off. These are the codes onCreate
			// later reads back from MyApplication.
			if (ischeckin) {
				checkin = "1";
			} else {
				checkin = "2";
			}
			if (ischeckout) {
				checkout = "1";
			} else {
				checkout = "2";
			}
			if (issnake) {
				shake = "1";
			} else {
				shake = "2";
			}
			if (issound) {
				sounds = "1";
			} else {
				sounds = "2";
			}
			String workdayarr ="";
			// Falls back to the stored value when the picker was never used. In that case days
			// already holds the same value from onCreate.
			if(selectListId != null){
				workdayarr =days;
			}else{
				workdayarr =MyApplication.getInstance().getDays();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("op", "SetCheckConfig");
			params.put("userid", MyApplication.getInstance().getUserid());
			params.put("checkin", checkin);
			params.put("checkout", checkout);
			params.put("checkintime", checkintime);
			params.put("checkouttime", checkouttime);
			params.put("shake", shake);
			params.put("sounds", sounds);
			params.put("workdayarr", workdayarr);
			// The reply arrives later in onRecvData under the method name "SetCheckConfig". An
			// exception while building the params is only printed, and nothing is sent.
			sendData(params, "SetCheckConfig", "post");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dealSetCheckConfig(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// The reply must carry "status". On "0", "result" is an object holding starttime and
			// endtime; otherwise "result" is a message string shown as a toast.
			if (jsonObject.getString("status").equals("0")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("result");
				String starttime = jsonObject2.getString("starttime");
				String endtime = jsonObject2.getString("endtime");
				// Local settings change only after the server accepts them, so a rejected save
				// leaves MyApplication as it was.
				MyApplication.getInstance().setDays(days);
				MyApplication.getInstance().setShake(shake);
				MyApplication.getInstance().setSounds(sounds);
				MyApplication.getInstance().setCheckin(checkin);
				MyApplication.getInstance().setCheckout(checkout);
				MyApplication.getInstance().setCheckintime(checkintime);
				MyApplication.getInstance().setCheckouttime(checkouttime);
				
				// The alarms are scheduled after the values are stored and before finish closes
				// the screen.
				setAlarmOne(starttime,checkintime);
				setAlarmTwo(endtime,checkouttime);
				Tools.showToast("设置成功", context);
				finish();
			} else {
				final String result = jsonObject.getString("result");
				Tools.showToast(result, context);
			}
		} catch (Exception e) {
			// A missing key or a badly formed time lands here and is only printed. The screen
			// stays open and no toast is shown.
			e.printStackTrace();
		}
	}
	
	private void setAlarmTwo(String endtime, String checkouttime) {
		// Expects at least five characters, with the hour at positions 0–1 and the minute at 3–4;
		// for example, "18:30" gives h = 18 and m = 30. A shorter or non-numeric string throws,
		// and dealSetCheckConfig catches it.
		String m = endtime.substring(3, 5);
		String h = endtime.substring(0, 2);
		
		long interval = DAY;
		// 得到AlarmManager实例
		Intent intent = new Intent(this, CheckoutService.class);
		// Setting a repeating alarm with an equal PendingIntent cancels the earlier one, so saving
		// again reschedules instead of stacking alarms.
		PendingIntent sender = PendingIntent.getService(this, 0, intent,
				Intent.FILL_IN_DATA);
		AlarmManager am;
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);// 设置闹钟
		// 初始化时间, 开机后
		long firstime = SystemClock.elapsedRealtime();
		// 得到系统校准后的时间
		long systemTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();// 获取当前时间
		calendar.setTimeInMillis(System.currentTimeMillis());// 让日历的时间等于当前时间
		// The zone is set before the hour and minute fields, so those fields are read as GMT+8
		// wall-clock time whatever the device zone is.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));// UTC/GMT +08:00，也就是北京时区
		calendar.set(Calendar.MINUTE, Integer.valueOf(m));// 设置日历的分钟为设定分钟
		calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(h));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long selectTime = calendar.getTimeInMillis();
		// Example: at 19:00 with endtime "18:30", today's 18:30 has passed, so the target moves to
		// tomorrow 18:30, 23.5 hours ahead.
		if (systemTime > selectTime) {// 如果当前时间比设置的时间大，则时间后推一天
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			selectTime = calendar.getTimeInMillis();
		}
		// ELAPSED_REALTIME_WAKEUP counts from boot, not from the epoch. The wall-clock gap to the
		// target is therefore added to elapsedRealtime() to get the first trigger time.
		long diffTime = selectTime - systemTime;
		firstime += diffTime;
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
				interval, sender);
		
	}

	/****做闹铃服务***/
	private void setAlarmOne(String starttime, String checkintime) {
		// Same parsing and scheduling as setAlarmTwo, but for AttendanceRemindService from
		// starttime. Because its intent targets a different service, this alarm and the check-out
		// alarm do not replace each other.
		String m = starttime.substring(3, 5);
		String h = starttime.substring(0, 2);
		
		long interval = DAY;
		// 得到AlarmManager实例
		Intent intent = new Intent(this, AttendanceRemindService.class);
		PendingIntent sender = PendingIntent.getService(this, 0, intent,
				Intent.FILL_IN_DATA);
		AlarmManager am;
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);// 设置闹钟
		// 初始化时间, 开机后
		long firstime = SystemClock.elapsedRealtime();
		// 得到系统校准后的时间
		long systemTime = System.currentTimeMillis();
		
		Calendar calendar = Calendar.getInstance();// 获取当前时间
		calendar.setTimeInMillis(System.currentTimeMillis());// 让日历的时间等于当前时间
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));// UTC/GMT +08:00，也就是北京时区
		calendar.set(Calendar.MINUTE, Integer.valueOf(m));// 设置日历的分钟为设定分钟
		calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(h));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		long selectTime = calendar.getTimeInMillis();
		if (systemTime > selectTime) {// 如果当前时间比设置的时间大，则时间后推一天
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			selectTime = calendar.getTimeInMillis();
		}
		
		long diffTime = selectTime - systemTime;
		firstime += diffTime;
		
		// 每天启动一次
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
				interval, sender);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only when the day picker answers request 2 with result code 2. data is then
		// expected to carry "listId", a list of weekday digits.
		if (requestCode == 2 && resultCode == 2) {
			day = "";
			days = "";
			selectListId = data.getExtras().getStringArrayList("listId");
			for (int i = 0; i < selectListId.size(); i++) {
				String tmp = "";
				// A non-numeric entry throws here. A number outside 1–7 leaves tmp empty, which
				// leaves an empty slot in the label.
				switch (Integer.valueOf(selectListId.get(i))) {
				case 1:
					tmp = "周一";
					break;
				case 2:
					tmp = "周二";
					break;
				case 3:
					tmp = "周三";
					break;
				case 4:
					tmp = "周四";
					break;
				case 5:
					tmp = "周五";
					break;
				case 6:
					tmp = "周六";
					break;
				case 7:
					tmp = "周日";
					break;
				default:
					break;
				}
				// Adding a comma and then stripping a leading one joins the entries. For example,
				// ["1","3"] gives day "周一,周三" and days "1,3". The label follows the list's order,
				// unlike the fixed Monday-first order in onCreate.
				day = day + "," + tmp;
				if (day.startsWith(",")) {
					day = day.substring(1, day.length());
				}
				days = days + "," + selectListId.get(i);
				if (days.startsWith(",")) {
					days = days.substring(1, days.length());
				}
			}
			tv_day.setText(day);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("SetCheckConfig".equalsIgnoreCase(method)) {
			dealSetCheckConfig(jsonStr);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		if (inAvtivity == this) {
			inAvtivity = null;
		}
		super.onDestroy();
	}
	
	
}
