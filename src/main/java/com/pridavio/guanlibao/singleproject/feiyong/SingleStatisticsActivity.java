/*
 * Shows a finance statistics page by loading an HTML file bundled in the app's assets into a
 * WebView that has gone through the shared setup. Links tapped inside it open in the same view,
 * and no server requests are made, so onRecvData has nothing to handle.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SingleStatisticsActivity extends BaseActivity {

	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	
	@ViewInject(R.id.webview)
	private WebView webview;
	
	private Context ct;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_project_statitics);
		ViewUtils.inject(this);
		
		ct = this;
		
		TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("财务统计");
		
		ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initWebView();
		
	}
	
	/**
	 * 初始化webview
	 */
	private void initWebView() {
		
		Utils.initWebView(webview);
		
		// 本地assets地址
		String url = "file:///android_asset/h5/html/test.html";		
		webview.loadUrl(url);
		// Loading the URL itself and returning true keeps every tapped link inside this WebView
		// instead of handing it to another app.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		
		// This screen sends no requests, so replies are ignored and treated as handled.
		return true;
	}

	
}
