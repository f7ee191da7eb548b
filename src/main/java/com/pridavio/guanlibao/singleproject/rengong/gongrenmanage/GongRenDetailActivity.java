/*
 * Shows one worker's details and month-by-month attendance, with a calendar grid for the days
 * worked. The worker id arrives as the intent extra "id". onCreate builds the calendar around
 * today's date and requests GetWorkerDetail. The reply, routed through onRecvData, fills the
 * detail fields, the month list and the calendar. Tapping a month row moves the calendar heading
 * and its marked days to that month. Two tabs switch between the attendance and info panes. The
 * edit button opens AddGongRenActivity prefilled from the shown fields, and this screen closes
 * when the editor returns code 1024.
 */
package com.pridavio.guanlibao.singleproject.rengong.gongrenmanage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.GongRenCalendarAdapter;
import com.pridavio.guanlibao.singleproject.adapter.GongRenDetailAdapter;
import com.pridavio.guanlibao.singleproject.bean.GongRenDetailBean;
import com.pridavio.guanlibao.singleproject.bean.GongRenMsgBean;
import com.pridavio.guanlibao.singleproject.view.BounceScrollView;
import com.pridavio.guanlibao.singleproject.view.GridViewForScrollView;
import com.pridavio.guanlibao.singleproject.view.MyScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongRenDetailActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {
	/**
	 * One entry per month of the workingdtos array, appended by dealGeetwrokdetail and shared with
	 * adapter.
	 */
	private List<GongRenDetailBean> alarmList;
	private GongRenDetailAdapter adapter;
	private SwipeMenuListView mListView;
	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;

	@ViewInject(R.id.update)
	private TextView update;
	@ViewInject(R.id.linkname)
	private TextView tv_name;
	@ViewInject(R.id.worktypename)
	private TextView worktype_name;
	@ViewInject(R.id.tel)
	private TextView tel;
	@ViewInject(R.id.tv_intodate)
	private TextView into_date;
	@ViewInject(R.id.tv_gongzi)
	private TextView tv_gongzi;
	@ViewInject(R.id.tv_linkname)
	private TextView tv_linkname;
	@ViewInject(R.id.tv_linkphone)
	private TextView tv_linkphone;
	@ViewInject(R.id.memo)
	private TextView tv_memo;
	private String currentDate = "";
	/**
	 * Offsets passed to the calendar adapter; nothing in this class changes them from 0.
	 */
	private int jumpMonth = 0;
	private int jumpYear = 0;
	/**
	 * Today's year, month and day, parsed in onCreate before init uses them.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	String id = "";
	@ViewInject(R.id.sco_date)
	private MyScrollView sco_date;
	@ViewInject(R.id.soc_msg)
	private BounceScrollView soc_msg;
	@ViewInject(R.id.tv_attend)
	private TextView tv_attend;
	@ViewInject(R.id.tv_info)
	private TextView tv_info;
	private TextView topText = null;
	private GestureDetector gestureDetector = null;
	private GongRenCalendarAdapter calV = null;
	private GridViewForScrollView gridView = null;
	String worktypename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongren_detail);
		ViewUtils.inject(this);
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		id = getIntent().getExtras().getString("id");
		worktypename = getIntent().getExtras().getString("worktypename");
		worktype_name.setText(worktypename);
		Date date = new Date();
		// "yyyy-M-d" gives unpadded fields, and splitting on "-" always yields three parts that
		// parse straight to ints.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		// Must follow the parsing above, since init hands year_c, month_c and day_c to the
		// calendar adapter.
		init();
		GetWorkerDetail();

		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GongRenDetailActivity.this,
						AddGongRenActivity.class);
				// Passes whatever the fields show right now; if the detail reply has not arrived
				// yet, these are the layout's initial texts.
				intent.putExtra("flag", "1");
				intent.putExtra("workerid", id);
				intent.putExtra("worktypename", worktypename);
				intent.putExtra("name", tv_name.getText().toString());
				intent.putExtra("tel", tel.getText().toString());
				intent.putExtra("date", into_date.getText().toString());
				intent.putExtra("gongzi", tv_gongzi.getText().toString());
				intent.putExtra("linkname", tv_linkname.getText().toString());
				intent.putExtra("linkphone", tv_linkphone.getText().toString());
				intent.putExtra("memo", tv_memo.getText().toString());
				// Request code 1024 is matched in onActivityResult.
				GongRenDetailActivity.this.startActivityForResult(intent, 1024);
			}
		});

		alarmList = new ArrayList<GongRenDetailBean>();
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		adapter = new GongRenDetailAdapter(GongRenDetailActivity.this, alarmList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				GongRenDetailBean c = (GongRenDetailBean) parent
						.getItemAtPosition(position);
				// A year-month string becomes year年month月, the same form that addTextToTopTextView
				// writes.
				String stdate = c.getMonth().replace("-", "年");
				stdate += "月";
				topText.setText(stdate);
				// getWorkdays holds the stripped day list stored by dealGeetwrokdetail, so the
				// grid switches to that month's days.
				calV.setDates(c.getWorkdays());
				calV.notifyDataSetChanged();
			}
		});

		tv_attend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The two tabs are exclusive: the chosen tab is coloured blue2 and shows its pane,
				// and the other reverts to cText and hides its pane.
				tv_attend.setTextColor(getResources().getColor(R.color.blue2));
				sco_date.setVisibility(View.VISIBLE);

				tv_info.setTextColor(getResources().getColor(R.color.cText));
				soc_msg.setVisibility(View.GONE);
			}
		});
		tv_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_attend
						.setTextColor(getResources().getColor(R.color.cText));
				sco_date.setVisibility(View.GONE);
				tv_info.setTextColor(getResources().getColor(R.color.blue2));
				soc_msg.setVisibility(View.VISIBLE);

			}
		});

	}

	void GetWorkerDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetWorkerDetail");
		params.put("workerid", id);
		sendData(params, "GetWorkerDetail", "get");
	}

	/**
	 * Fills the text fields from "result", then builds one GongRenDetailBean per element of its
	 * "workingdtos" array. A non-zero status shows the server's message, and a JSON error is only
	 * printed.
	 */
	private void dealGeetwrokdetail(String jsonStr) {

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				JSONObject jsonObject2 = Utils.getObjectValue(jsonObject,
						"result");
				GongRenMsgBean bean = (GongRenMsgBean) Utils.getObjByGson(
						jsonObject2.toString(), GongRenMsgBean.class);
				tv_name.setText(bean.getName());
				tel.setText(bean.getTelephone());
				into_date.setText(bean.getEntrydate());
				tv_gongzi.setText(bean.getSalary());
				tv_linkname.setText(bean.getLinkman());
				tv_linkphone.setText(bean.getLinkphone());
				tv_memo.setText(bean.getMemo());
				JSONArray jsonArray = Utils.getArrayValue(jsonObject2,
						"workingdtos");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject3 = (JSONObject) jsonArray.get(i);
					String month = Utils.getValue(jsonObject3, "month");
					String workdays = Utils.getValue(jsonObject3, "workdays");
					String dates = Utils.getValue(jsonObject3, "days");
					// Drops the first and last character, so a days value of "[3,4]" becomes
					// "3,4".
					dates = dates.substring(1, dates.length() - 1);
					// Called on every pass, so after the loop the grid holds the last month's days
					// while topText still shows the heading set in init.
					calV.setDates(dates);
					calV.notifyDataSetChanged();
					GongRenDetailBean c = new GongRenDetailBean();
					c.setMonth(month);
					// The bean's workdays property receives the day list and its dates property
					// the workdays value; the row click reads getWorkdays, so these two must stay
					// as assigned.
					c.setDates(workdays);
					c.setWorkdays(dates);
					alarmList.add(c);
				}
				adapter.notifyDataSetChanged();
			} else {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 1024; any other result leaves this screen open with its current data.
		if (requestCode == 1024 && resultCode == 1024) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {

		// This activity is the listener; the gesture callbacks at the end of the class do nothing
		// and return false.
		gestureDetector = new GestureDetector(this);

		calV = new GongRenCalendarAdapter(this, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);

		addGridView();
		gridView.setAdapter(calV);
		topText = (TextView) findViewById(R.id.tv_month);
		addTextToTopTextView(topText);
	}

	private void addGridView() {
		gridView = (GridViewForScrollView) findViewById(R.id.gridview);
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the grid goes to gestureDetector first, and its return value
				// decides whether the event counts as handled.
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Cells without a tag ignore taps. Tagged cells pass their position to
				// setCurrentFlag, and the grid is redrawn.
				if (view.getTag() != null) {
					view.getTag().toString();
					calV.setCurrentFlag(position);
					calV.notifyDataSetChanged();
				}
			}
		});
	}

	public void addTextToTopTextView(TextView view) {

		StringBuffer textDate = new StringBuffer();
		// Writes the calendar's shown year and month as year年month月 followed by a tab.
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Unlike a case-insensitive check, this needs an exact match; other method names are
		// ignored, and true is returned each time.
		if ("GetWorkerDetail".equals(method)) {
			dealGeetwrokdetail(jsonStr);
		}
		return true;
	}

	/**
	 * The gesture callbacks from here on handle nothing: each boolean one returns false and the
	 * void ones are empty.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
