/*
 * Edit form for an existing work item that returns its values to the caller as an activity result.
 * It extends plain Activity and is filled from the intent, with trailing zeros trimmed from fee
 * and count. Saving checks the three fields in order, multiplies fee by count as BigDecimal, and
 * returns all values with result code 4.
 */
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

import java.math.BigDecimal;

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
	
	/**
	 * Held as a field so the click listener can show toasts.
	 */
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
		// The intent must carry extras with "fee" and "count", since contains() is called on both
		// strings.
		detailid = getIntent().getExtras().getString("detailid");
		tv_name.setText(getIntent().getExtras().getString("name"));
		String fee = getIntent().getExtras().getString("fee");
		// Drops trailing zeros only: "12.50" becomes "12.5" and "12.00" becomes "12".
		if (fee.contains(".")) {
			// Values without a dot are left as given, so "100" stays "100".
			fee = new BigDecimal(fee).stripTrailingZeros().toPlainString();
		}
		edt_fee.setText(fee);
		String count = getIntent().getExtras().getString("count");
		// Same trimming as fee: "3.00" becomes "3", "2.50" becomes "2.5".
		if (count.contains(".")) {
			count = new BigDecimal(count).stripTrailingZeros().toPlainString();
		}
		edt_count.setText(count);
		position = getIntent().getExtras().getString("position");
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first empty field, in the order name, fee, count, gets a toast.
				if (TextUtils.isEmpty(tv_name.getText().toString())) {
					Tools.showToast("请输入分项名称", context);
				}else if (TextUtils.isEmpty(edt_fee.getText().toString())) {
					Tools.showToast("请输入单价", context);
				}else if (TextUtils.isEmpty(edt_count.getText().toString())) {
					Tools.showToast("请输入数量", context);
				}else {
					// The product is decimal arithmetic: fee 12.5 and count 4 give "50.0".
					BigDecimal fe = new BigDecimal(edt_fee.getText().toString());
					BigDecimal coun = new BigDecimal(edt_count.getText().toString());
					// toPlainString keeps the total in plain digits rather than exponent form.
					String fee_coun = fe.multiply(coun).toPlainString();
					Intent intent = new Intent();
					intent.putExtra("tv_name", tv_name.getText().toString());
					// The raw field text is returned, not the trimmed or parsed value.
					intent.putExtra("fee", edt_fee.getText().toString());
					intent.putExtra("count", edt_count.getText().toString());
					intent.putExtra("fee_count", fee_coun);
					intent.putExtra("detailid", detailid);
					intent.putExtra("position", position);
					// Unlike EditFenxiang, there is only one mode, so the code is always 4.
					setResult(4, intent);
					finish();
				}
			}
		});
		
	}
}
