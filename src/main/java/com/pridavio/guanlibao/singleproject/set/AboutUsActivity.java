package com.pridavio.guanlibao.singleproject.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.ServiceActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于我们：the app's name and the version installed, with the ways to the recommend screen and
 * the user agreement.
 */
public class AboutUsActivity extends BaseActivity {
	@ViewInject(R.id.tv_app_name)
	private TextView tv_app_name;
	@ViewInject(R.id.tv_version)
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		ViewUtils.inject(this);
		tv_app_name.setText(getString(R.string.app_name));
		tv_version.setText("当前版本  " + Utils.getVersion(this));
	}

	@OnClick(R.id.rel_fanhui)
	public void onBack(View view) {
		finish();
	}

	/** 推荐给朋友：the recommend screen, which nothing else opens. */
	@OnClick(R.id.rl_recommend)
	public void onRecommend(View view) {
		startActivity(new Intent(this, RecommendActivity.class));
	}

	/** 用户协议：the user agreement page, which nothing else opens. */
	@OnClick(R.id.rl_agreement)
	public void onAgreement(View view) {
		startActivity(new Intent(this, ServiceActivity.class));
	}

	/**
	 * Nothing is sent from this screen.
	 */
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		return true;
	}
}
