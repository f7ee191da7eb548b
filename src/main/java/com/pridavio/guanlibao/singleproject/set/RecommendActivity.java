/*
 * A share screen with a back bar and four share rows. The back bar only finishes the activity, and
 * the four row listeners have empty bodies.
 */
package com.pridavio.guanlibao.singleproject.set;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridavio.guanlibao.singleproject.R;

public class RecommendActivity extends Activity {
	LinearLayout rel_fanhui;
	RelativeLayout rel_weibo, rel_weixin, rel_weixin_friends, rel_duanxin;
	private Context context = this;

	String contentUrl = "http://www.app.example/download/index.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		initView();
		rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the settings screens, this back bar has no chat relaunch and no custom
				// fade transition.
				RecommendActivity.this.finish();
			}
		});

	}

	private void initView() {
		rel_weibo = (RelativeLayout) findViewById(R.id.rel_weibo);
		rel_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		rel_weixin = (RelativeLayout) findViewById(R.id.rel_weixin);
		rel_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		rel_weixin_friends = (RelativeLayout) findViewById(R.id.rel_weixin_friends);
		rel_weixin_friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		rel_duanxin = (RelativeLayout) findViewById(R.id.rel_duanxin);
		rel_duanxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

}
