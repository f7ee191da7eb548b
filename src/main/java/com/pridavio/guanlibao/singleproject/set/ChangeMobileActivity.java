/*
 * Changes the signed-in employee's login phone number. The current number is shown from the saved
 * account. onSubmit checks the new number and the password, then posts UpdateEmpPhone. When the
 * server accepts it, dealUpdateEmpPhone stores the new number.
 */
package com.pridavio.guanlibao.singleproject.set;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 更换手机号：the signed-in employee's login phone, changed after the password is confirmed.
 */
public class ChangeMobileActivity extends BaseActivity {
	@ViewInject(R.id.tv_old_phone)
	private TextView tv_old_phone;
	@ViewInject(R.id.edt_new_phone)
	private EditText edt_new_phone;
	@ViewInject(R.id.edt_pass)
	private EditText edt_pass;

	private Context context = this;
	private MyApplication application;
	private String oldPhone = "";
	/**
	 * The number is kept in a field so the reply handler stores exactly the number that was sent,
	 * even if the box has changed since.
	 */
	private String newPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_bandingnewphone);
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
		// 登录时保存的手机号
		oldPhone = SharedDataUtil.getNormalUserAccount();
		tv_old_phone.setText(oldPhone);
	}

	@OnClick(R.id.rel_fanhui)
	public void onBack(View view) {
		finish();
		// Leaves with the slide-down animation pair rather than the default transition.
		overridePendingTransition(R.anim.anim_old, R.anim.anim_outbottom);
	}

	@OnClick(R.id.btn_submit)
	public void onSubmit(View view) {
		newPhone = edt_new_phone.getText().toString().trim();
		// The password is not trimmed, so any spaces typed in it are sent as they are.
		String pass = edt_pass.getText().toString();
		if (TextUtils.isEmpty(newPhone)) {
			Tools.showToast("请输入新手机号", context);
		} else if (!Utils.isMobileNO(newPhone)) {
			Tools.showToast("请输入正确的手机号", context);
		} else if (newPhone.equals(oldPhone)) {
			Tools.showToast("新手机号与原手机号相同", context);
		} else if (TextUtils.isEmpty(pass)) {
			Tools.showToast("请输入登录密码", context);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("op", "UpdateEmpPhone");
			params.put("userid", application.getUserid());
			params.put("companycode", application.getCompanycode());
			params.put("phone", newPhone);
			params.put("pass", pass);
			sendData(params, "UpdateEmpPhone", "post");
		}
	}

	private void dealUpdateEmpPhone(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if ("0".equals(Utils.getValue(jsonObject, "status"))) {
				// Updates both the in-memory application and the saved account, which is where
				// onCreate reads the old number from.
				application.setPhone(newPhone);
				SharedDataUtil.setNormalUserAccount(newPhone);
				Tools.showToast("手机号修改成功", context);
				finish();
			} else {
				Tools.showToast(Utils.getValue(jsonObject, "result"), context);
			}
		} catch (Exception e) {
			// A reply that is not JSON is only logged, and the screen stays open.
			Logs.p(e);
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("UpdateEmpPhone".equalsIgnoreCase(method)) {
			dealUpdateEmpPhone(jsonStr);
		}
		return true;
	}
}
