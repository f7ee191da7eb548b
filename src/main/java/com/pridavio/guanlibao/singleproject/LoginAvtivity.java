/*
 * Logs an employee in and starts password recovery. Both are requests through the inherited
 * sendData, and their replies come back to onRecvData, which routes them by method name to one of
 * three handlers. A login reply with status 0 is stored in MyApplication and SharedDataUtil and
 * leads to MainActivity, or first to a version dialog for a manager whose versiontype is "0".
 * Status 2 hands the company list, the phone and the password to CompanyListAvtivity. The recovery
 * path fetches a verify code, asks for it in a dialog, and then picks NewPassActivity or the
 * company list by how many companies the reply names.
 */
package com.pridavio.guanlibao.singleproject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.qiniu.PasswordUtil;
import com.common.util.Logs;
import com.common.util.Preferences;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.bean.CompanyBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录：phone and password. A phone that belongs to several companies gets the company choice
 * (CompanyListAvtivity, flag "login"); the forgotten password asks the server for a verify code
 * and goes on to NewPassActivity (or to the company choice, flag "fetchPass").
 */
public class LoginAvtivity extends BaseActivity {
	@ViewInject(R.id.edt_phone)
	private EditText edt_phone;
	@ViewInject(R.id.edt_pass)
	private EditText edt_pass;
	private Context context = this;
	private MyApplication application;

