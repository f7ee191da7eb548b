/*
 * Edits one income record. The record arrives as a sticky EventBus event tagged
 * SINGLE_FEE_INCOME_EDIT and fills the form. A date picker activity and an action-sheet type menu
 * change the date and the type. Submitting copies the form fields into the same bean and posts it
 * as EditIncomeBill with the project id. On a "0" status the screen finishes, which makes
 * SingleIncomeDetailActivity fetch the record again.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.SingleIncomeBean;
import com.pridavio.guanlibao.singleproject.view.alertview.AlertView;
import com.pridavio.guanlibao.singleproject.view.alertview.OnItemClickListener;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 修改收入
 */
public class SingleIncomeEditActivity extends BaseActivity {

	@ViewInject(R.id.tv_single_project_income_date)
	private TextView tv_single_project_income_date;
	@ViewInject(R.id.tv_single_project_income_paytype)
	private TextView tv_single_project_income_paytype;
	@ViewInject(R.id.et_single_project_income_amount)
	private EditText et_single_project_income_amount;
	@ViewInject(R.id.et_single_project_income_mingxi)
	private EditText et_single_project_income_mingxi;
	
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.tv_submmit)
	private TextView tv_submmit;
	
	private EventBus mEventBusSticky;
	private SingleIncomeBean bean;
	/**
	 * Set only by the type menu, to pos + 1; until then the bean keeps the type id it arrived
	 * with.
	 */
	private int currentTypeId = 0;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Menu position 0 to 3 maps to type ids 1 to 4, the same ids the list tabs filter on.
	 */
	private String[] types = {"工程回款","垫资","应收款","其他"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_project_income_edit);
		ViewUtils.inject(this);
		
		mEventBusSticky = EventBus.getDefault();
		mEventBusSticky.registerSticky(this);
		
		TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("修改收入");
		ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@OnClick(R.id.tv_single_project_income_date)
	public void setDate(View v){
		Intent intent = new Intent(this,WheelViewActivity.class);
		String finishTime = tv_single_project_income_date.getText().toString();
		// The picker is pre-filled only when the field holds a date rather than being empty or
		// showing the 请选择 prompt.
		if(!TextUtils.isEmpty(finishTime) && !finishTime.contains("请选择")){
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(sdf.parse(finishTime));
				intent.putExtra("yyyy", calendar.get(Calendar.YEAR)+"");
				intent.putExtra("MM", (calendar.get(Calendar.MONTH)+1)+"");
				intent.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH)+"");
				// sdf holds no time fields, so hour and minute are always sent as 0.
				intent.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY) + "");
				intent.putExtra("mm", calendar.get(Calendar.MINUTE) + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		intent.putExtra("flag", "start");
		startActivityForResult(intent, 10003);
	}
	@Subscriber(mode = ThreadMode.MAIN,tag="SINGLE_FEE_INCOME_EDIT")
	public void updateUI(SingleIncomeBean bean) {
		this.bean = bean;
		
		tv_single_project_income_date.setText(bean.getPaydate());
		tv_single_project_income_paytype.setText(bean.getFeetypename());
		et_single_project_income_amount.setText(bean.getFee());
		et_single_project_income_mingxi.setText(bean.getMemo());
		
	}
	@OnClick(R.id.tv_single_project_income_paytype)
	public void showPopMenu(View v) {
		AlertView alert = new AlertView(this, "选择类型", types, AlertView.Style.ActionSheet, new OnItemClickListener() {
			
			@Override
			public void onItemClick(Object obj, int pos, List<String> selected) {
					// For example, pos 2 sets type id "3" on the bean and shows types[2].
					currentTypeId = pos+1;
					bean.setFeetypeid(currentTypeId+"");
					
					String type = types[pos];
					tv_single_project_income_paytype.setText(type);
			}
		});
		
		alert.show();
}
	@OnClick(R.id.tv_submmit)
	private void onSubmmitClick(View v) {
		// The bean must already have come through updateUI, because its fields are overwritten
		// here and then sent.
		String date = tv_single_project_income_date.getText().toString();
		String amount = et_single_project_income_amount.getText().toString();
		String memo = et_single_project_income_mingxi.getText().toString();
		if(TextUtils.isEmpty(date)){
			Tools.showToast("日期不能为空", this);
		}else if(TextUtils.isEmpty(amount)){
			Tools.showToast("金额不能为空", this);
		}else if(TextUtils.isEmpty(currentTypeId+"")){
			Tools.showToast("类型不能为空", this);
		}else{
			bean.setFee(amount);
			bean.setMemo(memo);
			bean.setPaydate(date);
			HashMap<String,String> params = Utils.objectToMap(bean);
			params.put("op", "EditIncomeBill");
			params.put("id", bean.getIncomeid());
			// The project id comes from shared storage rather than from the bean.
			params.put("projectid", SharedDataUtil.getSingleProjectId());
			
			sendData(params, "EditIncomeBill", "post");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEventBusSticky.unregister(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This matches the result code, not the request code, so a date is applied only when the
		// picker finishes with 10003.
		if(resultCode == 10003){
			if(data == null){
				return;
			}
			String dateTime = data.getStringExtra("dateTime");
			tv_single_project_income_date.setText(dateTime);
		}
	}
	
	private void dealEditIncomeBill(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// A status of "0" counts as success; any other value shows the server's result text.
			boolean isSuccess = Utils.getValue(jsonObject, "status").equals("0");
			if(isSuccess){
				Tools.showToast("修改成功",this);
				// Finishing returns to the detail screen, whose onActivityResult fetches the
				// record again.
				finish();
			}else{
				Tools.showToast(jsonObject.getString("result"), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tools.showToast("修改失败", this);
		}
	}
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Only EditIncomeBill replies are handled; any other reply is accepted and ignored.
		if ("EditIncomeBill".equalsIgnoreCase(method)){
			dealEditIncomeBill(jsonStr);
		}
		return true;
	}
}
