/*
 * Displays one staff member's details read entirely from the launching intent's extras, with no
 * network request. onCreate fills the name, department, phone, email and QQ fields, and each
 * missing extra falls back to an empty string. It loads the avatar only when a logo URL is given.
 * The phone number is kept in a field, so the call and SMS buttons use the same number shown on
 * screen.
 */
package com.pridavio.guanlibao.singleproject.manage.staff;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 员工详情：one staff member as the list that opens it passes them (extras "employeename",
 * "phone", "deptname", "logo", "email", "qq"), with a call and a text message button.
 */
public class StaffDetail extends BaseActivity {
	@ViewInject(R.id.rc_iv_logo)
	private RoundCornerImageView rc_iv_logo;
	@ViewInject(R.id.tv_logo_name)
	private TextView tv_logo_name;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_deptname)
	private TextView tv_deptname;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_email)
	private TextView tv_email;
	@ViewInject(R.id.tv_qq)
	private TextView tv_qq;

	private Context context = this;
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_detail);
		ViewUtils.inject(this);
		// getExtras returns null when the intent carries no extras; an empty Bundle lets every
		// lookup below fall back to its default instead of failing.
		Bundle b = getIntent().getExtras();
		if (b == null) {
			b = new Bundle();
		}
		String employeename = b.getString("employeename", "");
		phone = b.getString("phone", "");
		String logo = b.getString("logo", "");
		// An empty name shows the placeholder here, but the avatar letter below stays blank for
		// it.
		tv_name.setText(TextUtils.isEmpty(employeename) ? "无名" : employeename);
		tv_deptname.setText(b.getString("deptname", ""));
		tv_phone.setText(phone);
		tv_email.setText(b.getString("email", ""));
		tv_qq.setText(b.getString("qq", ""));
		// 默认头像上显示名字的最后一个字
		if (!TextUtils.isEmpty(logo) && logo.contains("noface_") && !TextUtils.isEmpty(employeename)) {
			// For a noface_ logo and a name of "张三", substring(length - 1) gives "三". The
			// empty-name check above keeps substring from getting index -1.
			tv_logo_name.setText(employeename.substring(employeename.length() - 1));
		} else {
			// Cleared in every other case, so no letter overlays a real photo.
			tv_logo_name.setText("");
		}
		// Without a logo the image view keeps whatever its layout sets.
		if (!TextUtils.isEmpty(logo)) {
			Utils.loadImage(context, rc_iv_logo, logo);
		}
	}

	@OnClick(R.id.rel_fanhui)
	public void onBack(View view) {
		finish();
	}

	@OnClick(R.id.iv_phone)
	public void onCall(View view) {
		// phone may be "" when the extra was missing; it is passed on as is.
		Tools.call(phone, context);
	}

	@OnClick(R.id.iv_sms)
	public void onSms(View view) {
		Tools.doSendSMSTo(context, phone, "");
	}

	/**
	 * Nothing is sent from this screen.
	 */
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		return true;
	}
}
