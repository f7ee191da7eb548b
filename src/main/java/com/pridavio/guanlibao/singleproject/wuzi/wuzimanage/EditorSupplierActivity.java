/*
 * Loads one supplier by the id passed in the intent, fills the form with its fields, and posts the
 * edited values back after a confirm dialog. onCreate reads supplierid and calls Getcontracts, and
 * onRecvData routes its reply to dealGetSupplier. A submit tap validates the form, the dialog's
 * confirm runs EditSupplier, and dealEditSupplier closes the screen on success. The strings
 * gysname through zhanghuname carry the values from the submit tap to the request.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.Supplier;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改供应商
 */
public class EditorSupplierActivity extends BaseActivity {
	private MyApplication application;
	@ViewInject(flag = true, value = R.id.textView38)
	private TextView textView38;
	@ViewInject(flag = true, value = R.id.gys_name)
	private EditText gys_name;
	@ViewInject(R.id.gys_adress)
	private EditText gys_adress;
	@ViewInject(flag = true, value = R.id.textView40)
	private TextView textView40;
	@ViewInject(R.id.lxr_name)
	private EditText lxr_name;
	@ViewInject(flag = true, value = R.id.phone_newgys)
	private EditText phone_newgys;
	@ViewInject(R.id.chuanzheng_new)
	private EditText chuanzheng_new;
	@ViewInject(R.id.kaihu_bank)
	private EditText kaihu_bank;
	@ViewInject(R.id.shoukuan_number)
	private EditText shoukuan_number;
	@ViewInject(R.id.zhanghu_name)
	private EditText zhanghu_name;
	@ViewInject(R.id.sub_newgys)
	private EditText sub_newgys;
	// 标题栏
	@ViewInject(R.id.xzgys_title)
	private RelativeLayout xzgys_title;
	private Context context = this;
	String shifou;
	private String status;
	// 属性
	Supplier su;
	String gysname;
	String lxrname;
	String phonenewgys;
	String chuanzhengnew;
	String kaihubank;
	String gysadress;
	String shoukuannumber;
	String zhanghuname;
	String supplierid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_supplier);
		ViewUtils.inject(this);
		application = MyApplication.getInstance();
		// supplierid must be present in the intent extras; both the load and the save send it as
		// id.
		supplierid = getIntent().getExtras().getString("supplierid");
		setEvent();
		Getcontracts();
	}

	private void setEvent() {
		TextView tv = (TextView) xzgys_title.findViewById(R.id.tv_title);
		tv.setText("修改供应商");
		ImageView tv_lift = (ImageView) xzgys_title.findViewById(R.id.iv_left);
		tv_lift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 修改供应商
	@OnClick(R.id.sub_newgys)
	public void addSupOnclick(View v) {

		// Copies every field into the member strings at tap time; EditSupplier sends these copies,
		// not the live text.
		gysname = gys_name.getText().toString();
		gysadress = gys_adress.getText().toString();
		lxrname = lxr_name.getText().toString();
		phonenewgys = phone_newgys.getText().toString();
		chuanzhengnew = chuanzheng_new.getText().toString();
		kaihubank = kaihu_bank.getText().toString();
		shoukuannumber = shoukuan_number.getText().toString();
		zhanghuname = zhanghu_name.getText().toString();
		// Checks supplier name, then contact, then phone, and reports only the first missing one;
		// the other fields may be empty.
		if (TextUtils.isEmpty(gysname)) {
			Tools.showToast("请输入供应商名", context);
		} else if (TextUtils.isEmpty(lxrname)) {
			Tools.showToast("请输入联系人名", context);
		} else if (TextUtils.isEmpty(phonenewgys)) {
			Tools.showToast("请输入电话", context);
		} else {
			showDlgAction.showDealHTDialog(
					new MyOnClickListpeoples(), "是否修改供应商");
		}

	}

	/**
	 * 修改供应商
	 */
	private void EditSupplier() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", supplierid);
		// The company code comes from the application object set in onCreate; the rest are the
		// values captured by the last submit tap.
		params.put("companycode", application
				.getCompanycode());
		params.put("name", gysname);
		params.put("telphone", phonenewgys);
		params.put("linkman", lxrname);
		params.put("fax", chuanzhengnew);
		params.put("bankname", kaihubank);
		params.put("address", gysadress);
		params.put("bankaccount", shoukuannumber);
		params.put("accountname", zhanghuname);
		params.put("op", "EditSupplier");
		// Unlike the detail load, the edit goes out as a post.
		sendData(params, "EditSupplier", "post");
	}

	private void dealEditSupplier(String jsonStr) {

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			status = jsonObject.getString("status");
			// Status "0" means saved, so a success toast is shown and finish returns to the
			// previous screen; any other status shows the server's result text and keeps the form
			// open.
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(
						jsonObject.getString("result"),
						getApplicationContext());
			} else {
				Tools.showToast("修改供应商成功", this);
				finish();
			}

		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
		}
	}

	/**
	 * 獲取供应商详情
	 */
	public void Getcontracts() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSupplier");
		params.put("id", supplierid);
		sendData(params, "GetSupplier", "get");
	}

	private void dealGetSupplier(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			// The result object is read before status is checked, but the form is filled only on
			// status "0".
			JSONObject resultJson = Utils.getObjectValue(jsonObject, "result");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Each form field is overwritten from the parsed supplier, so anything typed
				// before the reply arrives is replaced.
				su = (Supplier) Utils
						.getObjByGson(resultJson.toString(), Supplier.class);
				gys_name.setText(su.getName());
				lxr_name.setText(su.getLinkman());
				phone_newgys.setText(su.getTelphone());
				chuanzheng_new.setText(su.getFax());
				kaihu_bank.setText(su.getBankname());
				shoukuan_number.setText(su.getBankaccount());
				zhanghu_name.setText(su.getAccountname());
				gys_adress.setText(su.getAddress());

			}

		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Both replies are matched by method name ignoring case, and every call returns true.
		if ("EditSupplier".equalsIgnoreCase(method)) {
			dealEditSupplier(jsonStr);
		}
		if ("GetSupplier".equalsIgnoreCase(method)) {
			dealGetSupplier(jsonStr);
		}
		return true;
	}

	// 修改供应商
	class MyOnClickListpeoples implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Sends the edit and closes the confirm dialog; closing the screen waits for a
			// successful reply.
			EditSupplier();
			showDlgAction.dismiss();
		}
	}

}
