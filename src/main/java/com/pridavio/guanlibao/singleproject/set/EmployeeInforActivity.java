/*
 * Shows an employee's profile, and lets the signed-in employee change their own name. onCreate
 * sets userid from the extra, or to the signed-in user when none is given. It then draws any logo
 * from the extras at once and asks the server with GetEmpInfo, and dealGetEmpInfo fills the labels
 * from the reply. A tap on the name opens a dialog whose ShowNameDlg click posts EditEmpInfo.
 * dealEditEmpInfo applies the name once the server accepts it, and newName carries that name
 * between the two steps.
 */
package com.pridavio.guanlibao.singleproject.set;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人资料：one employee's info (extras "userid" and "logo"), read from the server. The signed-in
 * employee can change the own name.
 */
public class EmployeeInforActivity extends BaseActivity {
	@ViewInject(R.id.rc_iv_logo)
	private RoundCornerImageView rc_iv_logo;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_role)
	private TextView tv_role;
	@ViewInject(R.id.tv_company)
	private TextView tv_company;
	@ViewInject(R.id.tv_email)
	private TextView tv_email;
	@ViewInject(R.id.tv_qq)
	private TextView tv_qq;

	private Context context = this;
	private MyApplication application;
	private String userid = "";
	private String logo = "";
	private String employeename = "";
	private String newName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employeeinfor);
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
		userid = getIntent().getStringExtra("userid");
		// Without a userid extra the screen shows the signed-in user, which also makes isSelf
		// true.
		if (TextUtils.isEmpty(userid)) {
			userid = application.getUserid();
		}
		logo = getIntent().getStringExtra("logo");
		// The logo passed in is drawn before the reply arrives, so the picture does not wait on
		// the network.
		if (!TextUtils.isEmpty(logo)) {
			Utils.loadImage(context, rc_iv_logo, logo);
		}
		GetEmpInfo();
	}

	private boolean isSelf() {
		return userid.equals(application.getUserid());
	}

	@OnClick(R.id.rel_fanhui)
	public void onBack(View view) {
		finish();
	}

	/** 修改姓名：only the own name. */
	@OnClick(R.id.rl_name)
	public void onEditName(View view) {
		if (isSelf()) {
			// The dialog is prefilled with employeename. That stays "" when the server gave no
			// name, even though the label then shows 无名.
			showDlgAction.shownameInfoDialog(new ShowNameDlg(), employeename);
		}
	}

	/** The name dialog's confirm button: sends the name typed in et_1. */
	public class ShowNameDlg implements OnClickListener {
		/**
		 * Must be set through setEt_1 before the button is clicked, because onClick reads it
		 * without a null check.
		 */
		private EditText et_1;

		public void setEt_1(EditText et_1) {
			this.et_1 = et_1;
		}

		@Override
		public void onClick(View v) {
			String name = et_1.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Tools.showToast("请输入姓名", context);
				return;
			}
			// Kept so that dealEditEmpInfo can show and store the name that was sent.
			newName = name;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("op", "EditEmpInfo");
			params.put("userid", userid);
			params.put("employeename", name);
			sendData(params, "EditEmpInfo", "post");
		}
	}

	private void GetEmpInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetEmpInfo");
		params.put("userid", userid);
		sendData(params, "GetEmpInfo", "get");
	}

	private void dealGetEmpInfo(String data) {
		try {
			JSONObject jo_root = new JSONObject(data);
			if (!"0".equals(Utils.getValue(jo_root, "status"))) {
				Tools.showToast(Utils.getValue(jo_root, "result"), context);
				return;
			}
			JSONObject jo = Utils.getObjectValue(jo_root, "result");
			employeename = Utils.getValue(jo, "employeename");
			tv_name.setText(TextUtils.isEmpty(employeename) ? "无名" : employeename);
			tv_phone.setText(Utils.getValue(jo, "phone"));
			tv_role.setText(Utils.getValue(jo, "rolename"));
			tv_company.setText(Utils.getValue(jo, "companyname"));
			tv_email.setText(Utils.getValue(jo, "email"));
			tv_qq.setText(Utils.getValue(jo, "qq"));
			String newLogo = Utils.getValue(jo, "logo");
			// The picture is reloaded only when the server's logo differs from the one already
			// drawn. For example, an empty extra followed by a server logo loads it once.
			if (!TextUtils.isEmpty(newLogo) && !newLogo.equals(logo)) {
				logo = newLogo;
				Utils.loadImage(context, rc_iv_logo, logo);
			}
		} catch (Exception e) {
			Logs.p(e);
		}
	}

	private void dealEditEmpInfo(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if ("0".equals(Utils.getValue(jsonObject, "status"))) {
				showDlgAction.dismiss();
				employeename = newName;
				tv_name.setText(employeename);
				// Only the own name can be edited, so the signed-in user's name held by the
				// application is updated as well.
				application.setEmployeename(employeename);
				Tools.showToast("修改成功", context);
			} else {
				Tools.showToast(Utils.getValue(jsonObject, "result"), context);
			}
		} catch (Exception e) {
			Logs.p(e);
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetEmpInfo".equalsIgnoreCase(method)) {
			dealGetEmpInfo(jsonStr);
		} else if ("EditEmpInfo".equalsIgnoreCase(method)) {
			dealEditEmpInfo(jsonStr);
		}
		return true;
	}
}
