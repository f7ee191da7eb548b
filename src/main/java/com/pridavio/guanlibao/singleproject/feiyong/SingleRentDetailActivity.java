/*
 * Shows one rental payment record fetched by id, and lets the user open an edit screen or enlarge
 * the signature image. onCreate sets up the title bar and calls GetDetail, which sends a
 * GetExpenseDetail request. The reply comes back through onRecvData and is parsed in
 * dealGetExpenseDetail into a SingleCostBean. That bean is posted on the event bus under a tag
 * that updateUI subscribes to on the main thread. updateUI stores the bean and the signature URL
 * that the edit button and the signature click read later. Returning from the edit screen triggers
 * a fresh fetch using the bean's expense id.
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

public class SingleRentDetailActivity extends BaseActivity {
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_gys)
	private TextView tv_gys;
	@ViewInject(R.id.tv_already_payed)
	private TextView tv_already_payed;
	@ViewInject(R.id.tv_remission)
	private TextView tv_remission;
	@ViewInject(R.id.tv_amount_this_bill)
	private TextView tv_amount_this_bill;
	@ViewInject(R.id.tv_pay_way)
	private TextView tv_pay_way;
	@ViewInject(R.id.tv_all_remission)
	private TextView tv_all_remission;
	@ViewInject(R.id.tv_thisbill_finalbill)
	private TextView tv_thisbill_finalbill;
	@ViewInject(R.id.tv_payment_category)
	private TextView tv_payment_category;

	@ViewInject(R.id.edt_memo)
	private EditText edt_memo;

	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;

	private String id;

	/**
	 * sdf is the long yyyy-MM-dd form and sdf1 the short yy/MM/dd form; the edit button turns a
	 * yy/MM/dd pay date into yyyy-MM-dd text before handing the bean over.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yy/MM/dd");

	@ViewInject(R.id.ll_date)
	private LinearLayout ll_date;// 付款日期
	@ViewInject(R.id.ll_gys)
	private LinearLayout ll_gys;// 供应商
	@ViewInject(R.id.ll_jiesuan)
	private LinearLayout ll_jiesuan;// 结算金额
	@ViewInject(R.id.ll_discount)
	private LinearLayout ll_discount;//扣款

	@ViewInject(R.id.tv_amount_should_pay)
	private TextView tv_amount_should_pay;// 应付金额
	@ViewInject(R.id.tv_amount_jiesuan)
	private TextView tv_amount_jiesuan;// 结算金额

	private SingleCostBean bean;

	/**
	 * Request code for the edit screen; onActivityResult reloads the detail only when this code
	 * comes back.
	 */
	private static final int GO_TO_EDIT = 1000;

	/**
	 * Set in updateUI; while it is null or empty, tapping the signature shows a toast instead of a
	 * dialog.
	 */
	private String signPicUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fee_rent_detail);
		ViewUtils.inject(this);

		ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImageView iv_right = (ImageView) rl_title.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Until the first detail response has reached updateUI there is no bean, so the
				// edit button does nothing.
				if (bean == null) {
					return;
				}
				// If the pay date is not in yy/MM/dd form, parse throws and the date is left
				// unchanged; the bean is modified in place, but the date text already on screen is
				// not.
				try {
					bean.setPaydate(sdf.format(sdf1.parse(bean.getPaydate())));
				} catch (Exception e) {

				}
				// Posted sticky so the edit activity, which registers only after it starts, still
				// receives the bean under this tag.
				mEventBus.postSticky(bean, "SINGLE_FEE_RENT_EDIT");
				Intent i = new Intent(SingleRentDetailActivity.this, SingleRentEditActivity.class);
				startActivityForResult(i, GO_TO_EDIT);
			}
		});

		TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("租赁付款单详情");

		id = getIntent().getStringExtra("id");

		GetDetail(id);

	}

	/**
	 * Only sends the request; the result arrives asynchronously in onRecvData.
	 */
	private void GetDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetExpenseDetail");
		params.put("id", id);
		sendData(params, "GetExpenseDetail", "get");

	}

	/**
	 * Receives the bean that dealGetExpenseDetail posts with the same tag and runs on the main
	 * thread because it touches views.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "SINGLE_FEE_COST_PURCHASE_DETAIL")
	private void updateUI(SingleCostBean bean) {

		this.bean = bean;

		tv_date.setText(bean.getPaydate());
		tv_gys.setText(bean.getName());
		tv_already_payed.setText(bean.getTotalFee());
		tv_remission.setText(bean.getDiscount());
		tv_amount_this_bill.setText(bean.getFee());
		tv_pay_way.setText(bean.getPaytypename());
		tv_all_remission.setText(bean.getDiscounttotal());

		String balanceType = bean.getBalancetype();
		String PaymentCategory = "";
		// A balance type of "0" marks a deposit prepayment, which hides the discount row and
		// labels the amount as paid this period; any other value, including null, is shown as a
		// settlement.
		if ("0".equals(balanceType)) {
			ll_discount.setVisibility(View.GONE);
			PaymentCategory = "预付押金";
			tv_thisbill_finalbill.setText("本期支付(元)");
		} else {
			ll_discount.setVisibility(View.VISIBLE);
			PaymentCategory = "结算款";
			tv_thisbill_finalbill.setText("结算金额(元)");
		}
		tv_payment_category.setText(PaymentCategory);

		edt_memo.setText(bean.getMemo());
		// The stored signature value is turned into a download URL, then shown as a thumbnail with
		// a default placeholder.
		signPicUrl = Utils.createQiNiuDownLoadUrls(bean.getEsignature());

		Utils.loadImage(this, iv_sign, signPicUrl, R.drawable.ic_sign_default);
	}

	@OnClick({ R.id.iv_sign })
	private void OnSignClick(View v) {
		if (!TextUtils.isEmpty(signPicUrl)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			AlertDialog curAlertDialog = builder.create();
			curAlertDialog.show();
			// The custom layout is set after show() so the dialog's own content setup does not
			// replace it.
			curAlertDialog.getWindow().setContentView(R.layout.layout_esign);

			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			int height = metric.heightPixels;
			// The dialog takes the full screen width and 40% of the height, e.g. a 1080x1920
			// screen gives 1080x768.
			curAlertDialog.getWindow().setLayout(Double.valueOf(width).intValue(), Double.valueOf(height * 0.4).intValue());

			ImageView esign = (ImageView) curAlertDialog.getWindow().findViewById(R.id.esign);
			ImageLoader.getInstance().displayImage(signPicUrl, esign);
		} else {
			Tools.showToast("没有签名信息", SingleRentDetailActivity.this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GO_TO_EDIT) {
			// Reloads whatever the result code is, so cancelling the edit also refetches; it uses
			// the bean's expense id rather than the id from the intent.
			GetDetail(bean.getExpenseid());
		}
	}

	private void dealGetExpenseDetail(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			JSONObject resultJson = Utils.getObjectValue(jsonObject, "result");
			// Status "0" means success; any other status shows the result field as a message.
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"), this);
			} else {
				SingleCostBean bean = (SingleCostBean) Utils.getObjByGson(resultJson.toString(), SingleCostBean.class);
				mEventBus.post(bean, "SINGLE_FEE_COST_PURCHASE_DETAIL");
			}
		} catch (Exception e) {
			// Any parse error or missing field ends in a generic busy toast.
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", this);
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Replies for other methods are ignored, and true is returned in every case.
		if ("GetExpenseDetail".equals(method)) {
			dealGetExpenseDetail(jsonStr);
		}
		return true;
	}
}
