/*
 * Edits an existing expense record that arrives as a sticky event from the detail screen and is
 * shown in editable fields. The date is changed through WheelViewActivity, the pay category
 * through UnitTypeActivity with its choice returned as an event, and the pay way through an action
 * sheet built from a cached or server-fetched list of pay types. The selection handlers write
 * their ids straight into the shared bean. Submitting validates the bean and posts all of its
 * fields as EditExpenseBill. onRecvData routes each server reply to its handler.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.pridavio.guanlibao.singleproject.bean.SingleCostBean;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;
import com.pridavio.guanlibao.singleproject.view.alertview.AlertView;
import com.pridavio.guanlibao.singleproject.view.alertview.OnItemClickListener;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SingleOtherEditActivity extends BaseActivity {

	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;

	@ViewInject(R.id.tv_pay_category)
	private TextView tv_pay_category;

	@ViewInject(R.id.tv_date)
	private TextView tv_date;

	@ViewInject(R.id.tv_pay_way)
	private TextView tv_pay_way;

	@ViewInject(R.id.et_amount)
	private EditText et_amount;

	@ViewInject(R.id.edt_memo)
	private EditText edt_memo;

	@ViewInject(R.id.ll_date)
	private LinearLayout ll_date;

	@ViewInject(R.id.ll_pay_category)
	private LinearLayout ll_pay_category;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@ViewInject(R.id.tv_add)
	private TextView tv_add;

	@ViewInject(R.id.tv_add_another)
	private TextView tv_add_another;

	/**
	 * Code id of the last chosen pay category; it is also written into bean.
	 */
	private String payCategory = "";

	/**
	 * Pay types in the same order as types, so an action-sheet position indexes this list
	 * directly.
	 */
	private ArrayList<XmSysCodeEntity> listData;

	/**
	 * Display names for the action sheet; types[i] is the name of listData.get(i).
	 */
	private String[] types;

	private String payTypeId = "";

	/**
	 * When true, a successful add clears the form instead of closing the screen.
	 */
	private boolean isNeedReSetUI = false;

	private EventBus mEventBusSticky;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_edit_other);
		ViewUtils.inject(this);

		mEventBusSticky = EventBus.getDefault();
		// Sticky registration delivers the bean that the detail screen posted before this activity
		// existed; onDestroy unregisters.
		mEventBusSticky.registerSticky(this);

		ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("修改其他支出");

		// Today's date is shown until the sticky updateUI replaces it with the record's date.
		tv_date.setText(Utils.getNowTime_yyyy_mm_dd());

		GetSysCodeListByLocal();
	}

	@OnClick(R.id.ll_pay_category)
	private void onLLPayCategoryClick(View v) {
		// The chosen category comes back as a UNIT_TYPE_SELECTED event handled by
		// selectedPayCategory, not as an activity result.
		Intent i = new Intent(this, UnitTypeActivity.class);
		i.putExtra("settype", "2");
		i.putExtra("isneedvalue", "1");
		startActivity(i);
	}

	/**
	 * The record being edited; it is null until updateUI runs, and selectedPayCategory, the
	 * pay-way handler and EditExpenseBill all read or write it.
	 */
	private SingleCostBean bean;

	@Subscriber(mode = ThreadMode.MAIN, tag = "SINGLE_FEE_OTHER_EDIT")
	private void updateUI(SingleCostBean bean) {
		this.bean = bean;
		tv_date.setText(bean.getPaydate());
		tv_pay_category.setText(bean.getExpensetypename());
		tv_pay_way.setText(bean.getPaytypename());
		et_amount.setText(bean.getFee());
		edt_memo.setText(bean.getMemo());
	}

	@OnClick(R.id.tv_add)
	private void onEditClick(View v) {
		EditExpenseBill();
	}

	private void EditExpenseBill() {
		// Checks run in the order date, pay category, pay way and stop at the first empty one;
		// category and pay way are checked on the bean's ids, not on the shown text.
		String date = tv_date.getText().toString();
		String this_bill = et_amount.getText().toString();

		if (TextUtils.isEmpty(date)) {
			Tools.showToast("日期不能为空", this);
		} else if (TextUtils.isEmpty(bean.getExpensetypeid())) {
			Tools.showToast("支付类别不能为空", this);
		} else {
			if (TextUtils.isEmpty(this_bill)) {
			}
			if (TextUtils.isEmpty(bean.getPaytypeid())) {
				Tools.showToast("付款方式不能为空", this);
			} else {
				// Only date, fee and memo are copied from the views here, because the category and
				// pay-way ids were already set on the bean when they were chosen.
				bean.setPaydate(tv_date.getText().toString());
				bean.setFee(et_amount.getText().toString());
				bean.setMemo(edt_memo.getText().toString());
				// Every bean property becomes a request parameter, and the expense id is also sent
				// as "id".
				HashMap<String, String> params = Utils.objectToMap(bean);
				params.put("op", "EditExpenseBill");
				params.put("id", bean.getExpenseid());
				sendData(params, "EditExpenseBill", "post");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEventBusSticky.unregister(this);
	}

	public void GetSysCodeListByLocal() {
		// Pay types are cached as a Base64 string in shared data; only when the decoded cache is
		// empty is the list requested from the server, and dealGetSysCodeList then fills the same
		// fields.
		String resultJson = Utils.decryptBASE64(SharedDataUtil
				.getSingleProjectPayType());

		if (!TextUtils.isEmpty(resultJson)) {
			listData = Utils.getObjesByGson(resultJson, new XmSysCodeEntity());
			types = new String[listData.size()];
			for (int i = 0; i < listData.size(); i++) {
				XmSysCodeEntity b = listData.get(i);
				types[i] = b.getName();
			}
		} else {
			GetSysCodeList();
		}
	}

	public void GetSysCodeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSysCodeList");
		params.put("companycode", application.getCompanycode());
		params.put("codetype", "0");
		sendData(params, "GetSysCodeList", "get");
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "UNIT_TYPE_SELECTED")
	private void selectedPayCategory(XmSysCodeEntity bean) {
		payCategory = bean.getCodeid();
		// Writes the choice into the record being edited, so bean must already be set.
		this.bean.setExpensetypeid(payCategory);
		String contractName = bean.getName();
		tv_pay_category.setText(contractName);
	}

	@OnClick(R.id.ll_pay_way)
	public void onLPayWayClick(View v) {
		// Covers both a list that is not loaded yet and an empty one.
		if (types == null || types.length <= 0) {
			Tools.showToast("暂时还没有付款方式", this);
		} else {
			new AlertView(this, "选择类型", types, AlertView.Style.ActionSheet,
					new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int position,
								List<String> selectedItem) {
							// position maps straight into listData because types was built in the
							// same order.
							XmSysCodeEntity bean = listData.get(position);
							payTypeId = bean.getCodeid() + "";
							SingleOtherEditActivity.this.bean
									.setPaytypeid(payTypeId);
							tv_pay_way.setText(bean.getName());
						}
					}).show();
		}

	}

	@OnClick(R.id.ll_date)
	private void onLLDateClick(View v) {
		Intent intent = new Intent(this, WheelViewActivity.class);
		String finishTime = tv_date.getText().toString();
		// 如果时间不为空且不包含"请选择"，就用已选时间初始化时间控件
		if (!TextUtils.isEmpty(finishTime)
				&& !finishTime.contains("请选择")) {
			// The text is parsed as yyyy-MM-dd, so the hour and minute extras are always 0; the
			// month gets +1 because Calendar months start at 0, so January is sent as "1". If
			// parsing fails, only the flag extra is sent.
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(sdf.parse(finishTime));
				intent.putExtra("yyyy",
						calendar.get(Calendar.YEAR) + "");
				intent.putExtra("MM",
						(calendar.get(Calendar.MONTH) + 1) + "");
				intent.putExtra("dd",
						calendar.get(Calendar.DAY_OF_MONTH) + "");
				intent.putExtra("HH",
						calendar.get(Calendar.HOUR_OF_DAY) + "");
				intent.putExtra("mm",
						calendar.get(Calendar.MINUTE) + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		intent.putExtra("flag", "start");
		startActivityForResult(intent, 10003);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's reply is recognised by result code 10003, and its dateTime text replaces
		// the shown date as is.
		if (resultCode == 10003) {
			if (data == null) {
				return;
			}
			Intent intent = data;
			String dateTime = intent.getStringExtra("dateTime");
			tv_date.setText(dateTime);
		}
	}

	private void dealGetSysCodeList(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!"0".equals(status)) {// 失败
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			} else {// 成功
				// On success, result is an array of code entries that rebuilds listData and types
				// together.
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				listData = Utils.getObjesByGson(jsonArray.toString(),
						new XmSysCodeEntity());
				types = new String[listData.size()];
				for (int i = 0; i < listData.size(); i++) {
					XmSysCodeEntity b = listData.get(i);
					types[i] = b.getName();
				}
			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void resetUI() {
		tv_date.setText("");
		tv_pay_category.setText("");
		tv_pay_way.setText("");
		et_amount.setText("");
		edt_memo.setText("");
	}

	private void dealAddExpenseBill(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			Utils.getArrayValue(jsonObject, "result");

			if (!"0".equals(status)) {// 失败
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"), this);
			} else {// 成功
				Tools.showToast("新增成功", this);
				// After a successful add, isNeedReSetUI decides between clearing the form and
				// finishing.
				if (isNeedReSetUI) {
					resetUI();
				} else {
					finish();
				}
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", this);
		}
	}

	private void dealEditExpenseBill(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (Utils.getValue(jsonObject, "status").equals("0")) {
				// Finishing returns to the detail screen, whose onActivityResult fetches the
				// record again.
				Tools.showToast("修改成功", this);
				finish();
			} else {
				Tools.showToast(jsonObject.getString("result"), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tools.showToast("系统繁忙，请稍后再试", this);
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// EditExpenseBill is matched ignoring case, the other methods exactly; true is returned
		// for every method.
		if ("GetSysCodeList".equals(method)) {
			dealGetSysCodeList(jsonStr);
		} else if ("AddExpenseBill".equals(method)) {
			dealAddExpenseBill(jsonStr);
		} else if ("EditExpenseBill".equalsIgnoreCase(method)) {
			dealEditExpenseBill(jsonStr);
		}
		return true;
	}
}
