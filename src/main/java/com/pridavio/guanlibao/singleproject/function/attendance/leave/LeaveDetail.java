/*
 * Fills the labels from the extras, hides the memo row when the memo is empty, and turns
 * checkstatus into a text and a colour. The progress list is shown only when MyApplication holds
 * at least one flow step. The screen sends no requests of its own.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.leave;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ApprovalProgressAdapter;
import com.pridavio.guanlibao.singleproject.bean.Flowbean;
import com.pridavio.guanlibao.singleproject.view.ListViewForScrollView;

import java.util.List;

/**
 * One leave request: the fields come as extras (checkstatus, leavetypename, leavedays, reason,
 * employeename, starttime, endtime, memo, employeeid, createtime), the approval flow through
 * MyApplication's qjflowbeans, set by the list screen just before it starts this one.
 */
public class LeaveDetail extends BaseActivity {
	MyApplication application;
	TextView tv_name, tv_typename, tv_starttime, tv_endtime, tv_days, tv_reason, tv_createtime, tv_status, tv_memo;
	LinearLayout lin_memo, lin_progress;
	ListViewForScrollView listview_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_detail);
		application = (MyApplication) getApplication();

		findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_typename = (TextView) findViewById(R.id.tv_typename);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_days = (TextView) findViewById(R.id.tv_days);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_createtime = (TextView) findViewById(R.id.tv_createtime);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		lin_memo = (LinearLayout) findViewById(R.id.lin_memo);
		lin_progress = (LinearLayout) findViewById(R.id.lin_progress);
		listview_progress = (ListViewForScrollView) findViewById(R.id.listview_progress);

		Bundle b = getIntent().getExtras();
		// Missing extras become an empty bundle, so text() yields "" for every key instead of
		// failing.
		if (b == null) {
			b = new Bundle();
		}
		tv_name.setText(text(b, "employeename"));
		tv_typename.setText(text(b, "leavetypename"));
		tv_starttime.setText(text(b, "starttime"));
		tv_endtime.setText(text(b, "endtime"));
		tv_days.setText(text(b, "leavedays"));
		tv_reason.setText(text(b, "reason"));
		tv_createtime.setText(text(b, "createtime"));
		String memo = text(b, "memo");
		// text() never returns null, so this test catches a missing memo as well as an empty one.
		if (TextUtils.isEmpty(memo)) {
			lin_memo.setVisibility(View.GONE);
		} else {
			lin_memo.setVisibility(View.VISIBLE);
			tv_memo.setText(memo);
		}

		// 0 未审批, 1 已审批, 2 被驳回, 4 审批中 (the same codes and colours as the list rows)
		String checkstatus = text(b, "checkstatus");
		// Any other code, "" included, sets neither text nor colour, so the label keeps its layout
		// defaults.
		if ("0".equals(checkstatus)) {
			tv_status.setText("未审批");
			tv_status.setTextColor(getResources().getColor(R.color.red));
		} else if ("1".equals(checkstatus)) {
			tv_status.setText("已审批");
			tv_status.setTextColor(getResources().getColor(R.color.cTextGreen));
		} else if ("2".equals(checkstatus)) {
			tv_status.setText("被驳回");
			tv_status.setTextColor(getResources().getColor(R.color.hanjian));
		} else if ("4".equals(checkstatus)) {
			tv_status.setText("审批中");
			tv_status.setTextColor(getResources().getColor(R.color.cBrown));
		}

		// Shows whatever list was stored last in MyApplication. A null or empty list hides the
		// whole progress section.
		List<Flowbean> flowbeans = application.getQjflowbeans();
		if (flowbeans != null && flowbeans.size() > 0) {
			lin_progress.setVisibility(View.VISIBLE);
			listview_progress.setAdapter(new ApprovalProgressAdapter(this, flowbeans));
		} else {
			lin_progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns a missing key into "", so setText and the status checks never receive null.
	 */
	private static String text(Bundle b, String key) {
		String s = b.getString(key);
		return s == null ? "" : s;
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Returns true for every method, since no requests start here.
		return true;
	}
}
