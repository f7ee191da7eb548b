/*
 * Shows one supplier's name, contact, phone, fax, bank, account, account holder and address,
 * fetched by the id in the "gys_id" extra. onResume sends a GetSupplier request via sendData, and
 * onRecvData routes the matching reply to dealGetSupplier. That method parses the reply into a
 * Supplier with Gson and fills the text views. The title bar's right button opens
 * EditorSupplierActivity with the same id, and because each onResume fetches again, edits show on
 * return.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.Supplier;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @className:SupplierdetailsActivity
 * @describe：供应商的详情
 */
public class SupplierdetailsActivity extends BaseActivity{
	
		MyApplication application;
		/**
		 * supplierid is sent with each request and passed on to the edit screen.
		 */
		String name,supplierid;
	    @ViewInject(R.id.su_title)private RelativeLayout su_title;
	    private @ViewInject(R.id.gysxq_name)TextView gysxq_name;
	    private @ViewInject(R.id.gysxq_lxname)TextView gysxq_lxname;
	    private @ViewInject(R.id.gysxq_phone)TextView gysxq_phone;
	    private @ViewInject(R.id.gys_xqfax)TextView gys_xqfax;
	    private @ViewInject(R.id.kaihubanck)TextView kaihubanck;
	    private @ViewInject(R.id.shoukuanzhanghao)TextView shoukuanzhanghao;
	    private @ViewInject(R.id.zhanghunam)TextView zhanghunam;
	    private @ViewInject(R.id.gys_adress)TextView gys_adress;

        /**
         * Last parsed supplier, written only on a successful reply.
         */
        Supplier su;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplierdetails);
		ViewUtils.inject(this);
		application=MyApplication.getInstance();
		setEvent();
		// Assigned after setEvent without harm. The edit listener reads supplierid only when
		// clicked, and onResume, which sends the first request, runs after onCreate.
		supplierid=getIntent().getExtras().getString("gys_id");
	}
	/**
	 * 设置标题
	 */
	private void setEvent() {
		TextView su_name=(TextView)su_title.findViewById(R.id.tv_contract_name);
		su_name.setText("供应商详情");
		ImageView tv_lift=(ImageView)su_title.findViewById(R.id.iv_left);
		TextView tv_right=(TextView)su_title.findViewById(R.id.btn_more);
		tv_right.setText("编辑");
		tv_lift.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View arg0) {
				Intent ii=new Intent(SupplierdetailsActivity.this,EditorSupplierActivity.class);
				// The edit screen receives the id under the key "supplierid", not the "gys_id" key
				// this screen reads.
				ii.putExtra("supplierid", supplierid);
				startActivity(ii);
			}
		});
	}
	protected void onResume() {
		// Requesting in onResume reloads the details each time the screen becomes visible again.
		Getcontracts();
		super.onResume();
	}
	public void Getcontracts(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("op", "GetSupplier");
		params.put("id", supplierid);
		sendData(params,"GetSupplier","get");
	  }
	/**
	 * 获取供应商的信息
	 * @param jsonStr
	 */
	private void dealGetSupplier(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status"); 
			JSONObject resultJson = Utils.getObjectValue(jsonObject,"result");
			// Only status "0" is success; otherwise the server's "result" text is toasted and the
			// views keep their previous values.
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
				su=(Supplier)Utils.getObjByGson(resultJson.toString(), Supplier.class);
				gysxq_name.setText(su.getName());
				gysxq_lxname.setText(su.getLinkman());
				gysxq_phone.setText(su.getTelphone());
				gys_xqfax.setText(su.getFax());
				kaihubanck.setText(su.getBankname());
				shoukuanzhanghao.setText(su.getBankaccount());
				zhanghunam.setText(su.getAccountname());
				gys_adress.setText(su.getAddress());
			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}		
	}
	public boolean onRecvData(String jsonStr, String method) {
		// Only replies tagged "GetSupplier" are handled, but true is returned for every tag.
		if ("GetSupplier".equalsIgnoreCase(method)) {
			dealGetSupplier(jsonStr);
		}
		return true;
	}
}
