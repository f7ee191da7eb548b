/*
 * Shows a form that either adds a worker to the current project or edits an existing worker,
 * checks the input and posts it to the server. onCreate reads the "flag" extra to pick the mode,
 * then fills the form from the extras or sets today's date. The work type and entry date come back
 * from picker screens through onActivityResult. Both save buttons set afterSave and call
 * sendparams, which checks the fields and calls AddWorker or EditWorker. These two share putFields
 * and sendData, and onRecvData passes each reply to dealAddWorker or dealEditWorker according to
 * the tag given to sendData.
 */
package com.pridavio.guanlibao.singleproject.rengong.gongrenmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.rengong.gongrentype.WorkTypeManager;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 新增工人（flag 为 "0" 或没有 flag）或编辑工人（flag "1"）。编辑时由 GongRenDetailActivity 带来
 * workerid、worktypename、name、tel、date、gongzi、linkname、linkphone、memo；保存成功后以结果码 1024
 * 返回，详情页随之关闭，工人列表重新加载。新增时"保存并继续"清空表单再录下一个，
 * "从通讯录添加"转到 AddGongRenFromBookActivity。
 */
public class AddGongRenActivity extends BaseActivity {
	private static final int REQUEST_WORKTYPE = 1;// 选择工种，WorkTypeManager 以结果码 1 返回
	private static final int REQUEST_DATE = 10003;// 选择入场日期

	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.ed_name)
	private EditText ed_name;
	@ViewInject(R.id.ed_tel)
	private EditText ed_tel;
	@ViewInject(R.id.rel_worktype)
	private RelativeLayout rel_worktype;
	@ViewInject(R.id.tv_worktype)
	private TextView tv_worktype;
	@ViewInject(R.id.rel_date)
	private RelativeLayout rel_date;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.ed_gongzi)
	private EditText ed_gongzi;
	@ViewInject(R.id.ed_linkname)
	private EditText ed_linkname;
	@ViewInject(R.id.ed_linkphone)
	private EditText ed_linkphone;
	@ViewInject(R.id.ed_memo)
	private EditText ed_memo;

	@ViewInject(flag = true, value = R.id.name)
	private TextView names;
	@ViewInject(flag = true, value = R.id.phone)
	private TextView phones;
	@ViewInject(flag = true, value = R.id.worktype)
	private TextView worktypes;

	@ViewInject(R.id.add_Ok)
	private Button add_Ok;
	@ViewInject(R.id.btn_go)
	private Button btn_go;
	@ViewInject(R.id.btn_book)
	private Button btn_book;// 从手机通讯录添加

	private Context context = this;
	MyApplication application;
	String projectid = "";
	/**
	 * "1" edits the worker workerid; anything else adds a worker to the current project.
	 */
	String flag = "0";
	String workerid = "";
	/**
	 * The work type picked in WorkTypeManager. When editing it stays "" until another type is
	 * picked, and "" tells the server to keep the worker's type.
	 */
	String worktypeid = "";
	/**
	 * After a successful add: "0" (OK button) closes the screen, "1" (btn_go) clears the form.
	 */
	String afterSave = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_gong_ren);
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
		// The project is read once here, and every add posts to this project.
		projectid = SharedDataUtil.getSingleProjectId();

		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent in = getIntent();
		// Only the exact string "1" starts edit mode. A missing extra gives null, the equals test
		// fails, and the screen adds a worker.
		if ("1".equals(in.getStringExtra("flag"))) {
			flag = "1";
			tv_title.setText("编辑工人");
			workerid = in.getStringExtra("workerid");
			ed_name.setText(in.getStringExtra("name"));
			ed_tel.setText(in.getStringExtra("tel"));
			tv_worktype.setText(in.getStringExtra("worktypename"));
			tv_date.setText(in.getStringExtra("date"));
			ed_gongzi.setText(in.getStringExtra("gongzi"));
			ed_linkname.setText(in.getStringExtra("linkname"));
			ed_linkphone.setText(in.getStringExtra("linkphone"));
			ed_memo.setText(in.getStringExtra("memo"));
			// Edit mode hides both the save-and-continue button and the contacts button, so
			// editing can only save and close.
			btn_go.setVisibility(View.GONE);
			btn_book.setVisibility(View.GONE);
		} else {
			tv_title.setText("新增工人");
			// A new worker's entry date starts as today in yyyy-MM-dd form, and this label text is
			// what gets sent as entrydate.
			tv_date.setText(today());
		}

		rel_worktype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddGongRenActivity.this, WorkTypeManager.class);
				// tmp "1" makes WorkTypeManager return the tapped type.
				intent.putExtra("tmp", "1");
				startActivityForResult(intent, REQUEST_WORKTYPE);
			}
		});
		rel_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddGongRenActivity.this, WheelViewActivity.class);
				// The wheel picker gets flag "start" and sends its answer back under "dateTime"
				// with REQUEST_DATE.
				intent.putExtra("flag", "start");
				startActivityForResult(intent, REQUEST_DATE);
			}
		});
		btn_book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The contacts screen adds the picked people itself (BatchAddWorker) and then
				// closes, so this form gives way to it and the worker list shows next.
				startActivity(new Intent(AddGongRenActivity.this, AddGongRenFromBookActivity.class));
				finish();
			}
		});
		add_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// afterSave has to be set before sendparams runs, because dealAddWorker reads it
				// later when the reply arrives.
				afterSave = "0";
				sendparams();
			}
		});
		btn_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				afterSave = "1";
				sendparams();
			}
		});
	}

	private String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Name, phone and work type are required; the phone must be an 11-digit mobile number. The
	 * emergency contact's phone is checked only when given.
	 */
	void sendparams() {
		String name = ed_name.getText().toString().trim();
		String tel = ed_tel.getText().toString().trim();
		String linkphone = ed_linkphone.getText().toString().trim();
		// The checks run in order, and the first one that fails shows its toast and stops. For
		// example, a 10-digit phone such as 1380013800 fails the length test, so isMobileNO is
		// never called.
		if (TextUtils.isEmpty(name)) {
			Tools.showToast("请输入工人姓名", context);
		} else if (TextUtils.isEmpty(tel)) {
			Tools.showToast("请输入联系电话", context);
		} else if (tel.length() != 11 || !Utils.isMobileNO(tel)) {
			Tools.showToast("手机号不是有效手机号，请重新输入", context);
		} else if (TextUtils.isEmpty(tv_worktype.getText().toString())) {
			Tools.showToast("请选择工种", context);
		} else if (!TextUtils.isEmpty(linkphone) && (linkphone.length() != 11 || !Utils.isMobileNO(linkphone))) {
			Tools.showToast("紧急联系人电话不是有效手机号", context);
		} else if ("1".equals(flag)) {
			EditWorker(name, tel, linkphone);
		} else {
			AddWorker(name, tel, linkphone);
		}
	}

	void AddWorker(String name, String tel, String linkphone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "AddWorker");
		// Adding needs the project, the company and the user, while editing identifies the worker
		// by workerid alone.
		params.put("projectid", projectid);
		params.put("companycode", application.getCompanycode());
		params.put("userid", application.getUserid());
		putFields(params, name, tel, linkphone);
		sendData(params, "AddWorker", "post");
	}

	void EditWorker(String name, String tel, String linkphone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "EditWorker");
		params.put("workerid", workerid);
		putFields(params, name, tel, linkphone);
		sendData(params, "EditWorker", "post");
	}

	private void putFields(HashMap<String, String> params, String name, String tel, String linkphone) {
		params.put("name", name);
		params.put("telephone", tel);
		params.put("worktypeid", worktypeid);
		// entrydate is the label's own text, so it is whatever the picker or the extras last put
		// there.
		params.put("entrydate", tv_date.getText().toString());
		params.put("salary", ed_gongzi.getText().toString().trim());
		params.put("linkman", ed_linkname.getText().toString().trim());
		// linkphone was already trimmed and checked in sendparams, but memo is sent untrimmed.
		params.put("linkphone", linkphone);
		params.put("memo", ed_memo.getText().toString());
	}

	private void dealAddWorker(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// getString throws when status or result is missing. The catch then only prints the
			// trace, so no toast appears and the screen stays open.
			if ("0".equals(jsonObject.getString("status"))) {
				Tools.showToast("添加成功", context);
				if ("1".equals(afterSave)) {
					// Save-and-continue clears the typed fields but keeps the work type,
					// worktypeid and date, so the next worker gets the same type and entry date.
					ed_name.setText("");
					ed_tel.setText("");
					ed_gongzi.setText("");
					ed_linkname.setText("");
					ed_linkphone.setText("");
					ed_memo.setText("");
				} else {
					finish();
				}
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealEditWorker(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if ("0".equals(jsonObject.getString("status"))) {
				Tools.showToast("修改成功", context);
				// 1024 closes the detail screen, whose values are now out of date.
				setResult(1024);
				finish();
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The type is only taken on result code 1, which is what WorkTypeManager answers with. The
		// date is taken on any result code as long as data came back.
		if (requestCode == REQUEST_WORKTYPE && resultCode == 1 && data != null) {
			worktypeid = data.getStringExtra("id");
			tv_worktype.setText(data.getStringExtra("name"));
		} else if (requestCode == REQUEST_DATE && data != null) {
			tv_date.setText(data.getStringExtra("dateTime"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Replies with any other tag are ignored, and true is returned whatever the tag.
		if ("AddWorker".equalsIgnoreCase(method)) {
			dealAddWorker(jsonStr);
		} else if ("EditWorker".equalsIgnoreCase(method)) {
			dealEditWorker(jsonStr);
		}
		return true;
	}
}