	/**
	 * Set from the inputs on each button press and read again when the reply arrives, in
	 * loginSuccess, in fetchPass and in the extras for the company list.
	 */
	private String phone = "";
	private String pass = "";
	private String companyCode = "";
	/** 找回密码时，codetype 由 NewPassActivity 按 from 取 "1" */
	private static final String FROM_LOGIN = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_large);
		ViewUtils.inject(this);
		application = MyApplication.getInstance();
		// 上次登录的手机号
		String account = SharedDataUtil.getNormalUserAccount();
		if (!TextUtils.isEmpty(account)) {
			edt_phone.setText(account);
			edt_phone.setSelection(account.length());
		}
	}

	@OnClick(R.id.btn_login)
	public void onLogin(View view) {
		// The phone is trimmed, but the password is sent exactly as typed, spaces included.
		phone = edt_phone.getText().toString().trim();
		pass = edt_pass.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Tools.showToast("请输入手机号", context);
		} else if (TextUtils.isEmpty(pass)) {
			Tools.showToast("请输入密码", context);
		} else {
			EmpLogin();
		}
	}

	/**
	 * 忘记密码：the phone typed above gets a verify code; with it the password is reset in
	 * NewPassActivity.
	 */
	@OnClick(R.id.tv_forget_pass)
	public void onForgetPass(View view) {
		phone = edt_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Tools.showToast("请输入手机号", context);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetVerifyCode");
		params.put("phone", phone);
		// Sent as a get; the reply comes back to onRecvData under the method name GetVerifyCode.
		sendData(params, "GetVerifyCode", "get");
	}

	private void EmpLogin() {
		HashMap<String, String> _request = new HashMap<String, String>();
		_request.put("op", "EmpLogin");
		_request.put("phone", phone);
		_request.put("pass", pass);
		_request.put("terminal", "2");
		// The token is read from Preferences at each login; this activity does not keep it.
		_request.put("token", Preferences.getInstance(getApplicationContext()).getToken());
		sendData(_request, "EmpLogin", "post");
	}

	private void dealEmpLogin(String __json) {
		try {
			// A null or empty reply is reported as a network failure before any parsing; a reply
			// with no status gets a separate no-connection toast.
			if (__json == null || TextUtils.isEmpty(__json)) {
				Utils.showToast(context, "获取数据失败，请检查网络连接");
				return;
			}
			JSONObject _result = new JSONObject(__json);
			String _state = Utils.getValue(_result, "status");
			if (TextUtils.isEmpty(_state)) {
				Utils.showToast(context, "没有网络连接");
				return;
			}
			// Status 0 logs in and 2 means the phone has several companies; any other status shows
			// the reply's result text as the message.
			if ("0".equals(_state)) {
				loginSuccess(_result);
			} else if ("2".equals(_state)) {
				// 该手机号属于多个公司：选择公司后再登录
				Intent intent = new Intent(context, CompanyListAvtivity.class);
				// Passes the parsed companies with the phone, the typed password, an empty yzm and
				// flag "login"; this activity stays on the back stack.
				intent.putParcelableArrayListExtra("companys",
						readCompanys(Utils.getArrayValue(_result, "result")));
				intent.putExtra("from", FROM_LOGIN);
				intent.putExtra("phone", phone);
				intent.putExtra("pass", pass);
				intent.putExtra("yzm", "");
				intent.putExtra("flag", "login");
				startActivity(intent);
			} else {
				Tools.showToast(Utils.getValue(_result, "result"), context);
			}
		} catch (Exception _e) {
			// Any parse or storage failure, including one thrown inside loginSuccess, is only
			// logged, and the user sees no message.
			Logs.p(_e);
		}
	}

	private ArrayList<CompanyBean> readCompanys(JSONArray ja) {
		ArrayList<CompanyBean> companys = new ArrayList<CompanyBean>();
		// Entries that are not JSON objects are skipped, so the list may be shorter than the
		// array.
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			CompanyBean company = new CompanyBean();
			company.setCompanyCode(Utils.getValue(jo, "companycode"));
			company.setCompanyName(Utils.getValue(jo, "companyname"));
			company.setBoss(Utils.getValue(jo, "boss"));
			company.setProvinceName(Utils.getValue(jo, "provincename"));
			company.setCityName(Utils.getValue(jo, "cityname"));
			companys.add(company);
		}
		return companys;
	}

	/**
	 * The same as CompanyListAvtivity does for a successful login; the company code is the one
	 * the reply names.
	 */
	private void loginSuccess(JSONObject jsonObject) throws Exception {
		// t and u sit at the top level of the reply, while the employee data sits under result.
		String t = Utils.getValue(jsonObject, "t");
		String u = Utils.getValue(jsonObject, "u");
		String versiontype = Utils.getValue(jsonObject, "versiontype");
		SharedDataUtil.setAppCategory(versiontype);
		SharedDataUtil.setServerTime(t);
		// The login time is the device clock in milliseconds, stored as text next to the server's
		// t.
		SharedDataUtil.setLoginTime(System.currentTimeMillis() + "");

		JSONObject jsonObject2 = Utils.getObjectValue(jsonObject, "result");
		String employeeid = Utils.getValue(jsonObject2, "employeeid");
		String employeename = Utils.getValue(jsonObject2, "employeename");
		String hx_username = Utils.getValue(jsonObject2, "hx_username");
		String roleid = Utils.getValue(jsonObject2, "roleid");
		String companyGroupId = Utils.getValue(jsonObject2, "hx_groupid");
		String defaultboss = Utils.getValue(jsonObject2, "defaultboss");
		String defaultbossname = Utils.getValue(jsonObject2, "defaultbossname");
		String starttime = Utils.getValue(jsonObject2, "starttime");
		String endtime = Utils.getValue(jsonObject2, "endtime");
		String isManager = Utils.getValue(jsonObject2, "iscompanyadmin");
		String companyname = Utils.getValue(jsonObject2, "companyname");
		String hasEmployee = Utils.getValue(jsonObject2, "hasEmployee");
		String hasSetCheckPoint = Utils.getValue(jsonObject2, "hasSetCheckPoint");
		companyCode = Utils.getValue(jsonObject2, "companycode");
		SharedDataUtil.setHasEmployee(hasEmployee);
		SharedDataUtil.setHasSetcheckpoint(hasSetCheckPoint);

		// 解密u值，最后进行sk匹配的用
		Utils.setSK(PasswordUtil.decrypt(u, employeeid + "_" + t));

		// Each setter stores the field and writes it to MyApplication's preferences file. The
		// reminder services later read days, shake, sounds, checkin, checkout and the two times
		// set below.
		application.setUserid(employeeid);
		application.setEmployeename(employeename);
		application.setUserName(hx_username);
		application.setRoleid(roleid);
		application.setCompanycode(companyCode);
		application.setPass(pass);
		// loginfrom "0" and islogintrue "1" are the values that MyApplication's field notes give
		// for an ordinary, completed login.
		application.setLoginfrom("0");
		application.setIslogintrue("1");
		application.setPhone(phone);
		application.setCompanyGroupId(companyGroupId);
		application.setDefaultboss(defaultboss);
		application.setDefaultbossname(defaultbossname);
		application.setIsManager("1".equalsIgnoreCase(isManager));
		application.setCompanyName(companyname);

		// Only the first checkconfig entry is read. Its workday string is the comma list of
		// weekday numbers that AttendanceRemindService.remind searches for today, for example
		// "1,2,3,4,5" for Monday to Friday.
		JSONArray jsonArray = Utils.getArrayValue(jsonObject2, "checkconfig");
		JSONObject jsonObject3 = jsonArray.optJSONObject(0);
		application.setDays(Utils.getValue(jsonObject3, "workday"));
		application.setShake(Utils.getValue(jsonObject3, "shake"));
		application.setSounds(Utils.getValue(jsonObject3, "sounds"));
		application.setCheckin(Utils.getValue(jsonObject3, "checkin"));
		application.setCheckout(Utils.getValue(jsonObject3, "checkout"));
		application.setCheckintime(Utils.getValue(jsonObject3, "checkintime"));
		application.setCheckouttime(Utils.getValue(jsonObject3, "checkouttime"));

		SharedDataUtil.setNormalCompanyId(companyCode);
		SharedDataUtil.setNormalUserAccount(phone);
		SharedDataUtil.setPunchStartTime(Utils.formatTimeHHMM(starttime));
		SharedDataUtil.setPunchEndTime(Utils.formatTimeHHMM(endtime));

		// 版本类型为"0"时，管理员先选择版本
		if ("0".equals(versiontype) && application.isManager()) {
			// The dialog's click listener sends UpdateVersionType, and goMain waits for that reply
			// in dealUpdateVersionType.
			showDlgAction.showLoginDialog(new MyOnClickListpeople());
		} else {
			goMain();
		}
	}

	private void goMain() {
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK with CLEAR_TASK empties the task, so Back from the main screen does not reach
		// the login or the guide.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * The version dialog: r1 sets version type "1" for the company.
	 */
	class MyOnClickListpeople implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.r1:
				// v is the clicked r1 row, so img1 is looked up inside it and marked as chosen
				// before the request goes out.
				ImageView img1 = (ImageView) v.findViewById(R.id.img1);
				img1.setImageResource(R.drawable.icon_colleague_select);
				HashMap<String, String> _request = new HashMap<String, String>();
				_request.put("op", "UpdateVersionType");
				// Uses the company code that loginSuccess has just stored.
				_request.put("companycode", application.getCompanycode());
				_request.put("versiontype", "1");
				sendData(_request, "UpdateVersionType", "post");
				break;
			default:
				break;
			}
		}
	}

	private void dealUpdateVersionType(String __json) {
		try {
			JSONObject _result = new JSONObject(__json);
			if ("0".equals(Utils.getValue(_result, "status"))) {
				// Only on success is the local category changed to "1" and the dialog closed; on
				// failure the dialog stays open and the server's message is shown.
				SharedDataUtil.setAppCategory("1");
				showDlgAction.dismiss();
				goMain();
			} else {
				Tools.showToast(Utils.getValue(_result, "result"), context);
			}
		} catch (Exception _e) {
			_e.printStackTrace();
		}
	}

	/**
	 * The verify code goes to the phone; it is typed in a dialog (filled in when the reply carries
	 * it), then the password is reset for the phone's company, or the company is chosen first.
	 */
	private void dealGetVerifyCode(String __json) {
		try {
			JSONObject _result = new JSONObject(__json);
			// A status other than 0 shows the reply's result text and opens no dialog.
			if (!"0".equals(Utils.getValue(_result, "status"))) {
				Tools.showToast(Utils.getValue(_result, "result"), context);
				return;
			}
			final ArrayList<CompanyBean> companys = readCompanys(Utils.getArrayValue(_result,
					"companys"));
			final EditText edt_yzm = new EditText(context);
			edt_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
			edt_yzm.setHint("请输入验证码");
			edt_yzm.setText(Utils.getValue(_result, "verifycode"));
			new AlertDialog.Builder(context).setTitle("验证码已发送至" + phone).setView(edt_yzm)
					.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An empty code only shows a toast. The positive button closes the
							// dialog anyway, so another press of forget password is needed to try
							// again.
							String yzm = edt_yzm.getText().toString().trim();
							if (TextUtils.isEmpty(yzm)) {
								Tools.showToast("请输入验证码", context);
							} else {
								fetchPass(companys, yzm);
							}
						}
					}).setNegativeButton("取消", null).show();
		} catch (Exception _e) {
			Logs.p(_e);
		}
	}

	private void fetchPass(ArrayList<CompanyBean> companys, String yzm) {
		// One company goes straight to NewPassActivity with its code. Several go to the company
		// list with flag "fetchPass" and an empty password, and none means the phone is not
		// registered; for example, a reply with two companies opens the list.
		if (companys.size() == 1) {
			Intent i = new Intent(context, NewPassActivity.class);
			i.putExtra("code", companys.get(0).getCompanyCode());
			i.putExtra("from", FROM_LOGIN);
			i.putExtra("phone", phone);
			i.putExtra("yzm", yzm);
			startActivity(i);
		} else if (companys.size() > 1) {
			Intent intent = new Intent(context, CompanyListAvtivity.class);
			intent.putParcelableArrayListExtra("companys", companys);
			intent.putExtra("from", FROM_LOGIN);
			intent.putExtra("phone", phone);
			intent.putExtra("pass", "");
			intent.putExtra("yzm", yzm);
			intent.putExtra("flag", "fetchPass");
			startActivity(intent);
		} else {
			Toast.makeText(context, "该手机号未注册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onRecvData(String __json, String __method) {
		// Method names are compared without case; an unknown name is ignored, and every reply
		// returns true.
		if ("EmpLogin".equalsIgnoreCase(__method)) {
			dealEmpLogin(__json);
		} else if ("UpdateVersionType".equalsIgnoreCase(__method)) {
			dealUpdateVersionType(__json);
		} else if ("GetVerifyCode".equalsIgnoreCase(__method)) {
			dealGetVerifyCode(__json);
		}
		return true;
	}
}
