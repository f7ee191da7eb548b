/*
 * Form for one sub-item's name, unit price and quantity that returns the computed total to the
 * calling screen as an activity result, with no server call. The "flag" extra picks the mode: "1"
 * pre-fills the fields and keeps position and detailid from the intent, while other values leave
 * the form empty. On save the required fields are checked in order, price and count are parsed as
 * BigDecimal and multiplied, and every value goes back in the result intent.
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;

public class EditFenxiang extends BaseActivity {
	
	@ViewInject(R.id.lin1)
	private LinearLayout lin1;
	
	@ViewInject(R.id.tv_name)
	private EditText tv_name;
	
	@ViewInject(R.id.returnbutton)
	private LinearLayout returnbutton;
	
	@ViewInject(R.id.edt_fee)
	private EditText edt_fee;

	@ViewInject(R.id.edt_count)
	private EditText edt_count;
	
	@ViewInject(R.id.fee_count)
	private EditText fee_count;
	
	@ViewInject(R.id.lin2)
	private LinearLayout lin2;
	
	@ViewInject(R.id.add)
	private TextView add;
	
	/**
	 * Kept as a field so the anonymous click listeners can pass it to Tools.showToast.
	 */
	private Context context = this;
	/**
	 * position and detailid stay "" in add mode, so the caller receives empty strings for them.
	 */
	String position = "";
	String flag = "0";
	String detailid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_fenxiang);
		ViewUtils.inject(this);
		
		returnbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The launching intent must carry extras, since getExtras() is used directly; a missing
		// "flag" key makes flag null, and no result code is then set on save.
		flag = getIntent().getExtras().getString("flag");
		if ("1".equals(flag)) {
			tv_name.setText(getIntent().getExtras().getString("name"));
			edt_fee.setText(getIntent().getExtras().getString("fee"));
			edt_count.setText(getIntent().getExtras().getString("count"));
			fee_count.setText(getIntent().getExtras().getString("fee_count"));
			position = getIntent().getExtras().getString("position");
			detailid = getIntent().getExtras().getString("detailid");
		}
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first empty field gets a toast, checked in the order name, price,
				// count.
				if (TextUtils.isEmpty(tv_name.getText().toString())) {
					Tools.showToast("请输入分项名称", context);
				}else if (TextUtils.isEmpty(edt_fee.getText().toString())) {
					Tools.showToast("请输入单价", context);
				}else if (TextUtils.isEmpty(edt_count.getText().toString())) {
					Tools.showToast("请输入数量", context);
				}else {
					// Both fields are decimals. For example, price 12.5 and count 4 give fee_count
					// "50.0".
					BigDecimal fe;
					BigDecimal coun;
					try {
						fe = new BigDecimal(edt_fee.getText().toString());
					} catch (NumberFormatException e) {
						Tools.showToast("请输入单价", context);
						return;
					}
					try {
						coun = new BigDecimal(edt_count.getText().toString());
					} catch (NumberFormatException e) {
						Tools.showToast("请输入数量", context);
						return;
					}
					// toPlainString keeps the product out of exponent form, so the total is always
					// plain digits.
					String fee_coun = fe.multiply(coun).toPlainString();
					Intent intent = new Intent();
					intent.putExtra("tv_name", tv_name.getText().toString());
					intent.putExtra("fee", edt_fee.getText().toString());
					intent.putExtra("count", edt_count.getText().toString());
					intent.putExtra("fee_count", fee_coun);
					intent.putExtra("position", position);
					intent.putExtra("detailid", detailid);
					// Code 2 marks a new item and 3 an edited one; any other flag finishes with no
					// result code set.
					if ("0".equals(flag)) {
						setResult(2, intent);
					}else if ("1".equals(flag)) {
						setResult(3, intent);
					}
					finish();
				}
			}
		});
	}
	
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Nothing is sent to the server here, so every reply is simply accepted.
		return true;
	}

}
