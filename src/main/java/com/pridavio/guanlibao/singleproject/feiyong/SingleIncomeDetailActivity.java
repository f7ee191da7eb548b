/*
 * Shows one income record and lets the user open its edit screen. The record arrives as a sticky
 * EventBus event tagged TO_SINGLE_PROJECT_FEE_DETAIL, which fills the text views. The edit button
 * normalises the pay date, posts the bean sticky for SingleIncomeEditActivity and starts that
 * screen. When it returns, GetIncomeBill asks the server for the record again. dealGetIncomeBill
 * then posts the parsed bean under the tag updateUI listens on, so the views refresh.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.SingleIncomeBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 工程收入详情
 */
public class SingleIncomeDetailActivity extends BaseActivity{
	
	/**
	 * Request code matched in onActivityResult to trigger the refetch.
	 */
	private static final int GO_TO_EDIT = 1000;
	
	@ViewInject(R.id.tv_single_project_income_date)
	private TextView tv_single_project_income_date;
	@ViewInject(R.id.tv_single_project_income_paytype)
	private TextView tv_single_project_income_paytype;
	@ViewInject(R.id.tv_single_project_income_amount)
	private TextView tv_single_project_income_amount;
	@ViewInject(R.id.tv_single_project_income_payway)
	private TextView tv_single_project_income_payway;
	@ViewInject(R.id.tv_single_project_income_mingxi)
	private TextView tv_single_project_income_mingxi;
	
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	
	private EventBus mEventBusSticky;
	
	/**
	 * Set only by updateUI and dealGetIncomeBill; both the edit button and GetIncomeBill read it,
	 * so they depend on an event having arrived first.
	 */
	private SingleIncomeBean bean;
	private String feetypeid = "0";
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Short display format the edit button converts from; sdf above is the full yyyy-MM-dd form
	 * sent on to the edit screen.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yy/MM/dd");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_single_project_income_detail);
		ViewUtils.inject(this);
		
		mEventBusSticky = EventBus.getDefault();
		// Sticky registration delivers a bean that was posted before this activity was created;
		// onDestroy unregisters it.
		mEventBusSticky.registerSticky(this);
		
		TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("收入详情");
		ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView iv_right = (ImageView) rl_title.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
		iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Turns a yy/MM/dd date into yyyy-MM-dd. If parsing fails, for instance when
					// the date is already in the long form, the exception is swallowed and the
					// date is left unchanged.
					bean.setPaydate(sdf.format(sdf1.parse(bean.getPaydate())));
				} catch (Exception e) {}
				
				// Posted sticky because the edit activity subscribes only after it starts, which
				// happens after this post.
				mEventBus.postSticky(bean, "SINGLE_FEE_INCOME_EDIT");
				Intent i = new Intent(SingleIncomeDetailActivity.this,SingleIncomeEditActivity.class);
				startActivityForResult(i, GO_TO_EDIT);
			}
		});
		
	}
	
	private void GetIncomeBill() {
		// Every bean field becomes a request parameter, with op and id added on top.
		HashMap<String,String> params = Utils.objectToMap(bean);
		params.put("op", "GetIncomeBill");
		params.put("id", bean.getIncomeid());
		sendData(params, "GetIncomeBill", "post");
	}
	
	@Subscriber(mode = ThreadMode.MAIN,tag="TO_SINGLE_PROJECT_FEE_DETAIL")
	public void updateUI(SingleIncomeBean bean) {
		this.bean = bean;
		
		tv_single_project_income_date.setText(bean.getPaydate());
		tv_single_project_income_paytype.setText(bean.getFeetypeid());
		tv_single_project_income_amount.setText(bean.getFee());
		// This overwrites the type id set above, so the type name is what is displayed.
		tv_single_project_income_paytype.setText(bean.getFeetypename());
		tv_single_project_income_mingxi.setText(bean.getMemo());
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEventBusSticky.unregister(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result code triggers a refetch, including when the edit screen is simply closed.
		if(requestCode == GO_TO_EDIT){
			GetIncomeBill();
		}
		
	}
	
	private void dealGetIncomeBill(String jsonStr){
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			String result = Utils.getValue(jsonObject, "result");
			// A status of "0" means success; otherwise the server's result text is shown as a
			// toast.
			if(!"0".equals(status)){
				Log.d("","获取数据失败！status = "+status);
				Tools.showToast(jsonObject.getString("result"), this);
			}else{
				bean = (SingleIncomeBean) Utils.getObjByGson(result, SingleIncomeBean.class);
				
				// Reuses updateUI's tag, so the refreshed record is shown through the same path as
				// the first one.
				mEventBus.post(bean, "TO_SINGLE_PROJECT_FEE_DETAIL");
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", this);
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Method names are compared ignoring case against the name passed to sendData.
		if ("GetIncomeBill".equalsIgnoreCase(method)){
			dealGetIncomeBill(jsonStr);
		}
		return true;
	}
}
