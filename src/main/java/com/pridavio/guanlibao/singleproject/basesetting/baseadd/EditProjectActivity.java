/*
 * Android screen for editing one existing project's details. Registering on the default EventBus
 * for sticky events lets a SingleProject posted under the tag "PROJEC_DEAL" fill the form through
 * updateUI. Start and end dates come back from WheelViewActivity (request codes 10003 and 10004),
 * and the project manager comes from StaffContactsActivity (result code 3). Submitting checks the
 * fields, copies them into a SingleProject, turns it into a parameter map and sends it as
 * "EditProject". onRecvData then passes the reply to dealEditProject, which closes the screen when
 * the status is "0".
 */
package com.pridavio.guanlibao.singleproject.basesetting.baseadd;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.LinearLayoutContain;
import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.SingleProject;
import com.pridavio.guanlibao.singleproject.set.StaffContactsActivity;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 修改项目页面
 */
public class EditProjectActivity extends BaseActivity {
	/**
	 * Application singleton; supplies the company code and user id written into the submitted
	 * project.
	 */
	private MyApplication application;

	/**
	 * Employee id of the manager picked in StaffContactsActivity; stays empty until that screen
	 * returns a pick.
	 */
	private String checkperson = "";
	/**
	 * Filled from the name row only when submit is pressed.
	 */
	private String projectname;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;

