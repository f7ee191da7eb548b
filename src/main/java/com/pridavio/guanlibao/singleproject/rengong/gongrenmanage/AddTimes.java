/*
 * Lets the user pick workers of the current project from a list, then either hands the chosen ids
 * and names back to the caller or, after a confirmation dialog, records a working day for them on
 * the server. The intent extra "flag" sets the mode: "addsing" returns a result, and any other
 * value is treated as a date string. That date is both the cutoff for entry dates and the date
 * sent with the request. Both server calls go out through sendData, and their replies come back
 * through onRecvData, which dispatches them by method name.
 */
package com.pridavio.guanlibao.singleproject.rengong.gongrenmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.SelectGongrensLsitAdapter;
import com.pridavio.guanlibao.singleproject.bean.WorkerManagerBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTimes extends BaseActivity {
	private Context context = this;
	String projectid = "";
	/**
	 * Filled by dealGetWorkerList and shared with the adapter, so list positions index straight
	 * into it.
	 */
	private ArrayList<WorkerManagerBean> staffLists = new ArrayList<WorkerManagerBean>();
	private String isall = "0";
	/**
	 * Holds names in step with selectStarId: index i of both lists belongs to the same worker, so
	 * every add or remove must touch both.
	 */
	private ArrayList<String> selectname = new ArrayList<String>();

	private LinearLayout rel_fanhui = null;

	private String flag = "";
	/**
	 * Comma-joined forms of the selection, rebuilt each time OK is pressed and read later by
	 * AddWorkingTime.
	 */
	private String memberIds = "";
	private String membername = "";
	String currentDate = "";

	TextView dialog;
	ListView listview;
	private SelectGongrensLsitAdapter adapter;
	private Button add_reg;
	Button btn_ok;
	private ArrayList<String> selectStarId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_times);
		projectid = SharedDataUtil.getSingleProjectId();

		add_reg = (Button) findViewById(R.id.add_reg);
		selectStarId = new ArrayList<String>();

		flag = getIntent().getExtras().getString("flag");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		currentDate = formatter.format(curDate);

		rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		dialog = (TextView) findViewById(R.id.dialog);
		// Only sends the request; the rows appear once the reply reaches dealGetWorkerList.
		getworker();
		listview = (ListView) findViewById(R.id.listview);
		// The adapter is given the same staffLists and selectStarId objects this activity changes,
		// so each change is followed by notifyDataSetChanged.
		adapter = new SelectGongrensLsitAdapter(AddTimes.this, staffLists,
				selectStarId);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				WorkerManagerBean w = (WorkerManagerBean) parent
						.getItemAtPosition(position);
				String s = w.getEntrydate();
				// Drops the last character and turns 年 and 月 into hyphens, so a year年month月day日
				// entry date becomes year-month-day before the comparison.
				String str = s.substring(0, s.length() - 1).replace("年", "-")
						.replace("月", "-");
				// A worker whose entry date is later than the chosen date cannot be selected. The
				// toast is shown and the selection stays as it was. "addsing" has no date to check.
				if (!"addsing".equals(flag) && Tools.getStringtoTime(flag) < Tools.getStringtoTime(str)) {
					Tools.showToast("非法操作，改日期工人还未入职哦~",
							AddTimes.this.context);
				} else {

					String position_Id = ((WorkerManagerBean) staffLists
							.get(position)).getWorkerid();
					String position_name = ((WorkerManagerBean) staffLists
							.get(position)).getName();
					// Tapping toggles a row by its id. Its name is added or removed at the same
					// index, so a second tap deselects.
					if (!selectStarId.contains(position_Id)) {
						selectStarId.add(position_Id);
						selectname.add(position_name);
					} else {
						int index = selectStarId.indexOf(position_Id);
						selectStarId.remove(index);
						selectname.remove(index);

					}
				}
				// Runs in both branches, so a refused tap also redraws the list.
				adapter.notifyDataSetChanged();
			}
		});


		add_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Acts as a reset: it empties both parallel lists and both joined strings
				// together, keeping them in step.
				selectStarId.clear();
				selectname.clear();
				membername = "";
				adapter.notifyDataSetChanged();
				memberIds = "";

			}
		});

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// rebuild the joined lists from the current selection each time
				memberIds = "";
				membername = "";
				// Ids "12" and "7" give "12,7,"; the trailing comma is then cut to leave "12,7",
				// and an empty selection stays "".
				for (int i = 0; i < selectStarId.size(); i++) {
					memberIds += selectStarId.get(i) + ",";
				}
				if (memberIds.length() > 0) {
					memberIds = memberIds
							.substring(0, memberIds.length() - 1);
				}
				// A leading comma is left only when the first id is empty, and only that one comma
				// is removed.
				if (memberIds.startsWith(",")) {
					memberIds = memberIds.substring(1, memberIds.length());
				}
				for (int i = 0; i < selectname.size(); i++) {
					membername += selectname.get(i) + ",";
				}
				if (membername.length() > 0) {
					membername = membername.substring(0,
							membername.length() - 1);
				}
				if (membername.startsWith(",")) {
					membername = membername.substring(1, membername.length());
				}
				// In "addsing" mode nothing is sent; the caller receives the two joined strings
				// with result code 10001.
				if ("addsing".equals(flag)) {
					Intent i = new Intent();
					i.putExtra("memberIds", memberIds);
					i.putExtra("memberNames", membername);
					AddTimes.this.setResult(10001, i);
					AddTimes.this.finish();
				} else {
					// memberIds is already rebuilt at this point, so confirming in the dialog
					// sends exactly this selection.
					showDlgAction.showInfosDialog(new MyOnClickListpeoples());
				}
			}
		});

	}

	class MyOnClickListpeoples implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			AddWorkingTime();
		}
	}

	/**
	 * Sends the joined ids with flag as the date; the reply is handled by dealAddWorkingTime.
	 */
	void AddWorkingTime() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "AddWorkingTime");
		params.put("workerids", memberIds);
		params.put("date", flag);
		sendData(params, "AddWorkingTime", "post");

	}

	void getworker() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetWorkerList");
		params.put("projectid", projectid);
		params.put("companycode", application.getCompanycode());
		params.put("nameorphone", "");
		// Empty name-or-phone and page values are sent as they stand.
		params.put("page", "");
		sendData(params, "GetWorkerList", "get");

	}

	/**
	 * A status of "0" means success; any other status shows the server's "result" text. A JSON
	 * error is only printed, and the list stays unchanged.
	 */
	private void dealGetWorkerList(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			} else {
				adapter.clear();
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				staffLists.addAll(Utils.getObjesByGson(jsonArray.toString(),
						new WorkerManagerBean()));
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dealAddWorkingTime(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.getString("status").equals("0")) {
				Tools.showToast("添加成功", context);
				// The screen closes only on success; on failure the selection stays so the user
				// can retry.
				finish();
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetWorkerList".equalsIgnoreCase(method)) {
			dealGetWorkerList(jsonStr);
		} else if ("AddWorkingTime"
				.equalsIgnoreCase(method)) {
			dealAddWorkingTime(jsonStr);
		}
		return true;
	}
}
