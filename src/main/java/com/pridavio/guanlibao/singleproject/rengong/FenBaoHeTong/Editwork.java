package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Edits an existing item and always returns result code 4. It extends Activity directly, unlike
 * the other screens here.
 */
public class Editwork extends Activity {
	
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.returnbutton)
	private LinearLayout returnbutton;
	@ViewInject(R.id.edt_fee)
	private TextView edt_fee;

	@ViewInject(R.id.edt_count)
	private EditText edt_count;
	
	@ViewInject(R.id.fee_count)
	private EditText fee_count;
	
	@ViewInject(R.id.add)
	private TextView add;
	
	private Context context = this;
	String position = "";
	String detailid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_addwork);
		ViewUtils.inject(this);
		
		returnbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		detailid = getIntent().getExtras().getString("detailid");
		tv_name.setText(getIntent().getExtras().getString("name"));
		String fee = getIntent().getExtras().getString("fee");
		// Drops the last three characters when a dot is present, which assumes two decimals:
		// "12.50" becomes "12". This lets the value be parsed as an int later.
		if (fee.contains(".")) {
			fee = fee.substring(0, fee.length()-3);
		}
		edt_fee.setText(fee);
		String count = getIntent().getExtras().getString("count");
		// Same trimming as fee: "3.00" becomes "3".
		if (count.contains(".")) {
			count = count.substring(0, count.length()-3);
		}
		edt_count.setText(count);
		position = getIntent().getExtras().getString("position");
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(tv_name.getText().toString())) {
					Tools.showToast("请输入分项名称", context);
				}else if (TextUtils.isEmpty(edt_fee.getText().toString())) {
					Tools.showToast("请输入单价", context);
				}else if (TextUtils.isEmpty(edt_count.getText().toString())) {
					Tools.showToast("请输入数量", context);
				}else {
					// The product is int arithmetic: fee 12 and count 5 give "60".
					int fe = Integer.parseInt(edt_fee.getText().toString());
					int coun = Integer.parseInt(edt_count.getText().toString());
					String fee_coun = fe*coun+"";
					Intent intent = new Intent();
					intent.putExtra("tv_name", tv_name.getText().toString());
					intent.putExtra("fee", edt_fee.getText().toString());
					intent.putExtra("count", edt_count.getText().toString());
					intent.putExtra("fee_count", fee_coun);
					intent.putExtra("detailid", detailid);
					intent.putExtra("position", position);
					setResult(4, intent);
					finish();
				}
			}
		});
		
	}
}
