/*
 * Shows a three-column grid of app function tiles and opens the matching screen when a tile is
 * tapped. The tiles come from three parallel arrays in Utils read at the same index, minus a fixed
 * set of hidden keys, and each tile's key decides its target activity. Each time the screen
 * resumes, a handler waits 500 ms and then asks the server for pending counts. onRecvData routes
 * the reply to dealGetWaitCount, which writes the counts onto matching tiles and refreshes the
 * grid. onPause drops a request that is still waiting, so it is not sent while the screen is away.
 */
package com.pridavio.guanlibao.singleproject.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.DynamicGridAdapter;
import com.pridavio.guanlibao.singleproject.bean.FunctionBean;
import com.pridavio.guanlibao.singleproject.function.attendance.leave.AskLeaveActivity;
import com.pridavio.guanlibao.singleproject.function.attendance.punch.NewAttendancePunchActivity;
import com.pridavio.guanlibao.singleproject.function.attendance.travel.TravelRequestActivity;
import com.pridavio.guanlibao.singleproject.function.message.filebox.FileBoxFragment;
import com.pridavio.guanlibao.singleproject.function.message.meeting.Meeting;
import com.pridavio.guanlibao.singleproject.function.message.notice.Notice;
import com.pridavio.guanlibao.singleproject.manage.staff.StaffManageActivity;
import com.pridavio.guanlibao.singleproject.view.dynamicgrid.DynamicGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FunctionActivity extends BaseActivity {
	private static final String TAG = FunctionActivity.class.getName();
	/**
	 * The same object as this; the anonymous listeners use it as a Context for analytics calls and
	 * for the contacts intent.
	 */
	private Context context = this;

	private ArrayList<FunctionBean> beans = new ArrayList<FunctionBean>();
	private DynamicGridView gridView;
	/**
	 * Latest pending counts from GetWaitCount; null until the first successful reply.
	 */
	private String waitcheckleave, waitchecktravel, noticecount, totalcountfee, totalcountfeepay;
	private DynamicGridAdapter dynamicGridAdapter;
	/**
	 * Column count handed to the grid adapter.
	 */
	private static final int numColums = 3;// 设置显示为3列
	private MyApplication application;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);
		ViewUtils.inject(this);
		application = MyApplication.getInstance();

		gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
		// Editing starts off; a long press turns it on and a drop turns it off again.
		gridView.setEditModeEnabled(false);

		tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("应用");
		ImageView imagetitle = (ImageView) rl_title.findViewById(R.id.iv_left);
		imagetitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FunctionActivity.this.finish();
			}
		});

		// Utils.func_module, func_module_activity and func_module_res_id are read at the same
		// index k, so they must keep the same length and order.
		for (int k = 0; k < Utils.func_module.length; k++) {
			String module = Utils.func_module[k];
			String toActivity = Utils.func_module_activity[k];
			// Tiles with these keys are skipped, so they never appear in beans or take a click.
			if ("alarm".equalsIgnoreCase(toActivity)
					|| "income".equalsIgnoreCase(toActivity)
					|| "baoxiaoType".equalsIgnoreCase(toActivity)
					|| "income".equalsIgnoreCase(toActivity)
					|| "account".equalsIgnoreCase(toActivity)
					|| "baoxiao".equalsIgnoreCase(toActivity)
					|| "pay".equalsIgnoreCase(toActivity)
					|| "baoxiaoApproval".equalsIgnoreCase(toActivity)) {// 需要屏蔽的应用
				continue;
			}
			FunctionBean bean = new FunctionBean();
			bean.setResourceId(Utils.func_module_res_id[k]);
			bean.setTitle(module);
			bean.setToActivity(toActivity);
			beans.add(bean);
		}

		// The adapter is built on the same beans list, so later count updates only need
		// notifyDataSetChanged.
		dynamicGridAdapter = new DynamicGridAdapter(this, beans, numColums);
		gridView.setAdapter(dynamicGridAdapter);
		gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				gridView.stopEditMode();
			}
		});
		gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
			@Override
			public void onDragStarted(int position) {
			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press so it does not also fire as a click.
				gridView.startEditMode(position);
				return true;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				// The tile is looked up by position in beans, and its key is matched
				// case-insensitively below.
				String toActivity = beans.get(position).getToActivity();
				if ("punch".equalsIgnoreCase(toActivity)) {// 打卡
					 i.setClass(FunctionActivity.this, NewAttendancePunchActivity.class);
				} else if ("leave".equalsIgnoreCase(toActivity)) {// 请假
					// Each branch except punch records an analytics event before naming its
					// target.
					Utils.UMengHotDot(context, "kaoqin_qingjia");
					i.setClass(FunctionActivity.this, AskLeaveActivity.class);
					// The pending leave count from the last reply is passed on as a string.
					i.putExtra("waitcheckleave", waitcheckleave + "");
				} else if ("travel".equalsIgnoreCase(toActivity)) {// 出差
					Utils.UMengHotDot(context, "kaoqin_chuchai");
					i.setClass(FunctionActivity.this, TravelRequestActivity.class);
					i.putExtra("waitchecktravel", waitchecktravel + "");
				} else if ("meetting".equalsIgnoreCase(toActivity)) {// 会议
					Utils.UMengHotDot(context, "setting_conference");
					i.setClass(FunctionActivity.this, Meeting.class);
				} else if ("notice".equalsIgnoreCase(toActivity)) {// 通知
					Utils.UMengHotDot(context, "setting_notice");
					i.setClass(FunctionActivity.this, Notice.class);
				} else if ("filebox".equalsIgnoreCase(toActivity)) {// 文件夹；
					Utils.UMengHotDot(context, "setting_file");
					i.setClass(FunctionActivity.this, FileBoxFragment.class);
				} else if ("contact".equalsIgnoreCase(toActivity)) {// 通讯录
					Utils.UMengHotDot(context, "setting_peronnel");
					// Unlike the other branches, this one builds a new Intent and adds whether the
					// user is a manager plus a flag extra.
					i = new Intent(context, StaffManageActivity.class);
					i.putExtra("isManager", application.isManager());
					i.putExtra("flag", "flag");
				}
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are requested again on every resume, 500 ms later. If the screen pauses before
		// those 500 ms pass, no request is sent, because onPause removes the message.
		lazyLoadHandler.sendEmptyMessageDelayed(LAZY_LOAD_INIT_DATA, 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		lazyLoadHandler.removeMessages(LAZY_LOAD_INIT_DATA);
	}

	/**
	 * Identifies the delayed message so onPause can remove it; the handler itself fetches counts
	 * for any message it gets.
	 */
	private int LAZY_LOAD_INIT_DATA = 10001;
	private Handler lazyLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GetWaitCount();
		}
	};

	/**
	 * Sends the company code and user id from the application; the reply comes back through
	 * onRecvData under the name GetWaitCount.
	 */
	void GetWaitCount() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetWaitCount");
		params.put("companycode", application.getCompanycode());
		params.put("userid", application.getUserid());
		sendData(params, "GetWaitCount", "get");
	}

	/**
	 * On status "0", reads the counts from result, copies each onto every tile whose key matches,
	 * then redraws the grid. Otherwise the result text is shown in a toast.
	 */
	private void dealGetWaitCount(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				JSONObject resObject = jsonObject.getJSONObject("result");
				waitcheckleave = Utils.getValue(resObject, "waitcheckleave");
				waitchecktravel = Utils.getValue(resObject, "waitchecktravel");
				noticecount = Utils.getValue(resObject, "notice");
				// 费用
				totalcountfee = resObject.getString("waitcheckexpense");
				totalcountfeepay = resObject.getString("waitexpensepay");
				for (int i = 0; i < beans.size(); i++) {
					FunctionBean bean = beans.get(i);
					if ("leave".equalsIgnoreCase(bean.getToActivity())) {
						bean.setWaitcount(waitcheckleave);
					}
					if ("travel".equalsIgnoreCase(bean.getToActivity())) {
						bean.setWaitcount(waitchecktravel);
					}
					if ("notice".equalsIgnoreCase(bean.getToActivity())) {
						bean.setWaitcount(noticecount);
					}
					if ("baoxiaoApproval".equalsIgnoreCase(bean.getToActivity())) {
						bean.setWaitcount(totalcountfee);
					}
					if ("pay".equalsIgnoreCase(bean.getToActivity())) {
						bean.setWaitcount(totalcountfeepay);
					}
				}
				// Rebinds the tiles so they show the new counts; postInvalidate also asks the grid
				// to redraw.
				dynamicGridAdapter.notifyDataSetChanged();
				gridView.postInvalidate();
			} else {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Method names are compared case-insensitively here, and every reply returns true.
		if ("GetWaitCount".equalsIgnoreCase(method)) {
			dealGetWaitCount(jsonStr);
		}

		return true;
	}
}
