/*
 * Shows an hour-and-minute picker and returns the chosen time to the calling activity. onCreate
 * reads optional "HH" and "mm" intent extras and falls back to the current clock for each missing
 * one. initiWheelView then fills the hour and minute wheels from string-array resources and
 * selects those values as item indexes. The year, month and day wheels of the shared layout, and
 * their labels, are hidden. Pressing commitTime reads both wheels, zero-pads them and finishes
 * with result code 5000 and a "time" extra such as "07:05".
 */
package com.pridavio.guanlibao.singleproject.view.wheelview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


public class WheelTimectivity extends FragmentActivity {
	private WheelView year = null;

	private WheelView month = null;

	private WheelView day = null;

	private WheelView clockadd_hour = null;

	private WheelView clockadd_minutes = null;
 

	private String str_Hour;

	private String str_Min;

	private int HH = 0;

	private int min = 0;

	private Calendar calendar = null;

	private TextView nowTime;

	private TextView commitTime;

	private TextView tv_year;

	private TextView tv_month;

	private TextView tv_day;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 

		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		 
		setContentView(R.layout.wheelview);
		
		// A missing extra becomes an empty string, so the isEmpty checks below choose the clock
		// value instead.
		str_Hour = getIntent().getStringExtra("HH") == null ? "" : getIntent()
				.getStringExtra("HH").toString();
		str_Min = getIntent().getStringExtra("mm") == null ? "" : getIntent()
				.getStringExtra("mm").toString();
		calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(str_Hour)) {
			// The number is used directly as a wheel index in initiWheelView, so hour 7 selects
			// item 7; a non-numeric extra makes Integer.valueOf throw NumberFormatException.
			HH = Integer.valueOf(str_Hour);
		} else {
			HH = calendar.get(Calendar.HOUR_OF_DAY);
		}
		if (!TextUtils.isEmpty(str_Min)) {
			min = Integer.valueOf(str_Min);
		} else {
			min = calendar.get(Calendar.MINUTE);
		}
		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		// 8 is View.GONE, so the date wheels stay in the layout but take no space.
		year.setVisibility(8);
		month.setVisibility(8);
		day.setVisibility(8);
		clockadd_hour = (WheelView) findViewById(R.id.clockadd_hour);
		clockadd_minutes = (WheelView) findViewById(R.id.clockadd_minutes);
		// Runs after HH and min are set, because it selects the wheel items from them.
		initiWheelView();

		nowTime = (TextView) findViewById(R.id.nowTime);
		commitTime = (TextView) findViewById(R.id.commitTime);

		commitTime.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				String hh = clockadd_hour.getTextItem(clockadd_hour
						.getCurrentItem());
				String MM = clockadd_minutes.getTextItem(clockadd_minutes
						.getCurrentItem());
				// Values below 10 get a leading zero, so "7" becomes "07" while "12" is kept;
				// non-numeric item text would make Integer.valueOf throw.
				if (Integer.valueOf(hh) < 10) {
					hh = "0" + hh;
				}
				if (Integer.valueOf(MM) < 10) {
					MM = "0" + MM;
				}
				String resTime = hh + ":" + MM;
				Intent intent = new Intent();
				intent.putExtra("time", resTime);
				// The caller recognises this picker's result by code 5000 and reads the "time"
				// extra.
				setResult(5000, intent);
				finish();
			}
		});
		nowTime.setText(sdf.format(new Date()));

		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_year.setVisibility(8);
		tv_month.setVisibility(8);
		tv_day.setVisibility(8);
	}

	private void initiWheelView() {
		String[] mins = getResources().getStringArray(
				R.array.clockadd_mins_array);
		String[] hour = getResources()
				.getStringArray(R.array.clockadd_hour_array);

		List<String> yearList = new ArrayList<String>();
		for (int i = 0; i <= 500; i++) {
			yearList.add(i + 1900 + "");
		}
		String[] s = new String[yearList.size()];
		String[] ss = yearList.toArray(s);


		clockadd_minutes.setAdapter(new ArrayWheelAdapter<String>(mins));
		clockadd_minutes.setVisibleItems(9);
		clockadd_minutes.setCyclic(true);
		clockadd_minutes.setCurrentItem(min);

		clockadd_hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		clockadd_hour.setVisibleItems(9);
		clockadd_hour.setCyclic(true);
		clockadd_hour.setCurrentItem(HH);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
