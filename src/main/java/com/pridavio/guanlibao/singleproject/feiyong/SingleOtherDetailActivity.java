/*
 * Shows one expense record that the server returns for the id in the launching intent, and opens
 * it for editing. onCreate calls GetDetail, which sends a GetExpenseDetail request through
 * sendData; onRecvData passes the reply to dealGetExpenseDetail, which turns it into a
 * SingleCostBean and posts it under a tag that updateUI subscribes to. updateUI keeps that bean,
 * which the edit button later hands to SingleOtherEditActivity as a sticky event. When the edit
 * screen returns, the record is fetched again.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Intent;
import android.os.Bundle;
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

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SingleOtherDetailActivity extends BaseActivity {

	/**
	 * Request code for the edit screen; onActivityResult reloads on this code whatever the result
	 * code is.
	 */
	private static final int GO_TO_EDIT = 1000;

	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;

	@ViewInject(R.id.tv_pay_category)
	private TextView tv_pay_category;

	@ViewInject(R.id.tv_date)
	private TextView tv_date;

	@ViewInject(R.id.tv_pay_way)
	private TextView tv_pay_way;

	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;

	@ViewInject(R.id.edt_memo)
	private EditText edt_memo;

	@ViewInject(R.id.ll_date)
	private LinearLayout ll_date;

	@ViewInject(R.id.ll_pay_category)
	private LinearLayout ll_pay_category;

	/**
	 * Output format of the date handed to the edit screen.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Input format used to read the paydate held in the bean.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yy/MM/dd");

	@ViewInject(R.id.tv_add)
	private TextView tv_add;

	@ViewInject(R.id.tv_add_another)
	private TextView tv_add_another;

	private String id;

	private SingleCostBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fee_other_detail);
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
		iv_right.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_edit));
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing to edit until a detail reply has filled bean.
				if (bean == null) {
					return;
				}
				try {
					// Turns a yy/MM/dd paydate into yyyy-MM-dd, the form the edit screen's date
					// picker parses; if parsing fails, the exception is swallowed and the date
					// goes on unchanged.
					bean.setPaydate(sdf.format(sdf1.parse(bean.getPaydate())));
				} catch (Exception e) {
				}
				// Sticky, so the edit activity still receives this bean although it registers for
				// sticky events only in its own onCreate, after this post.
				mEventBus.postSticky(bean, "SINGLE_FEE_OTHER_EDIT");
				Intent i = new Intent(SingleOtherDetailActivity.this,
						SingleOtherEditActivity.class);
				startActivityForResult(i, GO_TO_EDIT);
			}
		});

		TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("其他支出");

		id = getIntent().getStringExtra("id");

		GetDetail(id);
	}

	private void GetDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetExpenseDetail");
		params.put("id", id);
		sendData(params, "GetExpenseDetail", "get");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == GO_TO_EDIT) {
			// Reloads by the bean's expense id rather than the intent's id.
			GetDetail(bean.getExpenseid());
		}
	}

	/**
	 * Receives the bean that dealGetExpenseDetail posts under this tag, keeps it for the edit
	 * button and fills each text field from it.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "SINGLE_FEE_COST_PURCHASE_DETAIL")
	private void updateUI(SingleCostBean bean) {
		this.bean = bean;
		tv_date.setText(bean.getPaydate());
		tv_pay_category.setText(bean.getExpensetypename());
		tv_pay_way.setText(bean.getPaytypename());
		tv_amount.setText(bean.getFee());
		edt_memo.setText(bean.getMemo());
	}

	private void dealGetExpenseDetail(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");

			JSONObject resultJson = Utils.getObjectValue(jsonObject, "result");

			// Any status other than "0" is treated as failure, and the server's result text
			// becomes the toast.
			if (!"0".equals(status)) {// 失败
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"), this);
			} else {// 成功
				SingleCostBean bean = (SingleCostBean) Utils.getObjByGson(
						resultJson.toString(), SingleCostBean.class);
				mEventBus.post(bean, "SINGLE_FEE_COST_PURCHASE_DETAIL");
			}
		} catch (Exception e) {
			// Parse errors and any other exception in this method end here with a generic busy
			// message.
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", this);
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Only GetExpenseDetail replies are handled; true is returned for every method.
		if ("GetExpenseDetail".equals(method)) {
			dealGetExpenseDetail(jsonStr);
		}
		return true;
	}
}
