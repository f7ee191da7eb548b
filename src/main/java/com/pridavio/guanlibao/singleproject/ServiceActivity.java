/*
 * Shows a web page in a WebView with JavaScript enabled, zoom turned off and a single-column
 * layout. Tapping the back bar closes the screen with a slide-out animation.
 */
package com.pridavio.guanlibao.singleproject;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.common.http.HttpTaskManager;

public class ServiceActivity extends BaseActivity{
	RelativeLayout rel_fanhui;
	WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.srvice);
		rel_fanhui= (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				ServiceActivity.this.finish();
				// overridePendingTransition right after finish sets the exit animation for this
				// close.
				ServiceActivity.this.overridePendingTransition(R.anim.anim_old,
						R.anim.anim_outtotop);
			}
		});
		
		webview=(WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings(); 
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false); 
	   // The address goes through HttpTaskManager.serverUrl before it is loaded.
	   webview.loadUrl(HttpTaskManager.serverUrl("https://agreement.example:7080/wap/UserAgreement.aspx"));
	}
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		return false;
	}
}
