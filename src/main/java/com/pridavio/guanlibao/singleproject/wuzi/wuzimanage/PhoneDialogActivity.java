/*
 * Shows a confirm dialog for calling the phone number passed in the "number" extra. Confirming
 * starts an ACTION_CALL intent, which needs the CALL_PHONE permission, and cancel just closes the
 * dialog.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PhoneDialogActivity extends BaseActivity {
@ViewInject(R.id.tv_add)
private TextView tv_add;
@ViewInject(R.id.tv_cancle)
private TextView tv_cancle;
private String number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.phonedialog_activity);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		number= getIntent().getExtras().getString("number");
	}
	
	
	@OnClick(R.id.tv_cancle)
	public void onCliclan(View v){
		finish();
	}
	
	@OnClick(R.id.tv_add)
	public void onAdd(View v){
		// The number is added to "tel:" as it is, so whatever format the caller passed is what
		// gets dialled.
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
		startActivity(intent);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes the dialog when the user comes back to it, e.g. after the call screen.
		finish();
	}
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		return true;
	}

}
