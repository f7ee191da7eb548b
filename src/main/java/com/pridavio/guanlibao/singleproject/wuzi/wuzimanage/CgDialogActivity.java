/*
 * Shows a two-button prompt after a purchase entry and reports the answer as a string on EventBus
 * tag "CG_TYPE", then closes. Cancel sends "2"; continue sends "3" when started with extra "shi" =
 * "jixu", and "1" otherwise.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @ClassName: CgDialogActivity
 * @Description: 物资采购 继续添加
 */
public class CgDialogActivity extends BaseActivity {
	/** 继续添加 */
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	/** 取消 */
	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;
	private String number;

	/** 采购类型 */
	String typecg;
	/** 是否继续输入 */
	String shi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cgdialog_activity);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// With no extras, getExtras returns null and the call throws, so "shi" falls back to "0",
		// and continue then sends "1".
		try {
			shi = getIntent().getExtras().getString("shi");
		} catch (Exception e) {
			shi = "0";
		}

	}

	@OnClick(R.id.tv_cancle)
	public void onCliclan(View v) {

		// 取消
		typecg = "2";
		mEventBus.post(typecg, "CG_TYPE");
		finish();
	}

	@OnClick(R.id.tv_add)
	public void onAdd(View v) {

		if (shi.equals("jixu")) {
			typecg = "3";
		} else {
			typecg = "1";
		}

		mEventBus.post(typecg, "CG_TYPE");
		// 继续添加
		finish();
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		return true;
	}

}
