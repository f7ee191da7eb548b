/*
 * Shows one lease-return record, looked up by the "alterationid" extra. Getcontracts runs only
 * once, in onCreate, so coming back from the edit screen does not reload the fields. onRecvData
 * passes the reply to dealGetAlterationEntity, which stores the parsed entity in pl and fills
 * supplier, material, quantity, unit and memo. The edit button posts pl as a sticky event under
 * "REFUN_DEAL" and opens NewtuileaseActivity with tuitype "1".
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
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

public class RefunddetailsActivity extends BaseActivity {
	@ViewInject(R.id.mingchengxh)
	private TextView mingchengxh;
	@ViewInject(R.id.gongyingshang)
	private TextView gongyingshang;
	@ViewInject(R.id.shuliang)
	private TextView shuliang;
	@ViewInject(R.id.edt_memo)
	private TextView edt_memo;
	@ViewInject(R.id.tzxq_title)
	private RelativeLayout tzxq_title;
	@ViewInject(R.id.danwei)
	private TextView danwei;
	PjMaterialAlterationEntity pl;
	private String alterationid;
	TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refunddetails);
		ViewUtils.inject(this);
		alterationid=this.getIntent().getExtras().getString("alterationid");
		setEvent();
		// Called after setEvent, so the title and buttons are set up before any reply arrives.
		Getcontracts();
	}
	private void setEvent() {
		tv_title = (TextView) tzxq_title.findViewById(R.id.tv_contract_name);
		tv_title.setText("退租详情");
		ImageView tv_lift = (ImageView) tzxq_title.findViewById(R.id.iv_left);
		final TextView tv_right = (TextView) tzxq_title.findViewById(R.id.btn_more);
		tv_right.setText("修改");

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent ii=new Intent(RefunddetailsActivity.this,NewtuileaseActivity.class);
				ii.putExtra("tuitype", "1");
				// Posted sticky so NewtuileaseActivity can still receive pl after it is created,
				// even though the post happens before startActivity.
				mEventBus.postSticky(pl, "REFUN_DEAL");
				startActivity(ii);
			}
		});
		tv_lift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}
	public void Getcontracts() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetAlterationEntity");
		// The extra's value is sent as the id parameter; the key differs from the one
		// PurchasedetailsActivity uses.
		params.put("id", alterationid);
		sendData(params, "GetAlterationEntity", "get");
	}
	private void dealGetAlterationEntity(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			JSONObject resultJson = Utils.getObjectValue(jsonObject, "result");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			} else {
				
				pl= (PjMaterialAlterationEntity) Utils.getObjByGson(resultJson.toString(), PjMaterialAlterationEntity.class);
				String suppliername=pl.getSuppliername();
				gongyingshang.setText(suppliername);
				// Material name and spec are joined with a slash, e.g. "Pipe" and "DN50" become
				// "Pipe/DN50".
				mingchengxh.setText(pl.getMaterialdto().getMaterialname()+"/"+pl.getMaterialdto().getSpecname());
				shuliang.setText(pl.getCount());
				danwei.setText(pl.getMaterialdto().getUnittypename());
				edt_memo.setText(pl.getMemo());
	
			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Matches the tag passed to sendData in Getcontracts; any other tag is ignored but still
		// reported as handled.
		if("GetAlterationEntity".equalsIgnoreCase(method)){
			dealGetAlterationEntity(jsonStr);
		}
		return true;
	}
	
}
