/*
 * Shows the companies passed in the launching Intent and, when one is picked, either logs in to it
 * or moves on to setting a new password, depending on the "flag" extra. A login sends an EmpLogin
 * request through sendData. The reply comes back through onRecvData, which routes it by method
 * name to dealEmpLogin and then to jsonDecode. On success jsonDecode copies the employee, role and
 * check-in settings into MyApplication and SharedDataUtil, then opens MainActivity. When
 * versiontype is "0" and the user is a manager, a dialog comes first; its r1 choice sends
 * UpdateVersionType and waits for dealUpdateVersionType before continuing.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.common.qiniu.PasswordUtil;
import com.common.util.Logs;
import com.common.util.Preferences;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.adapter.CompanyListAdapter;
import com.pridavio.guanlibao.singleproject.bean.CompanyBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyListAvtivity extends BaseActivity {
	@ViewInject(R.id.rel_fanhui)
	private LinearLayout rel_fanhui;
	@ViewInject(R.id.listview)
	private ListView listview;
	private ArrayList<CompanyBean> companys;
	private Context context = this;
	private CompanyListAdapter companyListAdapter;

	private String flag = "";// 登录（login）还是找回密码（fetchPass）后进入的公司列表界面
	private String phone;
	private String pass;
	private String yzm = "";// 找回密码的验证码
	private String strr1 = "0";
	private String strr2 = "0";
	private MyApplication application;
	/**
	 * The chosen company code, kept between the EmpLogin request and its reply so that jsonDecode
	 * can store it in MyApplication and SharedDataUtil.
	 */
	private String companyCode;
	/**
	 * Not used here except to be passed on unchanged to NewPassActivity.
	 */
	String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companys);
		ViewUtils.inject(this);
		application = MyApplication.getInstance();
		companys = getIntent().getParcelableArrayListExtra("companys");
		// The launching Intent must carry extras, because getExtras() returns null when it has
		// none and this call would then throw.
		from = getIntent().getExtras().getString("from");
		phone = getIntent().getStringExtra("phone");
		pass = getIntent().getStringExtra("pass");
		yzm = getIntent().getStringExtra("yzm");
		flag = getIntent().getStringExtra("flag");
		// The back control returns to LoginAvtivity and finishes this screen instead of relying on
		// the back stack.
		rel_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(CompanyListAvtivity.this, LoginAvtivity.class);
				startActivity(intent);
				finish();
			}
		});

		companyListAdapter = new CompanyListAdapter(this, companys, flag);
		companyListAdapter
				.setOnEnterBtnPressListener(new CompanyListAdapter.OnEnterBtnPressListener() {

					@Override
					public void onEnterBtnPress(String code) {
						companyCode = code;
						// Any other flag value, including null, makes the button press do nothing.
						if ("login".equals(flag)) {
							EmpLogin(companyCode);
						} else if ("fetchPass".equals(flag)) {
							// This screen is not finished here, so going back from NewPassActivity
							// returns to the company list.
							Intent i = new Intent(CompanyListAvtivity.this,
									NewPassActivity.class);
							i.putExtra("code", companyCode);
							i.putExtra("from", from);
							i.putExtra("phone", phone);
							i.putExtra("yzm", yzm);
							startActivity(i);
						}
					}

				});
		listview.setAdapter(companyListAdapter);
	}

	/**
	 * Builds the login request with terminal "2" and the stored token. The reply arrives later in
	 * onRecvData under the method name "EmpLogin". If an exception is thrown while building the
	 * request, it is printed and no request is sent.
	 */
	private void EmpLogin(String __code) {
		try {
			HashMap<String, String> _request = new HashMap<String, String>();
			_request.put("op", "EmpLogin");
			_request.put("companycode", __code);
			_request.put("phone", phone);
			_request.put("pass", pass);
			_request.put("terminal", "2");
			_request.put("token", Preferences.getInstance(getApplicationContext())
					.getToken());
			sendData(_request, "EmpLogin", "post");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// json解析
	private void jsonDecode(String json) {
		// getString("status") throws when the key is missing, and that ends the whole method in
		// the catch below without any toast.
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			String t = Utils.getValue(jsonObject, "t");
			String u = Utils.getValue(jsonObject, "u");
			String versiontype = Utils.getValue(jsonObject, "versiontype");
			// The version type and server time are stored before the status is checked, so they
			// are updated even for a failed login.
			SharedDataUtil.setAppCategory(versiontype);
			SharedDataUtil.setServerTime(t);
			// "0" means success; any other status shows the server's "result" text as a toast.
			if (status.equals("0")) {

				SharedDataUtil.setLoginTime(System.currentTimeMillis() + "");

				JSONObject jsonObject2 = Utils.getObjectValue(jsonObject,
						"result");
				String employeeid = Utils
						.getValue(jsonObject2, "employeeid");
				String employeename = Utils.getValue(jsonObject2,
						"employeename");
				String hx_username = Utils.getValue(jsonObject2, "hx_username");
				String roleid = Utils.getValue(jsonObject2, "roleid");
				Utils.getValue(jsonObject2, "rolename");
				String companyGroupId = Utils.getValue(jsonObject2, "hx_groupid");
				String defaultboss = Utils.getValue(jsonObject2, "defaultboss");
				String defaultbossname = Utils.getValue(jsonObject2, "defaultbossname");
				String starttime = Utils.getValue(jsonObject2, "starttime");
				String endtime = Utils.getValue(jsonObject2, "endtime");
				String isManager = Utils.getValue(jsonObject2, "iscompanyadmin");
				String companyname = Utils.getValue(jsonObject2, "companyname");
				String hasEmployee = Utils.getValue(jsonObject2, "hasEmployee");
				String hasSetCheckPoint = Utils.getValue(jsonObject2, "hasSetCheckPoint");
				SharedDataUtil.setHasEmployee(hasEmployee);
				SharedDataUtil.setHasSetcheckpoint(hasSetCheckPoint);

				// 解密u值，最后进行sk匹配的用
				Utils.setSK(PasswordUtil.decrypt(u, employeeid + "_" + t));

				application.setUserid(employeeid);
				application.setEmployeename(employeename);
				application.setUserName(hx_username);
				application.setRoleid(roleid);
				application.setCompanycode(companyCode);
				application.setPass(pass);
				application.setLoginfrom("0");
				application.setIslogintrue("1");
				application.setPhone(phone);
				application.setCompanyGroupId(companyGroupId);
				application.setDefaultboss(defaultboss);
				application.setDefaultbossname(defaultbossname);
				// isManager becomes true only when iscompanyadmin is "1", compared without regard
				// to case.
				application.setIsManager("1".equalsIgnoreCase(isManager));
				application.setCompanyName(companyname);

				// A missing checkconfig array throws here, after the user fields above are already
				// written to the application, so the login stops half-applied with no screen
				// change.
				JSONArray jsonArray = jsonObject2
						.getJSONArray("checkconfig");
				// Only the first check-in configuration entry is used.
				JSONObject jsonObject3 = (JSONObject) jsonArray.opt(0);
				String checkin = Utils.getValue(jsonObject3, "checkin");
				String checkintime = Utils.getValue(jsonObject3,
						"checkintime");
				String checkout = Utils.getValue(jsonObject3, "checkout");
				String checkouttime = Utils.getValue(jsonObject3,
						"checkouttime");
				String shake = Utils.getValue(jsonObject3, "shake");
				String sounds = Utils.getValue(jsonObject3, "sounds");
				String workday = Utils.getValue(jsonObject3, "workday");
				application.setDays(workday);
				application.setShake(shake);
				application.setSounds(sounds);
				application.setCheckin(checkin);
				application.setCheckout(checkout);
				application.setCheckintime(checkintime);
				application.setCheckouttime(checkouttime);

				SharedDataUtil.setNormalCompanyId(companyCode);
				SharedDataUtil.setNormalUserAccount(phone);

				SharedDataUtil.setPunchStartTime(Utils
						.formatTimeHHMM(starttime));
				SharedDataUtil.setPunchEndTime(Utils
						.formatTimeHHMM(endtime));

				// versiontype "0" with a manager shows the dialog; every other combination goes
				// straight to MainActivity.
				if ("0".equals(versiontype)) {
					if (application.isManager()) {//弹对话框
						showDlgAction.showLoginDialog(new MyOnClickListpeople());
					} else {
						Intent intent = new Intent();
						intent.setClass(CompanyListAvtivity.this,
								MainActivity.class);
						// NEW_TASK together with CLEAR_TASK empties the task, so Back from
						// MainActivity cannot return to this list or the login screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						CompanyListAvtivity.this.finish();
						overridePendingTransition(R.anim.fade_in,
								R.anim.fade_out);
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(CompanyListAvtivity.this,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					CompanyListAvtivity.this.finish();
					overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out);
				}
			} else {
				Toast.makeText(CompanyListAvtivity.this,
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty reply and a reply without a status each show a different toast and stop. Otherwise
	 * the parsed object is turned back into text and handed to jsonDecode, which parses it again.
	 */
	private void dealEmpLogin(String __json) {
		try {

			if (__json == null || TextUtils.isEmpty(__json)) {
				Utils.showToast(CompanyListAvtivity.this, "获取数据失败，请检查网络连接");
				return;
			}

			JSONObject _result = new JSONObject(__json);
			String _state = Utils.getValue(_result, "status");
			if (TextUtils.isEmpty(_state)) {
				Utils.showToast(CompanyListAvtivity.this, "没有网络连接");
				return;
			}
			jsonDecode(_result.toString());

		} catch (Exception _e) {
			Logs.p(_e);
		}
	}

	/**
	 * Handles taps in the manager dialog; only the r1 view reacts. It marks the choice, switches
	 * the icon and asks the server to set versiontype "1" for the company already stored in the
	 * application.
	 */
	class MyOnClickListpeople implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.r1:
				strr1 = "1";
				// findViewById on v searches only v's own subtree, so img1 must sit inside the r1
				// view.
				ImageView img1 = (ImageView) v.findViewById(R.id.img1);
				img1.setImageResource(R.drawable.icon_colleague_select);
				HashMap<String, String> _request = new HashMap<String, String>();
				_request.put("op", "UpdateVersionType");
				_request.put("companycode", application.getCompanycode());
				_request.put("versiontype", "1");
				sendData(_request, "UpdateVersionType", "post");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * A null or malformed reply throws inside the try block and is only printed, which leaves the
	 * dialog open.
	 */
	private void dealUpdateVersionType(String __json) {

		try {
			JSONObject _result = new JSONObject(__json);
			String _state = _result.getString("status");
			if (_state.equals("0")) {
				showDlgAction.dismiss();
				Intent _intent = new Intent();
				_intent.setClass(context, MainActivity.class);
				_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(_intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				Tools.showToast(_result.getString("result"), context);
			}

		} catch (Exception _e) {
			_e.printStackTrace();
		}

	}

	/**
	 * Method names are matched without regard to case, other names are ignored, and true is
	 * returned in every case.
	 */
	@Override
	public boolean onRecvData(String __json, String __method) {

		if ("EmpLogin".equalsIgnoreCase(__method)) {
			dealEmpLogin(__json);
		} else if ("UpdateVersionType".equalsIgnoreCase(__method)) {
			dealUpdateVersionType(__json);
		}
		return true;
	}
}
