/*
 * Shows one purchase payment request and lets the user open it for editing. onCreate reads the
 * "id" extra and requests "GetExpenseDetail" through sendData. The reply comes back in onRecvData,
 * and dealGetExpenseDetail parses it into a SingleCostBean. That bean is posted on the event bus
 * to updateUI, which fills the views, computes the amount due and loads the signature image. The
 * edit icon hands the held bean to the edit screen as a sticky event, and the detail is fetched
 * again when that screen returns.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.SingleCostBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 采购付款申请单详情
 * 
 */
public class SinglePurchaseDetailActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches to know the edit screen has returned.
	 */
	private final static int GO_TO_EDIT = 1000;
	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.ll_date)
	private LinearLayout ll_date;
	
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.ll_total)
	private LinearLayout ll_total;
	@ViewInject(R.id.tv_total)
	private TextView tv_total;
	@ViewInject(R.id.tv_already_payed)
	private TextView tv_already_payed;
	@ViewInject(R.id.tv_remission)
	private TextView tv_remission;
	@ViewInject(R.id.tv_amount_should_pay)
	private TextView tv_amount_should_pay;
	@ViewInject(R.id.tv_amount_this_bill)
	private TextView tv_amount_this_bill;
	@ViewInject(R.id.tv_pay_way)
	private TextView tv_pay_way;
	@ViewInject(R.id.tv_gys)
	private TextView tv_gys;
	@ViewInject(R.id.edt_memo)
	private EditText edt_memo;
	@ViewInject(R.id.tv_all_remission)
	private TextView tv_all_remission;
	private String id;
	
	@ViewInject(R.id.ll_gys)
	private LinearLayout ll_gys;
	private String signPicUrl;
	
	private SingleCostBean bean;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Short-year slash pattern that the edit button parses paydate with before reformatting it
	 * through sdf.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yy/MM/dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fee_purchase_detail);
		ViewUtils.inject(this);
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
			public void onClick(View arg0) {
				try {
					// Rewrites the bean's paydate in place from the short slash form to the
					// four-digit dash form. If parsing fails, the exception is swallowed and
					// paydate keeps its current text.
					bean.setPaydate(sdf.format(sdf1.parse(bean.getPaydate())));
				} catch (Exception e) {
				}
				// Posted sticky so the edit activity can still pick the bean up after it starts
				// and registers.
				mEventBus.postSticky(bean, "SINGLE_FEE_PURCHARSE_EDIT");
				Intent i = new Intent(SinglePurchaseDetailActivity.this,SinglePurchaseEditActivity.class);
				startActivityForResult(i,GO_TO_EDIT);
			}
		});
		id = getIntent().getStringExtra("id");
		TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("采购付款申请单详情");
		
		GetDetail(id);
	}
	
	/**
	 * The reply is not returned here; it arrives later in onRecvData under the method name
	 * "GetExpenseDetail".
	 */
	private void GetDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetExpenseDetail");
		params.put("id", id);
		sendData(params, "GetExpenseDetail", "get");
	}

	/**
	 * Receives beans posted by dealGetExpenseDetail. It runs on the main thread because it writes
	 * to views.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "SINGLE_FEE_COST_PURCHASE_DETAIL")
	private void updateUI(SingleCostBean bean){
		// Kept so the edit button and the reload in onActivityResult can use the latest loaded
		// record.
		this.bean = bean;
		tv_date.setText(bean.getPaydate());
		tv_gys.setText(bean.getName());
		tv_total.setText(bean.getPurchasefee());
		tv_already_payed.setText(bean.getTotalFee());
		tv_remission.setText(bean.getDiscount());
		tv_amount_this_bill.setText(bean.getFee());
		tv_pay_way.setText(bean.getPaytypename());
		edt_memo.setText(bean.getMemo());
		tv_all_remission.setText(bean.getDiscounttotal());
		
		// Must run after the texts above are set, because caculateAmount reads its inputs back
		// from these TextViews.
		caculateAmount();
		
		// Stored for OnSignClick, whose empty check decides between showing the dialog and showing
		// a toast.
		signPicUrl = Utils.createQiNiuDownLoadUrls(bean.getEsignature());
		Utils.loadImage(this, iv_sign, signPicUrl,R.drawable.ic_sign_default);
	}
	
	/**
	 * 点击签名
	 */
	@OnClick(R.id.iv_sign)
	private void OnSignClick(View v){
		if(!TextUtils.isEmpty(signPicUrl)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			AlertDialog curAlertDialog = builder.create();
			curAlertDialog.show();
			// The layout is set on the dialog's window after show().
			curAlertDialog.getWindow().setContentView(
					R.layout.layout_esign);
			
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 宽度
			int height = metric.heightPixels; // 高度
			// The dialog spans the full screen width and 40% of its height, so a 1080x1920 screen
			// gives 1080x768.
			curAlertDialog.getWindow().setLayout(
					Double.valueOf(width).intValue(),
					Double.valueOf(height * 0.4).intValue());
			ImageView esign = (ImageView) curAlertDialog
					.getWindow().findViewById(R.id.esign);
			ImageLoader.getInstance().displayImage(signPicUrl,esign);
		}else{
			Tools.showToast("没有签名信息", this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == GO_TO_EDIT){
			// This reloads by the loaded bean's expense id, or by the intent extra if no bean has
			// loaded yet. It runs whatever resultCode the edit screen returns.
			GetDetail(bean != null ? bean.getExpenseid() : id);
		}
	}
	/**
	 * 应付 = 总额 - 已付 - 减免 - 累计减免 - 本次付款金额
	 */
	private void caculateAmount() {
		String total = tv_total.getText().toString();
		String already_payed = tv_already_payed.getText().toString();
		String reduce = tv_remission.getText().toString();
		String this_bill = tv_amount_this_bill.getText().toString();
		String discounttotal = tv_all_remission.getText().toString();
		
		// Any empty field counts as zero, so a record with no discounts still yields a number.
		if(TextUtils.isEmpty(total))
			total = "0.0";
		if(TextUtils.isEmpty(already_payed))
			already_payed = "0.0";
		if(TextUtils.isEmpty(reduce))
			reduce = "0.0";
		if(TextUtils.isEmpty(discounttotal))
			discounttotal = "0.0";
		if(TextUtils.isEmpty(this_bill))
			this_bill = "0.0";
		
		// With total 1000, paid 300, remission 50, accumulated remission 20 and this bill 100, the
		// result is 530.
		double should_pay = Double.valueOf(total) - Double.valueOf(already_payed)
				- Double.valueOf(reduce) - Double.valueOf(discounttotal) - Double.valueOf(this_bill);
		
		// Concatenating a double always shows a decimal part, so the example above displays as
		// "530.0".
		tv_amount_should_pay.setText(should_pay + "");
	}
	
	private void dealGetExpenseDetail(String jsonStr){
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// If status or result is missing or the text is not JSON, an exception is thrown, and
			// the generic busy toast below is shown instead.
			String status = jsonObject.getString("status");// 获取返回结果
			JSONObject resultJson = Utils.getObjectValue(jsonObject, "result");
			// A status of "0" means success. Any other status shows the server's result field as
			// the toast text.
			if("0".equals(status)){
				SingleCostBean bean = (SingleCostBean) Utils.getObjByGson(resultJson.toString(), SingleCostBean.class);
				mEventBus.post(bean,"SINGLE_FEE_COST_PURCHASE_DETAIL");
			}else{
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"), this);
			}
		} catch (Exception e) {
			Logs.p(e);
			
			Tools.showToast("系统繁忙，请稍后再试", this);
		}
	}
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Only the detail reply is handled. True is returned for every method name.
		if ("GetExpenseDetail".equals(method)) {
			dealGetExpenseDetail(jsonStr);
		}
		return true;
	}
}
