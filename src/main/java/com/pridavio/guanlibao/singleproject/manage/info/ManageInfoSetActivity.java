/*
 * Shows the company code and name from the shared application state and lets a manager rename the
 * company. onCreate fills both fields. For a non-manager it disables the name field and hides the
 * save button. onSave trims the name, refuses empty input and posts an UpdateCompanyName request.
 * onRecvData routes the reply labelled with that method to dealUpdateCompanyName, which copies the
 * saved name into the application state only when the status is "0". The companyname field carries
 * the submitted value from onSave to the reply handler.
 */
package com.pridavio.guanlibao.singleproject.manage.info;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.Logs;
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
 * 企业信息：the company's code and name; the admin changes the name here.
 */
public class ManageInfoSetActivity extends BaseActivity {
	@ViewInject(R.id.tv_companycode)
	private TextView tv_companycode;
	@ViewInject(R.id.edt_companyname)
	private EditText edt_companyname;
	@ViewInject(R.id.btn_save)
	private Button btn_save;

	private Context context = this;
	private MyApplication application;
	/**
	 * Holds the name last submitted, so the reply handler stores exactly what was sent rather than
	 * what the field holds when the reply comes.
	 */
	private String companyname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage__info_set);
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
		tv_companycode.setText(application.getCompanycode());
		edt_companyname.setText(application.getCompanyName());
		// 只有管理员可以修改
		if (!application.isManager()) {
			edt_companyname.setEnabled(false);
			btn_save.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.rel_fanhui)
	public void onBack(View view) {
		finish();
	}

	@OnClick(R.id.btn_save)
	public void onSave(View view) {
		// Because of the trim, a name of only spaces counts as empty and is refused.
		companyname = edt_companyname.getText().toString().trim();
		if (TextUtils.isEmpty(companyname)) {
			Tools.showToast("请输入企业名称", context);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "UpdateCompanyName");
		params.put("companycode", application.getCompanycode());
		params.put("userid", application.getUserid());
		params.put("companyname", companyname);
		sendData(params, "UpdateCompanyName", "post");
	}

	private void dealUpdateCompanyName(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Any status other than "0", a missing one included, falls to the else branch and
			// shows the server's result text.
			if ("0".equals(Utils.getValue(jsonObject, "status"))) {
				application.setCompanyName(companyname);
				Tools.showToast("修改成功", context);
				finish();
			} else {
				Tools.showToast(Utils.getValue(jsonObject, "result"), context);
			}
		} catch (Exception e) {
			// A reply that is not valid JSON is only logged; the screen stays open and no toast
			// appears.
			Logs.p(e);
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("UpdateCompanyName".equalsIgnoreCase(method)) {
			dealUpdateCompanyName(jsonStr);
		}
		// Returns true for every method label, whether it was handled or not.
		return true;
	}
}
