/*
 * Sends user feedback. onSubmit refuses empty text and posts AddFeedBack with the user and the
 * company. dealAddFeedBack closes the screen when the server accepts it, or shows the server's
 * message otherwise.
 */
package com.pridavio.guanlibao.singleproject.set;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
 * 意见反馈：the text typed is sent to the server.
 */
public class FeedBackActivity extends BaseActivity {
	@ViewInject(R.id.edt_content)
	private EditText edt_content;
	private Context context = this;
	MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
	}

	@OnClick(R.id.rel_fanhui)
	public void onBack(View view) {
		finish();
	}

	@OnClick(R.id.btn_submit)
	public void onSubmit(View view) {
		String content = edt_content.getText().toString().trim();
		// The trimmed text is what gets checked, so a box holding only spaces counts as empty and
		// nothing is sent.
		if (TextUtils.isEmpty(content)) {
			Tools.showToast("请输入反馈内容", context);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "AddFeedBack");
		params.put("userid", application.getUserid());
		params.put("companycode", application.getCompanycode());
		params.put("content", content);
		sendData(params, "AddFeedBack", "post");
	}

	private void dealAddFeedBack(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if ("0".equals(Utils.getValue(jsonObject, "status"))) {
				Tools.showToast("提交成功，感谢您的反馈", context);
				finish();
			} else {
				// When the server refuses, the text stays in the box so it can be sent again.
				Tools.showToast(Utils.getValue(jsonObject, "result"), context);
			}
		} catch (Exception e) {
			// A reply that is not JSON is only printed, and no toast appears.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("AddFeedBack".equalsIgnoreCase(method)) {
			dealAddFeedBack(jsonStr);
		}
		// Any other tag is ignored, and true is returned in every case.
		return true;
	}
}
