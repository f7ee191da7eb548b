/*
 * Collects the details of a new project in a labelled form and submits it. onCreate injects the
 * views, registers with the event bus, labels each row, and sets input types. The date rows open a
 * wheel date picker and the project-manager field opens a staff picker; both results return
 * through onActivityResult and are written into the rows. Submit validates the fields in a fixed
 * order, copies them into a SingleProject, converts it to request parameters and sends AddProject.
 * The reply reaches dealAddProject through onRecvData. On success it posts a
 * CREATE_SINGLE_PROJECT_SUCCESS event with the new id and name, then closes.
 */
package com.pridavio.guanlibao.singleproject;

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
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.bean.SingleProject;
import com.pridavio.guanlibao.singleproject.events.BaseEvent;
import com.pridavio.guanlibao.singleproject.set.StaffContactsActivity;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 新建项目
 * 
 */
public class NewProjectActivity extends BaseActivity {
	/** 返回头 */
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	/**
	 * Tapping this view closes the screen through onBackClick.
	 */
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	/** 更多按钮 */
	@ViewInject(R.id.ll_more_btn)
	private LinearLayout ll_more_btn;
	/** 项目名称 */
	@ViewInject(R.id.ll_project_name)
	private LinearLayout ll_project_name;
	/** 面积 */
	@ViewInject(R.id.ll_project_area)
	private LinearLayout ll_project_area;
	/** 总造价 */
	@ViewInject(R.id.ll_project_price)
	private LinearLayout ll_project_price;
	/** 开始时间 */
	@ViewInject(R.id.ll_project_starttime)
	private LinearLayout ll_project_starttime;
	/** 竣工时间 */
	@ViewInject(R.id.ll_project_endtime)
	private LinearLayout ll_project_endtime;
	/** 项目经理 */
	@ViewInject(R.id.ll_project_manager)
	private LinearLayout ll_project_manager;
	/** 建设单位 */
	@ViewInject(R.id.ll_create_unit)
	private LinearLayout ll_create_unit;
	/** 建设单位联系人 */
	@ViewInject(R.id.ll_create_unit_link)
	private LinearLayout ll_create_unit_link;
	/** 监理单位 */
	@ViewInject(R.id.ll_develop_unit)
	private LinearLayout ll_develop_unit;
	/** 监理单位 联系人 */
	@ViewInject(R.id.ll_develop_unit_link)
	private LinearLayout ll_develop_unit_link;
	/** 设计单位 */
	@ViewInject(R.id.ll_design_unit)
	private LinearLayout ll_design_unit;
	/** 设计单位 联系人 */
	@ViewInject(R.id.ll_design_unit_link)
	private LinearLayout ll_design_unit_link;
	/**
	 * Optional extra section that stays hidden until onMoreClick swaps it in for the more button.
	 */
	@ViewInject(R.id.ll_more)
	private LinearLayout ll_more;
	/** 备注 */
	@ViewInject(R.id.et_memo)
	private EditText et_memo;
	/** 项目经理 */
	private EditText et_pm;
	/** 点击创建按钮 */
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	/**
	 * Supplies the company code and the creator's user id for the request.
	 */
	private MyApplication application;
	/**
	 * Parses a row's date text back into year, month and day so the picker can be preset.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the employee id returned by the staff picker.
	 */
	private String checkperson = "";
	/**
	 * Kept as a field so dealAddProject can put the submitted name into the success event.
	 */
	private String projectname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_single_project);
		ViewUtils.inject(this);
		// Registration here is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		application = MyApplication.getInstance();
		((TextView) rl_title.findViewById(R.id.tv_title)).setText("新建项目");
		initLayOutContent(ll_project_name, "项目简称");
		// Caps the name input at 8 characters, matching the hint set just below.
		LinearLayoutContain.setFirstEditLength(getView(),
				R.id.ll_project_name, 8);
		LinearLayoutContain.setFirstEditHint(getView(), R.id.ll_project_name,
				"最多输入8个字");
		String txt = "面积(m2)";
		SpannableString ss = new SpannableString(txt);
		// Characters 4 to 5 of the label are "2", so only that digit is raised and the unit reads
		// as square metres.
		ss.setSpan(new SuperscriptSpan(), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
		LinearLayoutContain.setFirstText(getView(),
				R.id.ll_project_manager, "项目经理");
		LinearLayoutContain.setSecondText(getView(),
				R.id.ll_project_manager, "手机");
		LinearLayoutContain
				.setFirstText(getView(), R.id.ll_create_unit_link, "联系人");
		LinearLayoutContain.setSecondText(getView(),
				R.id.ll_create_unit_link, "手机");
		LinearLayoutContain.setFirstText(getView(),
				R.id.ll_develop_unit_link, "联系人");
		LinearLayoutContain.setSecondText(getView(),
				R.id.ll_develop_unit_link, "手机");
		LinearLayoutContain.setFirstText(getView(), R.id.ll_design_unit_link,
				"联系人");
		LinearLayoutContain
				.setSecondText(getView(), R.id.ll_design_unit_link, "手机");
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
		// et_pm is not injected; it is the first edit box inside the project-manager row.
		et_pm = (EditText) ll_project_manager.findViewById(R.id.et_1);
		// Removing the key listener blocks typing, so the name can only come from the staff
		// picker, which is opened with request code 1.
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
				startActivityForResult(intent, 1);
			}
		});
	}

	@OnClick(R.id.iv_left)
	public void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.ll_more_btn)
	public void onMoreClick(View v) {
		ll_more_btn.setVisibility(View.GONE);
		ll_more.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.ll_project_endtime)
	public void onProjectEndTimeClick(View v) {
		Intent i1 = new Intent(this, WheelViewActivity.class);
		String endtime = LinearLayoutContain.getSecondText(getView(),
				R.id.ll_project_endtime);
		// The picker is preset only when the row holds a real value, not empty text or the
		// placeholder containing "请选择". Calendar months are zero-based, so 1 is added: month index
		// 0 is sent as "1". If parsing fails, the picker opens without a preset.
		if (!TextUtils.isEmpty(endtime) && !endtime.contains("请选择")) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(sdf.parse(endtime));
				i1.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
				i1.putExtra("MM", calendar.get(Calendar.MONTH) + 1 + "");
				i1.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The request code 10004 tells onActivityResult to write the chosen date into the end-date
		// row.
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
				i2.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
				i2.putExtra("MM", calendar.get(Calendar.MONTH) + 1 + "");
				i2.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		i2.putExtra("flag", "start");
		// The request code 10003 routes the result into the start-date row.
		startActivityForResult(i2, 10003);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@OnClick(R.id.tv_submit)
	public void onAddBtnClick(View v) {
		projectname = LinearLayoutContain.getFirstEdit(getView(),
				R.id.ll_project_name);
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

		// The first failing check shows its message and stops. The project-manager phone is
		// required and must pass Utils.isMobileNO. The three contact phones are optional and are
		// checked only when filled in.
		if (TextUtils.isEmpty(projectname)) {
			Tools.showToast("项目名称不能为空", this);
		} else if (TextUtils.isEmpty(projectarea)) {
			Tools.showToast("面积不能为空", this);
		} else if (TextUtils.isEmpty(projectprice)) {
			Tools.showToast("总造价不能为空", this);
		} else if (TextUtils.isEmpty(projectstarttime)) {
			Tools.showToast("开始时间不能为空", this);
		} else if (TextUtils.isEmpty(projectendtime)) {
			Tools.showToast("竣工时间不能为空", this);
		} else if (projectstarttime.compareTo(projectendtime) > 0) {
			Tools.showToast("竣工时间不能早于开始时间", this);
		} else if (TextUtils.isEmpty(pmphone)) {
			Tools.showToast("项目经理手机不能为空", this);
		} else if (!Utils.isMobileNO(pmphone)) {
			Tools.showToast("项目经理手机格式不正确", this);
		} else if (!TextUtils.isEmpty(contelephone)
				&& !Utils.isMobileNO(contelephone)) {
			Tools.showToast("建设单位联系人手机格式不正确", this);
		} else if (!TextUtils.isEmpty(suptelephone)
				&& !Utils.isMobileNO(suptelephone)) {
			Tools.showToast("监理单位联系人手机格式不正确", this);
		} else if (!TextUtils.isEmpty(destelephone)
				&& !Utils.isMobileNO(destelephone)) {
			Tools.showToast("设计单位联系人手机格式不正确", this);
		} else {
			// 将项目对象转化为请求参数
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
			// Every new project is sent with status "0", and the current user from the application
			// is set as creator.
			sp.setProjectstatus("0");
			sp.setCreator(application.getUserid());
			// The bean's fields become the parameter map; "op" is then added to name the
			// operation.
			HashMap<String, String> params = Utils.objectToMap(sp);
			// 接口操作名
			params.put("op", "AddProject");
			sendData(params, "AddProject", "post");
		}
	}

	/**
	 * Sets the row label, the tv_1 text view inside the given layout.
	 */
	private void initLayOutContent(LinearLayout ll, String tv_txt) {
		TextView tv = (TextView) ll.findViewById(R.id.tv_1);
		tv.setText(tv_txt);
	}

	/**
	 * Overload for styled text, so the span on the area label is kept.
	 */
	private void initLayOutContent(LinearLayout ll, SpannableString tv_txt) {
		TextView tv = (TextView) ll.findViewById(R.id.tv_1);
		tv.setText(tv_txt);
	}

	/** 处理创建项目 */
	private void dealAddProject(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			// The result field is read before the status check. On success it is taken as the new
			// project id; on failure the same field is shown as the error message.
			String projectid = Utils.getValue(jsonObject, "result");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"),
						getApplicationContext());
			} else {
				Tools.showToast("新建项目成功！", this);
				HashMap<String,String> data = new HashMap<>();
				data.put("projectid", projectid);
				data.put("projectname",projectname);
				BaseEvent be = new BaseEvent();
				be.setData(data);
				// Subscribers listening on this tag receive the new project's id and name.
				EventBus.getDefault().post(be,"CREATE_SINGLE_PROJECT_SUCCESS");
				finish();
			}
		} catch (Exception e) {
			// Any parse or key error is logged and replaced by a generic "system busy" message.
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is ignored, so the rows keep their earlier values. The date pickers
		// are matched by request code, while the staff picker is recognised by result code 3.
		if (data != null) {
			if (requestCode == 10003) {
				String date = data.getStringExtra("dateTime");
				LinearLayoutContain.setSecondText(getView(),
						R.id.ll_project_starttime, date);
			} else if (requestCode == 10004) {
				String date = data.getStringExtra("dateTime");
				LinearLayoutContain.setSecondText(getView(),
						R.id.ll_project_endtime, date);
			} else if (resultCode == 3) {
				et_pm.setText(data.getExtras().getString("employeename"));
				checkperson = data.getExtras().getString("employeeid");
			}
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Only AddProject replies are handled, and true is returned for every method.
		if ("AddProject".equalsIgnoreCase(method)) {
			dealAddProject(jsonStr);
		}
		return true;
	}
}
