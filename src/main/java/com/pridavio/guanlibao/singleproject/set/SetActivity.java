/*
 * Shows the app settings menu: a version line, an upgrade entry, rows that open AboutUsActivity,
 * InstructionsActivity and FeedBackActivity, and a share row. onCreate injects the annotated views
 * and sets up back handling in the same way as ProjectBaseInfoActivity. It then fills the version
 * text from the stored new-version flag. Row clicks go through onClick, which starts another
 * screen or hands off to SharedUtil. The upgrade entry passes the check to UpdateManager, using a
 * listener that only dismisses the dialog.
 */
package com.pridavio.guanlibao.singleproject.set;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.common.util.SharedUtil;
import com.common.util.Tools;
import com.common.util.UpdateManager;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MainActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout rel_fanhui;
	RelativeLayout rl_about_us;
	RelativeLayout rl_handmenu;
	RelativeLayout rl_suggest;
	RelativeLayout rl_fenxiang;
	MyApplication application;
	@ViewInject(R.id.tv_version)
	private TextView tv_version;
	@ViewInject(R.id.tv_version_upgrade)private TextView tv_version_upgrade;
	@ViewInject(R.id.push_image2)private ImageView push_image2;
	
	private Context context = this;
	/**
	 * Read from the "chat" extra. When true, leaving this screen relaunches MainActivity as the
	 * only activity in a fresh task.
	 */
	private boolean isChat = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_new);
		// Must follow setContentView so the annotated fields and the @OnClick handler can be bound
		// to views in the layout.
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
		isChat = getIntent().getBooleanExtra("chat", false);
		getIntent();
		initView();
		rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isChat) {
					Intent intent = new Intent();
					intent.setClass(SetActivity.this, MainActivity.class);
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		// If the stored flag says a newer version exists, the upgrade text is shown. Otherwise the
		// version line shows the installed version from Utils.getVersion.
		if (SharedDataUtil.getHasNewVersion()){	//有新版本
			tv_version_upgrade.setVisibility(View.VISIBLE);
			tv_version.setText("有新版本  ");
		}else{
			tv_version.setText("当前版本  " + Utils.getVersion(this));
		}
		// The share row is bound here rather than in initView, but it uses the same onClick
		// switch.
		rl_fenxiang = (RelativeLayout) findViewById(R.id.rl_fenxiang);
		rl_fenxiang.setOnClickListener(this);
	}
	@OnClick(R.id.btn_set_version_upgrade)public void onVersionUpgrade(View view){
		UpdateManager manager = new UpdateManager(this);
		manager.checkUpdate(onDismissListener);
	}
	private DialogInterface.OnClickListener onDismissListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same logic as the back bar. Returning true consumes the key, so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isChat) {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		rl_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
		rl_suggest.setOnClickListener(this);
		rl_handmenu = (RelativeLayout) findViewById(R.id.rl_handmenu);
		rl_handmenu.setOnClickListener(this);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_about_us.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_about_us:
			Intent intent3 = new Intent(this, AboutUsActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_handmenu:
			Intent intent2 = new Intent(this, InstructionsActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_suggest:
			Intent intent1 = new Intent(this, FeedBackActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_fenxiang:
			// The platforms are configured with the address first, and the image is set
			// afterwards.
			SharedUtil shareUtil = new SharedUtil(SetActivity.this);
	        String contentUrl = "http://www.app.example";
	        shareUtil.configPlatforms(contentUrl);
	        shareUtil.setShareContent(R.drawable.ic_share);
			break;
			default:
				break;
		}

	}
	 /**
	  * A status of "3" starts the update check, while "0" or a negative value shows the up-to-date
	  * toast. A non-numeric status throws, and the exception is only printed.
	  */
	 private void jsonDecodeForAndroid(String jsonContent) {
	        try {
	            JSONObject jo_root = new JSONObject(jsonContent);
	            String status = jo_root.getString("status");
	            if(!status.equals("0") && Integer.valueOf(status) > 0){
	                UpdateManager manager = new UpdateManager(this);
	                manager.checkUpdate(onDismissListener);
	            } else{
					Tools.showToast("已经是最新版本", this);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	/**
	 * Every reply is accepted and ignored, so network results never change this screen.
	 */
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		return true;
	}
}
