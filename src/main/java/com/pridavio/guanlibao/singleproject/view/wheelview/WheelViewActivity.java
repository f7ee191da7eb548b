/*
 * Shows a date-and-time picker and either hands the chosen value back to the caller or starts
 * AddTimes with it. onCreate reads optional "yyyy", "MM", "dd", "HH" and "mm" extras and fills
 * each missing one from the current Calendar. initiWheelView then builds the year, month, day,
 * hour and minute wheels and selects those values. The "flag" extra decides whether the hour and
 * minute wheels are hidden and, together with the "f" extra, which text format and result code
 * commitTime uses. A month-wheel listener rebuilds the day wheel so that its length follows the
 * selected month.
 */
package com.pridavio.guanlibao.singleproject.view.wheelview;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.common.util.DateUtil;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.rengong.gongrenmanage.AddTimes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


public class WheelViewActivity extends FragmentActivity {
	private WheelView year = null;

	private WheelView month = null;

	private WheelView day = null;

	private WheelView clockadd_hour = null;

	private WheelView clockadd_minutes = null;

	private DateUtil dateUtil = new DateUtil();

	private String str_Year;

	private String str_Month;

	private String str_Day;

	private String str_Hour;

	private String str_Min;

	private int yyyy = 0;

	private int mm = 0;

	private int dd = 0;

	private int HH = 0;

	private int min = 0;

	private Calendar calendar = null;

	private TextView nowTime;

	private TextView commitTime;

	/**
	 * Stays "normal" when no extra is given; "start", "end" and "Gongren" turn the picker into a
	 * date-only one.
	 */
	private String flag = "normal";

	private TextView btn_retrun;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private TextView tv_mins;

