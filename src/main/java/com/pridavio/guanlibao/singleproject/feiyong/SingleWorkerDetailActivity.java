/*
 * Shows one subcontractor payment record fetched from the server and offers an edit screen for it.
 * onCreate reads the "id" extra and calls GetDetail. The reply arrives in onRecvData and is parsed
 * by dealGetExpenseDetail into a SingleCostBean, which is posted on the event bus with the tag
 * SINGLE_FEE_COST_PURCHASE_DETAIL. updateUI, subscribed to that tag on the main thread, fills the
 * views, keeps the bean and derives the amount still due. The title's edit icon hands the stored
 * bean to the edit screen as a sticky event, and returning from that screen fetches the record
 * again so the views show the changes.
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

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SingleWorkerDetailActivity extends BaseActivity{
	@ViewInject(R.id.rl_title)	private RelativeLayout rl_title;
	@ViewInject(R.id.ll_date)	private LinearLayout ll_date;
	@ViewInject(R.id.tv_date)	private TextView tv_date;//日期
	@ViewInject(R.id.ll_fbs)	private LinearLayout ll_fbs;
	@ViewInject(R.id.tv_fbs)	private TextView tv_fbs;//分包商
	@ViewInject(R.id.ll_relate_contract)	private LinearLayout ll_relate_contract;
	@ViewInject(R.id.tv_relate_contract)	private TextView tv_relate_contract;//关联合同
	@ViewInject(R.id.tv_contract_amount)	private TextView tv_contract_amount;//合同金额
	@ViewInject(R.id.tv_clearing_amount)	private TextView tv_clearing_amount;//结算总金额
	@ViewInject(R.id.tv_already_payed)	private TextView tv_already_payed;//已支付总额	
	@ViewInject(R.id.tv_reduce_this_time)	private TextView tv_reduce_this_time;//优惠金额
	@ViewInject(R.id.tv_all_remission)	private TextView tv_all_remission;//优惠总金额
	@ViewInject(R.id.tv_project_insurance)	private TextView tv_project_insurance;//工程类保险和材料款
	@ViewInject(R.id.tv_payed_this_time)	private TextView tv_payed_this_time;//本次付款
	@ViewInject(R.id.iv_sign)	private ImageView iv_sign;//签名
	@ViewInject(R.id.tv_pay_way)	private TextView tv_pay_way;//付款形式
	@ViewInject(R.id.tv_amount_should_pay)	private TextView tv_amount_should_pay;//实付金额
	@ViewInject(R.id.edt_memo)	private EditText edt_memo;//备注
	/**
	 * The last record shown by updateUI. It stays null until the first reply arrives, so the edit
	 * icon does nothing before then.
	 */
	private SingleCostBean bean;
	private String id;
	/**
	 * Request code for the edit screen; onActivityResult reloads the record only for this code.
	 */
	private static final int GO_TO_EDIT=1000;
	/**
	 * sdf is the yyyy-MM-dd form handed to the edit screen; sdf1 below is the yy/MM/dd form the
	 * paydate is parsed from before editing.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf1=new SimpleDateFormat("yy/MM/dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fee_worker_detail);
		ViewUtils.inject(this);
		// The back and edit icons are found inside rl_title rather than injected; the back icon
		// just closes this screen.
		ImageView iv_left=(ImageView) rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView iv_right=(ImageView) rl_title.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
		iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//编辑分包付款单
				if(bean==null){
					return;
				}
				try {
					// Rewrites the paydate on the stored bean itself, from the yy/MM/dd form to
					// yyyy-MM-dd. If the date does not parse, the exception is swallowed and the
					// date is passed on unchanged.
					bean.setPaydate(sdf.format(sdf1.parse(bean.getPaydate())));
				} catch (Exception e) {
				}
				// Posted as sticky, so the edit activity started next can still receive the bean
				// after it registers on the bus.
				mEventBus.postSticky(bean, "SINGLE_FEE_WORKER_EDIT");
				Intent i=new Intent(SingleWorkerDetailActivity.this, SingleWorkerEditActivity.class);
				// Started for a result so onActivityResult can reload this record when the editor
				// closes.
				startActivityForResult(i, GO_TO_EDIT);
			}
		});
		TextView tv_title=(TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("分包付款单详情");
		// The id extra selects which record to fetch; the reply is handled later through
		// onRecvData.
		id=getIntent().getStringExtra("id");
		GetDetail(id);
	}
	
	/**
	 * Derives the amount still payable from the values already shown in the views, not from the
	 * bean: settlement total minus paid total, this discount, total discount and this payment.
	 * Empty fields count as 0.0. With settlement 1000, paid 300, discount 50, an empty total
	 * discount and payment 200, the result is 1000 - 300 - 50 - 0 - 200 = 450, shown via
	 * toPlainString.
	 */
	private void caculateAmount(){
		String jiesuanTotal=tv_clearing_amount.getText().toString();//结算总额
		String already_payed=tv_already_payed.getText().toString();//已支付总额
		String reduce=tv_reduce_this_time.getText().toString();//本次优惠金额
		String this_bill=tv_payed_this_time.getText().toString();//本次付款
		String discounttotal=tv_all_remission.getText().toString();//全部优惠总计
		if(TextUtils.isEmpty(jiesuanTotal)){
			jiesuanTotal="0.0";
		}
		if(TextUtils.isEmpty(already_payed)){
			already_payed="0.0";
		}
		if(TextUtils.isEmpty(reduce)){
			reduce="0.0";
		}
		if(TextUtils.isEmpty(discounttotal)){
			discounttotal="0.0";
		}
		if(TextUtils.isEmpty(this_bill)){
			this_bill="0.0";
		}
		// Each value passes through Double and then BigDecimal.valueOf, which uses the double's
		// shortest decimal string, so 0.1 stays 0.1 rather than its binary expansion.
		BigDecimal should_pay=BigDecimal.valueOf(Double.valueOf(jiesuanTotal)).subtract(BigDecimal.valueOf(Double.valueOf(already_payed))).subtract(BigDecimal.valueOf(Double.valueOf(reduce))).subtract(BigDecimal.valueOf(Double.valueOf(discounttotal))).subtract(BigDecimal.valueOf(Double.valueOf(this_bill)));
		// When the result is negative, a toast is shown and the field is cleared.
		if(should_pay.signum()<0){
			Tools.showToast("-----已经少于零了-----", this);
			tv_amount_should_pay.setText("");
		}else{
			tv_amount_should_pay.setText(should_pay.toPlainString());
		}
	}
	
	/**
	 * Queues a GetExpenseDetail request; onRecvData matches the method name passed to sendData to
	 * route the reply.
	 */
	private void GetDetail(String id){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("op", "GetExpenseDetail");
		params.put("id", id);
		sendData(params, "GetExpenseDetail", "get");
	}

	/**
	 * Runs on the main thread for beans posted with this tag by dealGetExpenseDetail, so view
	 * updates are allowed here.
	 */
	@Subscriber(mode = ThreadMode.MAIN , tag = "SINGLE_FEE_COST_PURCHASE_DETAIL")
	private void updateUI(SingleCostBean bean){
		this.bean=bean;
		tv_date.setText(bean.getPaydate());//日期
		tv_fbs.setText(bean.getName());//分包商
		tv_relate_contract.setText(bean.getTitle());//关联合同
		tv_contract_amount.setText(bean.getContractamount());//合同金额
		tv_clearing_amount.setText(bean.getBalancefee());//结算总金额
		tv_already_payed.setText(bean.getTotalFee());//已支付总额	
		tv_reduce_this_time.setText(bean.getDiscount());//优惠金额
		tv_all_remission.setText(bean.getDiscounttotal());//优惠总金额
		String balanceType=bean.getBalancetype();
		String balanceTypeName;
		// Only the value "2" shows yes; any other value, including null, shows no.
		if("2".equals(balanceType)){
			balanceTypeName="是";
		}else{
			balanceTypeName="否";
		}
		tv_project_insurance.setText(balanceTypeName);//工程类保险和材料款
		tv_payed_this_time.setText(bean.getFee());//本次付款
		tv_pay_way.setText(bean.getPaytypename());//付款形式
		edt_memo.setText(bean.getMemo());//备注
		// The signature key is turned into a download URL and kept in signPicUrl for the enlarged
		// view in OnSignClick. The thumbnail load is given a default sign drawable.
		signPicUrl=Utils.createQiNiuDownLoadUrls(bean.getEsignature());
		Utils.loadImage(this, iv_sign, signPicUrl, R.drawable.ic_sign_default);
		// Must follow the setText calls above, because caculateAmount reads the amounts back from
		// these text views.
		caculateAmount();
	}
	private String signPicUrl;
	@OnClick(R.id.iv_sign)
	private void OnSignClick(View v){
		if(!TextUtils.isEmpty(signPicUrl)){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setCancelable(true);
			AlertDialog curAlertDialog=builder.create();
			curAlertDialog.show();
			// The content view is set after show(), which replaces the default dialog layout on
			// its window.
			curAlertDialog.getWindow().setContentView(R.layout.layout_esign);
			DisplayMetrics metric = new DisplayMetrics();  
	        getWindowManager().getDefaultDisplay().getMetrics(metric);  
	        int width = metric.widthPixels;     // 屏幕宽度（像素）  
	        int height = metric.heightPixels;   // 屏幕高度（像素）  
			// Full screen width by 40% of the height; for example, a 1080x1920 display gives a
			// 1080x768 dialog.
			curAlertDialog.getWindow().setLayout(Double.valueOf(width).intValue(), Double.valueOf(height*0.4).intValue());
			ImageView esign=(ImageView) curAlertDialog.getWindow().findViewById(R.id.esign);
			ImageLoader.getInstance().displayImage(signPicUrl, esign);
		}else{
			Tools.showToast("没有签名信息", this);
		}				
	}
	
	@Override
	protected void onActivityResult(int req, int resp, Intent intent) {
		super.onActivityResult(req, resp, intent);
		switch (req) {
		case GO_TO_EDIT://从编辑页返回，刷新ui
			GetDetail(bean.getExpenseid());
			break;

		default:
			break;
		}
	}
	
	private void dealGetExpenseDetail(String jsonStr){
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			String status=jsonObject.getString("status");
			// resultJson is read before the status check. On a non-zero status, the result field
			// is shown instead as error text in a toast.
			JSONObject resultJson=Utils.getObjectValue(jsonObject,"result");
			if(!"0".equals(status)){
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"), this);
			}else{
				// Posted rather than applied directly, so updateUI receives it through its bus
				// subscription on the main thread.
				SingleCostBean bean=(SingleCostBean) Utils.getObjByGson(resultJson.toString(), SingleCostBean.class);
				mEventBus.post(bean,"SINGLE_FEE_COST_PURCHASE_DETAIL");
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", this);
		}
	}
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if("GetExpenseDetail".equals(method)){
			dealGetExpenseDetail(jsonStr);
		}
		return true;
	}
}