	@ViewInject(R.id.ll_project_name)
	private LinearLayout ll_project_name;
	@ViewInject(R.id.ll_project_area)
	private LinearLayout ll_project_area;
	@ViewInject(R.id.ll_project_price)
	private LinearLayout ll_project_price;
	@ViewInject(R.id.ll_project_starttime)
	private LinearLayout ll_project_starttime;
	@ViewInject(R.id.ll_project_endtime)
	private LinearLayout ll_project_endtime;
	@ViewInject(R.id.ll_create_unit)
	private LinearLayout ll_create_unit;
	@ViewInject(R.id.ll_create_unit_link)
	private LinearLayout ll_create_unit_link;
	@ViewInject(R.id.ll_develop_unit)
	private LinearLayout ll_develop_unit;
	@ViewInject(R.id.ll_develop_unit_link)
	private LinearLayout ll_develop_unit_link;
	@ViewInject(R.id.ll_design_unit)
	private LinearLayout ll_design_unit;
	@ViewInject(R.id.ll_design_unit_link)
	private LinearLayout ll_design_unit_link;
	@ViewInject(R.id.ll_project_manager)
	private LinearLayout ll_project_manager;
	@ViewInject(R.id.ll_more)
	private LinearLayout ll_more;
	@ViewInject(R.id.ll_more_btn)
	private LinearLayout ll_more_btn;
	@ViewInject(R.id.et_memo)
	private EditText et_memo;
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	/**
	 * Same object as EventBus.getDefault(); kept so onDestroy can unregister this activity.
	 */
	private EventBus stickyEventBus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_single_project);
		// Must run before anything touches the @ViewInject fields, which are null until this binds
		// them; it also wires the @OnClick handlers.
		ViewUtils.inject(this);
		// 用于注册activity为粘性事件。
		stickyEventBus = EventBus.getDefault();
		// Comes after injection because a sticky SingleProject already posted is delivered at
		// registration, and updateUI then writes into injected views such as et_memo.
		stickyEventBus.registerSticky(this);

		application = MyApplication.getInstance();

		TextView tv_newtile = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_newtile.setText("修改项目");

		initLayOutContent(ll_project_name, "项目简称");
		String txt = "面积(m2)";
		SpannableString ss = new SpannableString(txt);
		// Indices 4 to 5 cover only the "2" in "面积(m2)" (面=0, 积=1, (=2, m=3, 2=4), so the label
		// shows the unit as m with a raised 2.
		ss.setSpan(new SuperscriptSpan(), 4, 5,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Uses the SpannableString overload so the superscript span reaches the label.
		initLayOutContent(ll_project_area, ss);
		initLayOutContent(ll_project_price, "总造价(元)");
		initLayOutContent(ll_project_starttime, "开始日期");
		initLayOutContent(ll_project_endtime, "竣工日期");
		initLayOutContent(ll_create_unit, "建设单位");
		initLayOutContent(ll_create_unit_link, "联系人");
		initLayOutContent(ll_develop_unit, "监理单位");
		initLayOutContent(ll_develop_unit_link, "联系人");
		initLayOutContent(ll_design_unit, "设计单位");
		initLayOutContent(ll_design_unit_link, "联系人");
		initLayOutContent(ll_design_unit_link, "联系人");
		LinearLayoutContain.setFirstText(getView(), R.id.ll_project_manager,
				"项目经理");
		LinearLayoutContain.setSecondText(getView(), R.id.ll_project_manager,
				"手机");
		LinearLayoutContain.setFirstText(getView(), R.id.ll_create_unit_link,
				"联系人");
		LinearLayoutContain.setSecondText(getView(), R.id.ll_create_unit_link,
				"手机");
		LinearLayoutContain.setFirstText(getView(), R.id.ll_develop_unit_link,
				"联系人");
		LinearLayoutContain.setSecondText(getView(),
				R.id.ll_develop_unit_link, "手机");
		LinearLayoutContain.setFirstText(getView(), R.id.ll_design_unit_link,
				"联系人");
		LinearLayoutContain.setSecondText(getView(), R.id.ll_design_unit_link,
				"手机");
		// Area and price take decimal numbers, and every phone field below gets a phone keypad.
		LinearLayoutContain.setFirstEditInputType(getView(),
				R.id.ll_project_area, InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		LinearLayoutContain.setFirstEditInputType(getView(),
				R.id.ll_project_price, InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		LinearLayoutContain.setSecondEditInputType(getView(),
				R.id.ll_project_manager, InputType.TYPE_CLASS_PHONE);
		LinearLayoutContain.setSecondEditInputType(getView(),
				R.id.ll_create_unit_link, InputType.TYPE_CLASS_PHONE);
		LinearLayoutContain.setSecondEditInputType(getView(),
				R.id.ll_develop_unit_link, InputType.TYPE_CLASS_PHONE);
		LinearLayoutContain.setSecondEditInputType(getView(),
				R.id.ll_design_unit_link, InputType.TYPE_CLASS_PHONE);

		// 项目经理只能从员工通讯录中选择
		et_pm = (EditText) ((LinearLayout) findViewById(R.id.ll_project_manager))
				.findViewById(R.id.et_1);
		// With no key listener the field cannot be typed into, so its text can only come from the
		// staff picker opened by the click below.
		et_pm.setKeyListener(null);
		et_pm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						StaffContactsActivity.class);
				Bundle b = new Bundle();
				b.putString("from", "approver");
				intent.putExtras(b);
				// The reply is not matched on request code 1; onActivityResult recognises it by
				// result code 3.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Manager-name field from the ll_project_manager row, assigned in onCreate; submit reads the
	 * name from it.
	 */
	private EditText et_pm;

	@OnClick(R.id.iv_left)
	public void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.ll_more)
	public void onMoreClick(View v) {
		// Hides the "more" button row and reveals the extra section it opened.
		ll_more_btn.setVisibility(View.GONE);
		ll_more.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.ll_project_endtime)
	public void onProjectEndTimeClick(View v) {
		Intent i1 = new Intent(this, WheelViewActivity.class);
		String endtime = LinearLayoutContain.getSecondText(getView(),
				R.id.ll_project_endtime);
		// Skips presetting when the row is empty or still shows the "请选择" placeholder. If parsing
		// fails, the picker opens with no preset date.
		if (!TextUtils.isEmpty(endtime) && !endtime.contains("请选择")) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(sdf.parse(endtime));
				i1.putExtra("yyyy", "" + calendar.get(Calendar.YEAR));
				// Calendar.MONTH counts from zero, so month index 2 is sent as "3".
				i1.putExtra("MM", "" + (calendar.get(Calendar.MONTH) + 1));
				i1.putExtra("dd", "" + calendar.get(Calendar.DAY_OF_MONTH));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The "flag" extra tells the picker which date it is editing; the request code routes its
		// result back to the end-date row.
		i1.putExtra("flag", "end");
		startActivityForResult(i1, 10004);
	}

	@OnClick(R.id.ll_project_starttime)
	public void onProjectStartTimeClick(View v) {
		Intent i2 = new Intent(this, WheelViewActivity.class);
		String starttime = LinearLayoutContain.getSecondText(getView(),
				R.id.ll_project_starttime);
		if (!TextUtils.isEmpty(starttime) && !starttime.contains("请选择")) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(sdf.parse(starttime));
				i2.putExtra("yyyy", "" + calendar.get(Calendar.YEAR));
				i2.putExtra("MM", "" + (calendar.get(Calendar.MONTH) + 1));
				i2.putExtra("dd", "" + calendar.get(Calendar.DAY_OF_MONTH));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Same preset logic as the end date; request code 10003 sends the result to the start-date
		// row.
		i2.putExtra("flag", "start");
		startActivityForResult(i2, 10003);
	}

	/**
	 * Uses the same yyyy-MM-dd layout that updateUI writes into the date rows, so those rows parse
	 * back here.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops event delivery to this destroyed activity.
		stickyEventBus.unregister(this);
	}

	/**
	 * Runs on the main thread because it writes to views. Each SingleProject field goes into the
	 * first or second edit box of its row.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "PROJEC_DEAL")
	private void updateUI(SingleProject sp) {
		LinearLayoutContain.setFirstEdit(getView(), R.id.ll_project_manager,
				sp.getPm());
		LinearLayoutContain.setSecondEdit(getView(), R.id.ll_project_manager,
				sp.getPmtelephone());
		LinearLayoutContain.setFirstEdit(getView(), R.id.ll_project_name,
				sp.getName());
		LinearLayoutContain.setFirstEdit(getView(), R.id.ll_project_area,
				sp.getArea());
		LinearLayoutContain.setFirstEdit(getView(), R.id.ll_project_price,
				sp.getTotal());
		LinearLayoutContain.setSecondEdit(getView(),
				R.id.ll_create_unit_link, sp.getContelephone());
		LinearLayoutContain.setFirstEdit(getView(), R.id.ll_create_unit_link,
				sp.getConlinkman());
		LinearLayoutContain.setFirstEdit(getView(), R.id.ll_create_unit,
				sp.getConstructionunit());
		LinearLayoutContain.setSecondEdit(getView(),
				R.id.ll_develop_unit_link, sp.getSuptelephone());
		LinearLayoutContain.setFirstEdit(getView(), R.id.ll_develop_unit_link,
				sp.getSuplinkman());
		LinearLayoutContain.setFirstEdit(getView(), R.id.ll_develop_unit,
				sp.getSupervisor());
		LinearLayoutContain.setSecondEdit(getView(),
				R.id.ll_design_unit_link, sp.getDestelephone());
		LinearLayoutContain.setFirstEdit(getView(), R.id.ll_design_unit_link,
				sp.getDeslinkman());
		LinearLayoutContain.setFirstEdit(getView(), R.id.ll_design_unit,
				sp.getDesigner());

		// Incoming dates use the yyyy年MM月dd日 layout and are shown as yyyy-MM-dd, the form the
		// pickers and submit work with.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		et_memo.setText(sp.getMemo());
		// Each date is parsed separately, so a bad start date still lets the end date fill in. A
		// failed parse leaves that row as it was.
		try {
			Date d = sdf1.parse(sp.getStartdate());
			String star = sdf2.format(d);
			LinearLayoutContain.setSecondText(getView(),
					R.id.ll_project_starttime, star);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			Date d = sdf1.parse(sp.getEnddate());
			String end = sdf2.format(d);
			LinearLayoutContain.setSecondText(getView(),
					R.id.ll_project_endtime, end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.tv_submit)
	public void onAddBtnClick(View v) {
		projectname = LinearLayoutContain
				.getFirstEdit(getView(), R.id.ll_project_name);
		String projectarea = LinearLayoutContain.getFirstEdit(getView(),
				R.id.ll_project_area);
		String projectprice = LinearLayoutContain.getFirstEdit(getView(),
				R.id.ll_project_price);
		String projectstarttime = LinearLayoutContain.getSecondText(getView(),
				R.id.ll_project_starttime);
		String projectendtime = LinearLayoutContain.getSecondText(getView(),
				R.id.ll_project_endtime);
		String createunit = LinearLayoutContain.getFirstEdit(getView(),
				R.id.ll_create_unit);
		String createunitlink = LinearLayoutContain.getFirstEdit(getView(),
				R.id.ll_create_unit_link);
		String developunit = LinearLayoutContain.getFirstEdit(getView(),
				R.id.ll_develop_unit);
		String developunitlink = LinearLayoutContain.getFirstEdit(getView(),
				R.id.ll_develop_unit_link);
		String designunit = LinearLayoutContain.getFirstEdit(getView(),
				R.id.ll_design_unit);
		String designunitlink = LinearLayoutContain.getFirstEdit(getView(),
				R.id.ll_design_unit_link);
		// Unlike the other fields, the manager name is read straight from et_pm, not through
		// LinearLayoutContain.
		String memo = et_memo.getText().toString();
		String pm = et_pm.getText().toString();
		String pmphone = LinearLayoutContain.getSecondEdit(getView(),
				R.id.ll_project_manager);
		String contelephone = LinearLayoutContain.getSecondEdit(getView(),
				R.id.ll_create_unit_link);
		String suptelephone = LinearLayoutContain.getSecondEdit(getView(),
				R.id.ll_develop_unit_link);
		String destelephone = LinearLayoutContain.getSecondEdit(getView(),
				R.id.ll_design_unit_link);

		// Checks run in order and stop at the first failure, showing one toast, so later fields
		// are not checked until earlier ones pass.
		if (TextUtils.isEmpty(projectname)) {
			Tools.showToast("项目名称不能为空", this);
			return;
		}
		if (TextUtils.isEmpty(projectarea)) {
			Tools.showToast("面积不能为空", this);
			return;
		}
		if (TextUtils.isEmpty(projectprice)) {
			Tools.showToast("总造价不能为空", this);
			return;
		}
		if (TextUtils.isEmpty(projectstarttime)) {
			Tools.showToast("开始时间不能为空", this);
			return;
		}
		if (TextUtils.isEmpty(projectendtime)) {
			Tools.showToast("竣工时间不能为空", this);
			return;
		}
		// Compares the dates as text. This orders them correctly only when both are zero-padded
		// yyyy-MM-dd; for example "-03-" sorts before "-11-" because '0' is less than '1'. Equal
		// dates pass.
		if (projectstarttime.compareTo(projectendtime) > 0) {
			Tools.showToast("竣工时间不能早于开始时间", this);
			return;
		}
		// The manager's phone is required and must pass Utils.isMobileNO. The three contact phones
		// below are optional but checked whenever they are filled in.
		if (TextUtils.isEmpty(pmphone)) {
			Tools.showToast("项目经理手机不能为空", this);
			return;
		} else {
			if (!Utils.isMobileNO(pmphone)) {
				Tools.showToast("项目经理手机格式不正确", this);
				return;
			}
		}

		if (!TextUtils.isEmpty(contelephone) && !Utils.isMobileNO(contelephone)) {
			Tools.showToast("建设单位联系人手机格式不正确", this);
			return;
		}

		if (!TextUtils.isEmpty(suptelephone) && !Utils.isMobileNO(suptelephone)) {
			Tools.showToast("监理单位联系人手机格式不正确", this);
			return;
		}

		if (!TextUtils.isEmpty(destelephone) && !Utils.isMobileNO(destelephone)) {
			Tools.showToast("设计单位联系人手机格式不正确", this);
			return;
		}
		// Only reached after every check passes. The project is rebuilt entirely from the form,
		// not from the object passed to updateUI.
		SingleProject sp = new SingleProject();
		sp.setName(projectname);
		sp.setCompanycode(application.getCompanycode());
		sp.setTotal(projectprice);
		sp.setArea(projectarea);
		sp.setStartdate(projectstarttime);
		sp.setEnddate(projectendtime);
		sp.setPm(pm);
		sp.setPmtelephone(pmphone);
		sp.setConstructionunit(createunit);
		sp.setConlinkman(createunitlink);
		sp.setContelephone(contelephone);
		sp.setSupervisor(developunit);
		sp.setSuplinkman(developunitlink);
		sp.setSuptelephone(suptelephone);
		sp.setDesigner(designunit);
		sp.setDeslinkman(designunitlink);
		sp.setDestelephone(destelephone);
		sp.setMemo(memo);
		// Status is always set to "0" and the creator to the current user id, whatever the loaded
		// project held.
		sp.setProjectstatus("0");
		sp.setCreator(application.getUserid());
		// The project's fields become request parameters. "op" names the operation, and "id", read
		// from SharedDataUtil, picks which stored project is changed.
		HashMap<String, String> params = Utils.objectToMap(sp);
		params.put("op", "EditProject");
		params.put("id", SharedDataUtil.getSingleProjectId());
		// The method name "EditProject" comes back in onRecvData and routes the reply to
		// dealEditProject.
		sendData(params, "EditProject", "post");
	}

	/**
	 * Sets the label (tv_1) of a form row from plain text.
	 */
	private void initLayOutContent(LinearLayout ll, String tv_txt) {
		TextView tv = (TextView) ll.findViewById(R.id.tv_1);
		tv.setText(tv_txt);
	}

	/**
	 * Same as the String version but keeps spans such as the area label's superscript.
	 */
	private void initLayOutContent(LinearLayout ll, SpannableString tv_txt) {
		TextView tv = (TextView) ll.findViewById(R.id.tv_1);
		tv.setText(tv_txt);
	}

	/**
	 * A status other than "0" shows the server's "result" text and keeps the screen open so the
	 * user can retry. Bad JSON or a missing key ends in the catch, which shows a generic busy
	 * message.
	 */
	private void dealEditProject(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			Utils.getValue(jsonObject, "result");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"),
						getApplicationContext());
			} else {
				Tools.showToast("修改项目成功！", this);
				// Closes the edit screen only after the server confirms the change.
				finish();
			}

		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no Intent changes nothing.
		if (data == null) {
			return;
		}
		// Request codes are checked before the result code, so a date reply never reaches the
		// staff branch. A staff pick is recognised only by result code 3.
		if (requestCode == 10003) {
			String date = data.getStringExtra("dateTime");
			LinearLayoutContain.setSecondText(getView(),
					R.id.ll_project_starttime, date);
			return;
		} else if (requestCode == 10004) {
			String date = data.getStringExtra("dateTime");
			LinearLayoutContain.setSecondText(getView(),
					R.id.ll_project_endtime, date);
			return;
		} else if (resultCode == 3) {
			et_pm.setText(data.getExtras().getString("employeename"));
			// Keeps the picked employee's id next to the name shown in et_pm.
			checkperson = data.getExtras().getString("employeeid");
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Replies for other method names are ignored, yet true is returned for every method.
		if ("EditProject".equalsIgnoreCase(method)) {
			dealEditProject(jsonStr);
		}
		return true;
	}
}