	private TextView tv_hour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.wheelview);

		// Each missing extra becomes an empty string, so the isEmpty checks below switch to the
		// clock value.
		str_Year = getIntent().getStringExtra("yyyy") == null ? "" : getIntent()
				.getStringExtra("yyyy").toString();
		str_Month = getIntent().getStringExtra("MM") == null ? "" : getIntent()
				.getStringExtra("MM").toString();
		str_Day = getIntent().getStringExtra("dd") == null ? "" : getIntent()
				.getStringExtra("dd").toString();
		str_Hour = getIntent().getStringExtra("HH") == null ? "" : getIntent()
				.getStringExtra("HH").toString();
		str_Min = getIntent().getStringExtra("mm") == null ? "" : getIntent()
				.getStringExtra("mm").toString();
		calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(str_Year)) {
			yyyy = Integer.valueOf(str_Year);
		} else {
			yyyy = calendar.get(Calendar.YEAR);
		}
		if (!TextUtils.isEmpty(str_Month)) {
			mm = Integer.valueOf(str_Month);
		} else {
			// Calendar.MONTH counts from 0, so adding 1 gives the month number, for example 3 for
			// March.
			mm = calendar.get(Calendar.MONTH) + 1;
		}
		if (!TextUtils.isEmpty(str_Day)) {
			dd = Integer.valueOf(str_Day);
		} else {
			dd = calendar.get(Calendar.DAY_OF_MONTH);
		}
		if (!TextUtils.isEmpty(str_Hour)) {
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
		clockadd_hour = (WheelView) findViewById(R.id.clockadd_hour);
		clockadd_minutes = (WheelView) findViewById(R.id.clockadd_minutes);
		// Must follow the assignments above, because it selects the wheel items from yyyy, mm, dd,
		// HH and min.
		initiWheelView();

		flag = getIntent().getStringExtra("flag") == null ? "normal"
				: getIntent().getStringExtra("flag");

		nowTime = (TextView) findViewById(R.id.nowTime);
		commitTime = (TextView) findViewById(R.id.commitTime);
		btn_retrun = (TextView) findViewById(R.id.btn_retrun);
		btn_retrun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Only the "Gongren" flag makes the back button visible here; in every other case its
		// visibility comes from the layout.
		if ("Gongren".equalsIgnoreCase(flag)) {
			btn_retrun.setVisibility(View.VISIBLE);
		}
		commitTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent res = new Intent();
				String resTime = "";
				System.out.println("resTime:" + resTime);
				String y = year.getTextItem(year.getCurrentItem());
				String mm = month.getTextItem(month.getCurrentItem());
				String dd = day.getTextItem(day.getCurrentItem());
				String hh = clockadd_hour.getTextItem(clockadd_hour
						.getCurrentItem());
				String MM = clockadd_minutes.getTextItem(clockadd_minutes
						.getCurrentItem());
				// Month, day, hour and minute below 10 get a leading zero, so day "5" becomes
				// "05"; the year is used as shown.
				if (Integer.valueOf(mm) < 10) {
					mm = "0" + mm;
				}
				if (Integer.valueOf(dd) < 10) {
					dd = "0" + dd;
				}
				if (Integer.valueOf(hh) < 10) {
					hh = "0" + hh;
				}
				if (Integer.valueOf(MM) < 10) {
					MM = "0" + MM;
				}
				// The "start" and "end" flags return a date only, as year-month-day, under codes
				// 10003 and 10004.
				if ("start".equalsIgnoreCase(flag)) {
					resTime = y + "-" + mm + "-" + dd;
					res.putExtra("dateTime", resTime);
					setResult(10003, res);
				} else if ("end".equalsIgnoreCase(flag)) {
					resTime = y + "-" + mm + "-" + dd;
					res.putExtra("dateTime", resTime);
					setResult(10004, res);
				} else {
					// For any other flag the "f" extra is checked first, and each of its known
					// values gets date plus time under its own result code.
					Intent i = getIntent();
					if (i != null) {
						String f = i.getStringExtra("f");
						if ("start".equalsIgnoreCase(f)) {
							resTime = y + "-" + mm + "-" + dd + " " + hh + ":"
									+ MM;
							res.putExtra("dateTime", resTime);
							setResult(10005, res);
						} else if ("end".equalsIgnoreCase(f)) {
							resTime = y + "-" + mm + "-" + dd + " " + hh + ":"
									+ MM;
							res.putExtra("dateTime", resTime);
							setResult(10006, res);
						} else if ("timing".equalsIgnoreCase(f)) {
							resTime = y + "-" + mm + "-" + dd + " " + hh + ":"
									+ MM;
							res.putExtra("dateTime", resTime);
							setResult(10007, res);
						} else if ("visittime".equalsIgnoreCase(f)) {
							resTime = y + "-" + mm + "-" + dd + " " + hh + ":"
									+ MM;
							res.putExtra("dateTime", resTime);
							setResult(1202, res);
						} else if ("Gongren".equalsIgnoreCase(flag)) {
							resTime = y + "-" + mm + "-" + dd;
							res.putExtra("dateTime", resTime);
							Intent intent = new Intent(
									WheelViewActivity.this, AddTimes.class);
							intent.putExtra("flag", resTime);
							startActivity(intent);
							finish();
							return;
						} else {
							// The fallback for an unknown or missing "f" returns date plus time
							// under code 10002.
							resTime = y + "-" + mm + "-" + dd + " " + hh + ":"
									+ MM;
							res.putExtra("dateTime", resTime);
							setResult(10002, res);
						}
					} else {
						resTime = y + "-" + mm + "-" + dd + " " + hh + ":"
								+ MM;
						res.putExtra("dateTime", resTime);
						setResult(10002, res);
					}
				}

				finish();
			}
		});
		nowTime.setText(sdf.format(new Date()));

		tv_mins = (TextView) findViewById(R.id.tv_mins);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
	    // These flags produce date-only results, so the hour and minute wheels and their labels
	    // are hidden.
	    if ("start".equalsIgnoreCase(flag)
				|| "end".equalsIgnoreCase(flag)||"Gongren".equalsIgnoreCase(flag)) {
			clockadd_hour.setVisibility(View.GONE);
			clockadd_minutes.setVisibility(View.GONE);
			tv_mins.setVisibility(View.GONE);
			tv_hour.setVisibility(View.GONE);
	    }

	}

	private void initiWheelView() {
		Resources res = getResources();
		String[] mins = res.getStringArray(R.array.clockadd_mins_array);
		String[] months = res.getStringArray(R.array.month);
		String[] hour = res.getStringArray(R.array.clockadd_hour_array);

		List<String> yearList = new ArrayList<String>();
		// Builds 501 years, "1900" at index 0 through "2400" at index 500, so the index is the
		// year minus 1900; 2000 selects index 100.
		for (int i = 0; i <= 500; i++) {
			yearList.add(i + 1900 + "");
		}
		String[] s = new String[yearList.size()];
		String[] s1 = yearList.toArray(s);
		year.setAdapter(new ArrayWheelAdapter<String>(s1));
		year.setVisibleItems(9);
		year.setCyclic(true);
		year.setCurrentItem(yyyy - 1900);
		month.setAdapter(new ArrayWheelAdapter<String>(months));
		month.setVisibleItems(9);
		month.setCyclic(true);
		month.setCurrentItem(mm);
		// The day wheel lists "1" to c, where c is the count DateUtil.getMonthDays gives for yyyy
		// and mm; with c = 30 the items run "1" to "30".
		int c = dateUtil.getMonthDays(yyyy, mm);
		List<String> sList = new ArrayList<String>();
		for (int i = 0; i < c; i++) {
			sList.add(i + 1 + "");
		}
		String[] s0 = new String[sList.size()];
		String[] s2 = sList.toArray(s0);
		day.setAdapter(new ArrayWheelAdapter<String>(s2));
		day.setVisibleItems(9);
		day.setCyclic(true);
		// Items start at "1" but indexes start at 0, so day 15 selects index 14.
		day.setCurrentItem(dd - 1);
		clockadd_minutes.setAdapter(new ArrayWheelAdapter<String>(mins));
		clockadd_minutes.setVisibleItems(9);
		clockadd_minutes.setCyclic(true);
		clockadd_minutes.setCurrentItem(min);
		clockadd_hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		clockadd_hour.setVisibleItems(9);
		clockadd_hour.setCyclic(true);
		clockadd_hour.setCurrentItem(HH);
		// Only month changes rebuild the day list. The listener reads the year wheel at that
		// moment as index + 1900 and passes newValue, the month wheel's index, to getMonthDays.
		month.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int y = year.getCurrentItem() + 1900;
				int dayCount = dateUtil.getMonthDays(y, newValue);
				List<String> dayList = new ArrayList<String>();
				for (int i = 1; i <= dayCount; i++) {
					dayList.add(i + "");
				}
				String[] days = new String[dayList.size()];
				String[] days1 = dayList.toArray(days);
				// Replaces the adapter with a fresh "1" to dayCount list; the day wheel's selected
				// index is not reset here.
				day.setAdapter(new ArrayWheelAdapter<String>(days1));
			}
		});
	}

	/**
	 * Both lifecycle overrides only delegate to the framework.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
