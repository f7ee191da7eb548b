/*
 * Loads one PjMaterialAlterationEntity by the id in the "alterationid" extra and shows its date,
 * supplier name, material name/spec, count, unit and memo. Each onResume sends a
 * GetAlterationEntity request through sendData. The matching reply reaches onRecvData and is
 * parsed in dealGetAlterationEntity, which keeps the entity in pl. The title bar's right button
 * hands pl to NewreturnActivity as a sticky event and opens that screen in edit mode.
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

/**
 * @className:ReturndetailsActivity
 * @describe：归还详情
 */
public class ReturndetailsActivity extends BaseActivity{
	
		/**
		 * Set once in onCreate from the intent and sent as the "id" parameter of every fetch.
		 */
		private String alterationid="";
	 
	   @ViewInject(R.id.ghxq_title)private RelativeLayout ghxq_title;
	   private @ViewInject(R.id.ghxqdate)TextView ghxqdata;
	   private @ViewInject(R.id.guhuanren)TextView guhuanren;
	   private @ViewInject(R.id.chanpinming)TextView chanpinming;
	   private @ViewInject(R.id.shuliang)TextView shuliang;
	   private @ViewInject(R.id.danwei)TextView danwei;
	   private @ViewInject(R.id.edt_memo)TextView edt_memo;
	   /**
	    * Last successfully parsed entity, replaced on each successful fetch and left as is when a
	    * fetch fails.
	    */
	   PjMaterialAlterationEntity pl;
	   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returndetails);
		ViewUtils.inject(this);
		alterationid=getIntent().getExtras().getString("alterationid");
		setEvent();
	}
	/**
	 * 设置标题
	 */
	private void setEvent() {
		TextView contractname=(TextView)ghxq_title.findViewById(R.id.tv_contract_name);
		contractname.setText("归还详情");
		ImageView iv = (ImageView)ghxq_title.findViewById(R.id.iv_left);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_right=(TextView)ghxq_title.findViewById(R.id.btn_more);
		tv_right.setText("修改");
		tv_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent is=new Intent(ReturndetailsActivity.this,NewreturnActivity.class);
				is.putExtra("xiugaire","1");
				// Posted as sticky, tagged "RETURN_DEAL", before startActivity, so the bus still
				// holds it when the new screen starts. The "xiugaire" extra of "1" marks the
				// launch as an edit.
				mEventBus.postSticky(pl,"RETURN_DEAL");
				startActivity(is);
			}
		});
		
	}
	/**
	 * 请求归还信息
	 */
	public void Getcontracts(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("op", "GetAlterationEntity");
		params.put("id",alterationid );
		sendData(params,"GetAlterationEntity","get");
	}
	protected void onResume() {
		// Fetching here rather than in onCreate reloads the record every time the screen comes
		// back to the front, for example after the edit screen closes.
		Getcontracts();
		super.onResume();
	}
	/**
	 * 处理归还信息
	 * @param jsonStr
	 */
	private void dealGetAlterationEntity(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status"); 
			JSONObject resultJson = Utils.getObjectValue(jsonObject,"result");
			// Only status "0" counts as success; any other value shows the server's "result"
			// string as the toast text.
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
					pl=(PjMaterialAlterationEntity)Utils.getObjByGson(resultJson.toString(),PjMaterialAlterationEntity.class);
					ghxqdata.setText(pl.getStockdate());
					chanpinming.setText(pl.getMaterialdto().getMaterialname()+"/"+pl.getMaterialdto().getSpecname());
					shuliang.setText(pl.getCount());
					danwei.setText(pl.getMaterialdto().getUnittypename());
					edt_memo.setText(pl.getMemo());
					guhuanren.setText(pl.getSuppliername());
			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}		
	}
	public boolean onRecvData(String jsonStr, String method) {
		// Case-insensitive match on the tag passed to sendData; other tags are ignored but still
		// answered with true.
		if ("GetAlterationEntity".equalsIgnoreCase(method)) {
			dealGetAlterationEntity(jsonStr);
		}
		return true;
	}
}
