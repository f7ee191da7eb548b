/*
 * Shows one purchase record, looked up by the "alteration_id" extra, with its date, supplier,
 * amounts, memo and line items. Getcontracts runs on every resume, so the screen reloads after the
 * user returns from editing. onRecvData passes the reply to dealGetPurchaseByAlterationno, which
 * keeps the parsed entity in pl. The edit button posts pl as a sticky event under
 * "CGFEN_XIANG_XIU" and opens NewpurchaseActivity with purchtype "1". Because the event is sticky,
 * a subscriber that registers after the post still receives it.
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
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.CgdetailAdpter;
import com.pridavio.guanlibao.singleproject.bean.Dtos;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.pridavio.guanlibao.singleproject.view.ListViewForScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PurchasedetailsActivity extends BaseActivity {
	@ViewInject(R.id.yingfu)
	private TextView yingfu;
	@ViewInject(R.id.cgxq_date)
	private TextView cgxq_date;
	@ViewInject(R.id.tx12)
	private TextView tx12;
	@ViewInject(R.id.yunfei)
	private TextView yunfei;
	@ViewInject(R.id.jianmian)
	private TextView jianmian;
	@ViewInject(R.id.beizhu)
	private TextView beizhu;
	@ViewInject(R.id.cgxq_title)
	private RelativeLayout cgxq_title;
	@ViewInject(R.id.listCg)
	private ListViewForScrollView listCg;
	 CgdetailAdpter adapter;
	 String alterationno;
	 String alterationid="";
	/**
	 * Latest loaded record; it stays null until the first successful reply and is what the edit
	 * button posts.
	 */
	PjMaterialAlterationEntity pl;
	List<Dtos> dtos=new ArrayList<Dtos>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchasedetails);
		ViewUtils.inject(this);
		alterationid=this.getIntent().getExtras().getString("alteration_id");
		setEvent();
	}
	public void Getcontracts() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetPurchaseByAlterationno");
		// The id from the intent is sent as the alterationno request parameter.
		params.put("alterationno", alterationid);
		sendData(params, "GetPurchaseByAlterationno", "get");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Getcontracts();
	}
	private void dealGetPurchaseByAlterationno(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			// Parsed before the status check, so a failure reply is still read as JSON first.
			JSONObject resultJson = Utils.getObjectValue(jsonObject, "result");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			} else {
				
				pl= (PjMaterialAlterationEntity) Utils.getObjByGson(resultJson.toString(), PjMaterialAlterationEntity.class);
				// Sets the id on the entity, so the edit screen that receives pl has it along with
				// the parsed fields.
				pl.setAlterationno(alterationid);
				String stockdate=pl.getStockdate();
				String suppliername=pl.getSuppliername();
				String total=pl.getTotal();
				String carriage=pl.getCarriage();
				String discount=pl.getDiscount();
				String memo=pl.getMemo();
			 dtos=pl.getDtos();
			 
				// An empty carriage or discount is shown as "0" instead of a blank field.
				if(carriage.equals(""))carriage="0";
				if(discount.equals(""))discount="0";
				cgxq_date.setText(stockdate);
				yunfei.setText(carriage);
				jianmian.setText(discount);
				yingfu.setText(total);
				beizhu.setText(memo);
				tx12.setText(suppliername);
			 // A new adapter on each reply, so each reload replaces the line items instead of
			 // adding to them.
			 adapter=new CgdetailAdpter(dtos,this);
			 listCg.setAdapter(adapter);
			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}

	}
	
	private void setEvent() {
		TextView tv_title = (TextView) cgxq_title.findViewById(R.id.tv_contract_name);
		tv_title.setText("采购详情");
		ImageView tv_lift = (ImageView) cgxq_title.findViewById(R.id.iv_left);
		final TextView tv_right = (TextView) cgxq_title.findViewById(R.id.btn_more);
		tv_right.setText("修改");

		tv_lift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				mEventBus.postSticky(pl, "CGFEN_XIANG_XIU");
				Intent ii=new Intent(PurchasedetailsActivity.this,NewpurchaseActivity.class);
				ii.putExtra("purchtype", "1");
				startActivity(ii);
			}
		});
	}
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if("GetPurchaseByAlterationno".equalsIgnoreCase(method)){
			dealGetPurchaseByAlterationno(jsonStr);
		}
		return true;
	}
	
}
