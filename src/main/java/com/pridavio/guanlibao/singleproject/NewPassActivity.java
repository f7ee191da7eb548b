/*
 * Lets the user set a new password after a verification step. It reads the company code, phone,
 * verification code and a "from" flag from the launching intent, checks the two password entries
 * on submit, and posts a GetEmpPass request built from those values. The reply comes back through
 * onRecvData, which hands it to dealGetEmpPass. On status "0" the login screen is opened and this
 * screen closes; otherwise the server's result text is shown.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.common.util.Tools;

import java.util.HashMap;

import org.json.JSONObject;

public class NewPassActivity extends BaseActivity {

	MyApplication application;
	RelativeLayout rel_fanhui;
	private Context context = this;
	EditText edt_new_pass;
	EditText edt_new_pass_again;
	/**
	 * code, phone and yzm are filled from intent extras in onCreate and passed unchanged into the
	 * request as companycode, phone and verifycode.
	 */
	private String code = "";
	private String phone = "";
	private String yzm = "";
	/**
	 * Chooses codetype in getCmpPass: "1" gives codetype "1", and any other value gives "2".
	 */
	String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newpass);
		application = (MyApplication) getApplication();
		from = getIntent().getExtras().getString("from");
		code = getIntent().getStringExtra("code");
		phone = getIntent().getStringExtra("phone");
		yzm = getIntent().getStringExtra("yzm");
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The screen is closed first, and the following transition call sets the animation
				// used for that close.
				NewPassActivity.this.finish();
				NewPassActivity.this.overridePendingTransition(R.anim.anim_old,
						R.anim.anim_outtotop);
			}
		});
		edt_new_pass = (EditText) findViewById(R.id.edt_new_pass);
		edt_new_pass_again = (EditText) findViewById(R.id.edt_new_pass_again);

		// 提交
		findViewById(R.id.btn_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						String newP = edt_new_pass.getText().toString();
						String newP_c = edt_new_pass_again.getText().toString();

						// Checks run in order and stop at the first failure: empty entry, fewer
						// than 6 characters (a 5-character entry is rejected), then a mismatch
						// with the confirmation field. The request is sent only when all three
						// pass.
						if (TextUtils.isEmpty(newP)) {
							Tools.showToast("请输入新密码", context);
						} else if (newP.length() < 6) {
							Tools.showToast("密码至少6位字符", context);
						} else if (!newP.equals(newP_c)) {
							Tools.showToast("两次密码不一致", context);
						} else {
							getCmpPass(code, phone, yzm);

						}
					}
				});
	}

	/**
	 * 提交新密码
	 */
	private void getCmpPass(String code, String phone, String yzm) {

		HashMap<String, String> params = new HashMap<String, String>();
		String codetype = "";
		if (from.equals("1")) {
			codetype = "1";
		} else {
			codetype = "2";
		}
		try {
			params.put("op", "GetEmpPass");
			params.put("phone", phone);
			params.put("verifycode", yzm);
			params.put("companycode", code);
			// The password is read again from the first field when the request is built.
			params.put("pass", edt_new_pass.getText().toString());
			params.put("codetype", codetype);
			sendData(params, "GetEmpPass", "post");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealGetEmpPass(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Status "0" means success. Any other status shows the server's "result" text. Bad
			// JSON or a missing key lands in the catch, which shows a generic failure message.
			if (jsonObject.getString("status").equals("0")) {
				Tools.showToast("密码重置成功", context);
				Intent intent = new Intent();
				intent.setClass(this, LoginAvtivity.class);
				startActivity(intent);
				finish();
			} else {
				String res = jsonObject.getString("result");
				Tools.showToast("密码重置失败," + res, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tools.showToast("密码重置失败", context);
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Replies are matched by method name, ignoring case, and true is returned for every
		// method.
		if ("GetEmpPass".equalsIgnoreCase(method)) {
			dealGetEmpPass(jsonStr);
		}
		return true;
	}
}
