/*
 * Builds one row per weekday from WEEKDAYS and ticks the rows whose one-based position appears in
 * the incoming extra. A tap flips that row's flag. Save collects the ticked positions in row order
 * and returns them, refusing an empty choice.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.Tools;
import com.jdsoft.common.String2Struct;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.WeekDayListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the weekdays of the punch reminder. The "selectedDays" extra holds the current days as
 * "1,3,5" (1 Monday ... 7 Sunday); the answer is result code 2 with the chosen days, Monday
 * first, in the string list "listId".
 */
public class SelectDaysActivity extends BaseActivity {
	private static final String[] WEEKDAYS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private Context context = this;
	LinearLayout rel_fanhui;
	TextView tv_save;
	ListView listview;
	/**
	 * s1 holds the label and s2 holds "1" for ticked or "0". A row's position plus one is its day
	 * number.
	 */
	List<String2Struct> days = new ArrayList<String2Struct>();
	WeekDayListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_day);

		String selectedDays = getIntent().getStringExtra("selectedDays");
		List<String> selected = new ArrayList<String>();
		if (selectedDays != null) {
			// Each part is trimmed, so "1, 3" also works. Values outside 1 to 7 never match a row
			// and are dropped.
			for (String d : selectedDays.split(",")) {
				selected.add(d.trim());
			}
		}
		for (int i = 0; i < WEEKDAYS.length; i++) {
			String2Struct day = new String2Struct();
			day.s1 = WEEKDAYS[i];
			// With "1,3,5", rows 0, 2 and 4 (周一, 周三, 周五) start ticked.
			day.s2 = selected.contains(String.valueOf(i + 1)) ? "1" : "0";
			days.add(day);
		}

		rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview = (ListView) findViewById(R.id.listview);
		adapter = new WeekDayListAdapter(context, days);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String2Struct day = days.get(position);
				day.s2 = "1".equals(day.s2) ? "0" : "1";
				adapter.notifyDataSetChanged();
			}
		});

		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> listId = new ArrayList<String>();
				for (int i = 0; i < days.size(); i++) {
					if ("1".equals(days.get(i).s2)) {
						// The list is built by walking the rows, so it is in Monday-first order
						// whatever order the taps came in.
						listId.add(String.valueOf(i + 1));
					}
				}
				if (listId.isEmpty()) {
					Tools.showToast("请至少选择一天", context);
					return;
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("listId", listId);
				// The result code is 2, not RESULT_OK, so the caller must check for 2.
				setResult(2, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// This screen sends no requests, so there is nothing to handle.
		return true;
	}
}
