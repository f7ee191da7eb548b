/*
 * Shows a WebView that loads the address passed in the launching Intent's "url" extra; the return
 * button just finishes the activity.
 */
package com.pridavio.guanlibao.singleproject.function.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.pridavio.guanlibao.singleproject.R;

/**
 * 加载网页的activity
 */
public class FileWebViewActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.filewebview);
		
		this.findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		WebView webview = (WebView)this.findViewById(R.id.webview);
		// The launching Intent must carry extras, because getExtras() returns null when there are
		// none and this call then throws.
		webview.loadUrl(getIntent().getExtras().getString("url"));
	}
}
