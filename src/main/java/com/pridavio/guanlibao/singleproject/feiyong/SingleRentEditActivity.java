/*
 * Lets the user edit an existing rental payment bill and post the changes to the server. The bill
 * arrives as a sticky EventBus event and is kept in bean; the category radios, pay-type sheet,
 * supplier event, signature upload and submit all write into that same object before it is
 * flattened into request parameters. onCreate first asks for an upload token, and the token reply
 * then triggers loading of the pay-type list (cache first, server second). Every server reply
 * comes back through onRecvData and is routed by method name to a deal... handler.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.qiniu.QinNiuFileUtils;
import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.SingleCostBean;
import com.pridavio.guanlibao.singleproject.bean.Supplier;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;
import com.pridavio.guanlibao.singleproject.view.alertview.AlertView;
import com.pridavio.guanlibao.singleproject.view.alertview.OnItemClickListener;
import com.pridavio.guanlibao.singleproject.view.handwriting.DialogListener;
import com.pridavio.guanlibao.singleproject.view.handwriting.WritePadDialog;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.SupplierlistActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SingleRentEditActivity extends BaseActivity {

	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	/**
	 * The default bus, registered sticky so a bill posted before this screen opened is still
	 * delivered; it is unregistered in onDestroy.
	 */
	private EventBus mEventBusSticky;

	// 本期付款类别：0  预付款    1 结算
	private String thisPaymentCategory = "0";

	// 日期
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.ll_date)
	private LinearLayout ll_date;
	/**
	 * Parses only yyyy-MM-dd, so the hour and minute sent to the date picker always come out as 0.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	// 付款类别
	@ViewInject(R.id.rg_payment_category)
	private RadioGroup rg_payment_category;
	@ViewInject(R.id.rb_advanced_deposit)
	private RadioButton rb_advanced_deposit;
	@ViewInject(R.id.rb_clearing_amount)
	private RadioButton rb_clearing_amount;
	@ViewInject(R.id.tv_gys)
	private TextView tv_gys;
	@ViewInject(R.id.ll_gys)
	private LinearLayout ll_gys;
	
	@ViewInject(R.id.et_amount_this_bill)
	private EditText et_amount_this_bill;
	// 本期支付/结算金额
	@ViewInject(R.id.tv_thisbill_finalbill)
	private TextView tv_thisbill_finalbill;
	// 已付
	@ViewInject(R.id.tv_already_payed)
	private TextView tv_already_payed;
	// 应付
	@ViewInject(R.id.tv_amount_should_pay)
	private TextView tv_amount_should_pay;
	// 结算金额
	@ViewInject(R.id.tv_amount_jiesuan)
	private TextView tv_amount_jiesuan;
	@ViewInject(R.id.et_remission)
	private EditText et_remission;
	// 抵扣总额
	@ViewInject(R.id.tv_all_remission)
	private TextView tv_all_remission;
	
	@ViewInject(R.id.ll_discount)
	private LinearLayout ll_discount;
	
	// 付款方式
	@ViewInject(R.id.tv_pay_way)
	private TextView tv_pay_way;
	@ViewInject(R.id.ll_jiesuan)
	private LinearLayout ll_jiesuan;
	@ViewInject(R.id.edt_memo)
	private EditText edt_memo;
	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;
	
	
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	@ViewInject(R.id.tv_add_another)
	private TextView tv_add_another;
	@ViewInject(R.id.tv_submmit)
	private TextView tv_submmit;
	
	// 选中的供应商Id
	private String supplierid = "";
	/**
	 * The codeid of the chosen pay type as a string, copied onto bean as soon as it is picked.
	 */
	private String payTypeId = "";
	/**
	 * Path of the saved signature PNG, or null when saving it failed.
	 */
	private String signPath = "";

	/**
	 * Null until a signature is drawn on this screen; submit demands an uploaded hash only when it
	 * is set, so keeping the old signature passes the check.
	 */
	private Bitmap mSignBitmap;

	/**
	 * Gains one entry per saved signature, and the whole list is handed to the upload each time.
	 */
	private ArrayList<String> mlist = new ArrayList<>();
	
	/**
	 * Pay-type names in the same order as listData, so a sheet position indexes both; null until
	 * the list is loaded.
	 */
	private String[] types;
	/**
	 * 付款方式列表数据
	 */
	private ArrayList<XmSysCodeEntity> listData;
	/**
	 * When true, a successful add clears the form instead of closing the screen; nothing in this
	 * class sets it.
	 */
	private boolean isNeedReSetUI = false;

	
	/**
	 * The bill being edited; null until the sticky event arrives, yet the radio listener, pay-type
	 * pick, supplier event, upload callback and submit all dereference it.
	 */
	private SingleCostBean bean;

	private String signPicUrl;

	/**
	 * Total from the supplier lookup, "0.00" when the server sends none.
	 */
	private String totalAmount = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_single_edit_rent);
		ViewUtils.inject(this);
		
		mEventBusSticky = EventBus.getDefault();
		// Sticky registration also delivers events already posted, which is how the bill to edit
		// reaches updateUI.
		mEventBusSticky.registerSticky(this);

		ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("修改租赁付款单");
		
		iv_sign.setOnClickListener(signListener);
		
		rg_payment_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup rg, int rbId) {
				// "0" marks an advance payment and hides the discount row; "1" marks a settlement
				// and shows it. The highlight colour moves to the checked button.
				switch (rbId) {
				case R.id.rb_advanced_deposit:
					thisPaymentCategory = "0";
					ll_discount.setVisibility(View.GONE);
					tv_thisbill_finalbill.setText("本期支付(元)");
					
					rb_advanced_deposit.setBackgroundColor(getResources().getColor(R.color.main_dibu_zi));
					rb_clearing_amount.setBackgroundColor(getResources().getColor(R.color.cDarkGary));		
					break;
					
				case R.id.rb_clearing_amount:
					thisPaymentCategory = "1";
					ll_discount.setVisibility(View.VISIBLE);
					tv_thisbill_finalbill.setText("结算金额(元)");
					
					rb_advanced_deposit.setBackgroundColor(getResources().getColor(R.color.cDarkGary));
					rb_clearing_amount.setBackgroundColor(getResources().getColor(R.color.main_dibu_zi));
					break;
					
				default:
					break;
				}
				// Writes the category straight onto the bill so submit sends it; this needs bean
				// to have been delivered already.
				bean.setBalancetype(thisPaymentCategory);
			}
		});
		
		// A default only; updateUI overwrites it with the bill's own pay date.
		tv_date.setText(Utils.getNowTime_yyyy_mm_dd());

		// The reply comes back as GetQiniuUploadToken, and dealGetToken then loads the pay types,
		// so the pay-type list is never ready before the token.
		getUploadToken("project");
	}

	// 付款方式
	@OnClick(R.id.ll_pay_way)
	public void onLPayWayClick(View mView){
		// Empty until GetSysCodeListByLocal or the server reply has built the names.
		if (types == null || types.length <= 0) {
			Tools.showToast("暂时还没有付款方式", SingleRentEditActivity.this);
			return;
		}

		new AlertView( SingleRentEditActivity.this, "选择类型",  types,
				AlertView.Style.ActionSheet, new OnItemClickListener() {

			@Override
			public void onItemClick(Object o, int position,
					List<String> selectedItem) {
				// This local bean shadows the field, hence the qualified this.bean on the next
				// write.
				XmSysCodeEntity bean = listData
						.get(position);
				payTypeId = bean.getCodeid() + "";
				
				SingleRentEditActivity.this.bean.setPaytypeid(payTypeId);
				
				tv_pay_way.setText(bean.getName());

			}
		}).show();
		
	}
	
	// 注意这个方法必须有
	@Subscriber(mode = ThreadMode.MAIN, tag = "SINGLE_FEE_RENT_EDIT")
	private void updateUI(SingleCostBean bean) {
		// Fills the form from the bill. Any balance type other than "0" is shown as a settlement,
		// and the amount already paid shows the bill's total fee until a supplier lookup replaces
		// it.
		this.bean = bean;
		tv_date.setText(bean.getPaydate());
		tv_gys.setText(bean.getName());
		tv_already_payed.setText(bean.getTotalFee());
		
		et_remission.setText(bean.getDiscount());
		et_amount_this_bill.setText(bean.getFee());
		tv_pay_way.setText(bean.getPaytypename());
		
		String balanceType = bean.getBalancetype();
		if("0".equals(balanceType)){
			// 预付款
			ll_discount.setVisibility(View.GONE);
			
			rb_advanced_deposit.setBackgroundColor(getResources().getColor(R.color.main_dibu_zi));
			rb_clearing_amount.setBackgroundColor(getResources().getColor(R.color.cDarkGary));		
			
			tv_thisbill_finalbill.setText("本期支付(元)");
		}else{
			// 结算
			rb_advanced_deposit.setBackgroundColor(getResources().getColor(R.color.cDarkGary));
			rb_clearing_amount.setBackgroundColor(getResources().getColor(R.color.main_dibu_zi));
			
			ll_discount.setVisibility(View.VISIBLE);
			tv_thisbill_finalbill.setText("结算金额(元)");
			
		}
		// 抵扣总额
		tv_all_remission.setText(bean.getDiscounttotal());
		
		
		edt_memo.setText(bean.getMemo());
		
		// The stored signature key is turned into a download URL, and the default sign image shows
		// until it loads.
		signPicUrl = Utils.createQiNiuDownLoadUrls(bean.getEsignature());
		Utils.loadImage(SingleRentEditActivity.this, iv_sign, signPicUrl, R.drawable.ic_sign_default);
	}
	
		
	/**
	 * 1. 先从本地获取
	 * 2. 本地没有数据再从服务器获取
	 */
	public void GetSysCodeListByLocal() {
		// The cached list is stored Base64-encoded; if it decodes to an empty string, the list is
		// fetched from the server instead.
		String resultJson = Utils.decryptBASE64(SharedDataUtil.getSingleProjectPayType());
		if (! TextUtils.isEmpty(resultJson)) {
			listData = Utils.getObjesByGson(resultJson, new XmSysCodeEntity());
			types = new String[listData.size()];
			for (int i = 0; i < listData.size(); i++) {
				XmSysCodeEntity b = listData.get(i);
				types[i] = b.getName();
			}
			
			return;
		}
		
		GetSysCodeList();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops sticky and supplier events from reaching a destroyed screen.
		mEventBusSticky.unregister(this);
	}
	
	@OnClick(R.id.btn_editExpenseBill)
	private void EditExpenseBill(View mView){
		// Checks run in order date, supplier, pay type, signature upload; only the first failure
		// is shown.
		String date = tv_date.getText().toString();
		String this_bill = et_amount_this_bill.getText().toString();
		
		if(TextUtils.isEmpty(date)){
			Tools.showToast("日期不能为空", this);
		}else if(TextUtils.isEmpty(bean.getSupplierid())){
			Tools.showToast("供应商不能为空", this);
		}else{
			if(TextUtils.isEmpty(this_bill)){
				
			}
			if(TextUtils.isEmpty(bean.getPaytypeid())){
				Tools.showToast("付款方式不能为空", this);
			}else if(mSignBitmap != null && TextUtils.isEmpty(Utils.getQiNiuUpLoadedHashes(uploadHashs))){
				Tools.showToast("签名未上传成功，请稍候或重新签名", this);
			}else{
				// Only the text fields are copied here; supplier, pay type, category and signature
				// were already written onto bean by their handlers.
				bean.setPaydate(tv_date.getText().toString());
				
				bean.setDiscount(et_remission.getText().toString());
				bean.setFee(et_amount_this_bill.getText().toString());
				
				bean.setMemo(edt_memo.getText().toString());
				
				
				// The bill's fields become the request parameters, and op and the bill's expense
				// id are added on top.
				HashMap<String, String> params = Utils.objectToMap(bean);
				params.put("op", "EditExpenseBill");
				params.put("id", bean.getExpenseid());
				
				sendData(params, "EditExpenseBill", "post");
			}
		}
	}
	
	/**
	 * 获取系统编码
	 */
	public void GetSysCodeList() {
		// The reply is handled by dealGetSysCodeList, which rebuilds listData and types.
		HashMap<String, String> params = new HashMap<>();
		params.put("op", "GetSysCodeList");
		params.put("companycode", application.getCompanycode());
		params.put("codetype", "0");
		sendData(params, "GetSysCodeList", "get");
	}

	
	private View.OnClickListener signListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			WritePadDialog writeTabletDialog = new WritePadDialog(
					SingleRentEditActivity.this, new DialogListener() {
						@Override
						public void refreshActivity(Object object) {
							// The drawn bitmap is saved and its upload started by createFile, and
							// then it is shown in the sign view.
							mSignBitmap = (Bitmap) object;
							signPath = createFile();
							iv_sign.setImageBitmap(mSignBitmap);
						}
					});
			writeTabletDialog.show();
		}
	};
	
	// 对签名进行压缩
	private String createFile() {
		// Writes the signature as sign.png at the external storage root, overwriting any earlier
		// one; PNG is lossless, so the quality argument of 20 has no effect. Returns the path, or
		// null after an exception.
		String _path = null;
		try {
			String sign_dir = Environment.getExternalStorageDirectory()
					+ File.separator;

			_path = sign_dir + "sign.png";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
			byte[] photoBytes = baos.toByteArray();
			if (photoBytes != null) {
				FileOutputStream fos = new FileOutputStream(new File(_path));
				try {
					fos.write(photoBytes);
				} finally {
					fos.close();
				}
				mlist.add(_path);
				// The upload starts at once with upLoadToken, which was requested in onCreate.
				qiNiuUpLoadMeetingPics(mlist, upLoadToken);
			}else{
				Tools.showToast("保存失败", this);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			Tools.showToast("保存失败", this);
			_path = null;
		}
		return _path;
	}
	
	// 上传原始图片
	private void qiNiuUpLoadMeetingPics(ArrayList<String> paths, String token) {
		qiNiuUpLoadFiles(paths, token,
				new QinNiuFileUtils.OnFileOperatorCompleteListener() {
					@Override
					public void onFileOperatorComplete(String filePath,
							String hash, double progress, String flag) {
						// Flag "1" means success. The hash is stored under the file path, so a
						// re-upload of sign.png replaces the earlier hash, and bean's esignature
						// is then rebuilt from all stored hashes.
						processObj.dismiss();
						if ("1".equalsIgnoreCase(flag)) {
							uploadHashs.put(filePath, hash);// 上传成功
							// 将上传了的图片地址传进了bean中
							bean.setEsignature(Utils
									.getQiNiuUpLoadedHashes(uploadHashs));
						}
						Logs.p("filePath:" + filePath + "----hash:" + hash
								+ "  -------  flag:" + flag + "-------progress:"
								+ progress);

					}
				});
	}
	
	
	/**
	 * 选择完成时间的 监听事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.ll_date)
	private void onLLDateClick(View v) {
		Intent intent = new Intent(this, WheelViewActivity.class);

		// The picker is preset only for a real date; an empty field or a "请选择" placeholder opens
		// it with no preset.
		String finishTime = tv_date.getText().toString();
		if (!TextUtils.isEmpty(finishTime) && !finishTime.contains("请选择")) {
			Calendar calendar = Calendar.getInstance();
			try {
				Date date = sdf.parse(finishTime);
				calendar.setTime(date);

				intent.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
				// Calendar months start at zero, so March reads as 2 and is sent as "3".
				intent.putExtra("MM", (calendar.get(Calendar.MONTH) + 1) + "");
				intent.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
				intent.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY) + "");
				intent.putExtra("mm", calendar.get(Calendar.MINUTE) + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		intent.putExtra("flag", "start");// 开始时间标签
		// onActivityResult tests resultCode, not requestCode, against 10003, so the picker must
		// return 10003 as its result code.
		startActivityForResult(intent, 10003);
	}

	/**
	 * 选择供应商 的 监听事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.ib_down_gys)
	private void onLGysClick(View v) {
		// The chosen supplier comes back through the NEWPUR_CHASE_GET_SUP event, not through
		// onActivityResult.
		Intent intent = new Intent(this,SupplierlistActivity.class);
		intent.putExtra("type", "1");
		startActivityForResult(intent, 12);
	}


	/**
	 * 初始化页面
	 */
	private void resetUI() {
		// Clears only the views; bean and the signature bitmap keep their values.
		tv_date.setText("");
		tv_gys.setText("");
		tv_already_payed.setText("");
		et_remission.setText("");
		et_amount_this_bill.setText("");
		tv_pay_way.setText("");
		edt_memo.setText("");
		iv_sign.setImageDrawable(null);
	}

	/**
	 * 处理时间选择返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 时间返回结果选择
		if (resultCode == 10003 && data != null) {
			String dateTime = data.getStringExtra("dateTime");
			
			tv_date.setText(dateTime);
		}
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SUP")
	private void updateUI(Supplier su) {
		tv_gys.setText(su.getName());

		supplierid = su.getSupplierid();
		bean.setSupplierid(supplierid);
		
		GetMaterialAlterationBySupplierId();
	}

	
	
	/**************************************************获取供应商信息********************************************************************************/
	/**
	 * 获取某供应商下的 变更信息
	 */
	private void GetMaterialAlterationBySupplierId() {
		// Sends the supplier id and project id; the reply is handled by
		// dealGetMaterialAlterationBySupplierId.
		HashMap<String, String> params = new HashMap<>();
		params.put("op", "GetMaterialAlterationBySupplierId");
		params.put("projectid", SharedDataUtil.getSingleProjectId());
		params.put("supplierid", supplierid);
		params.put("alterationtype", "2");
		sendDataNoBlock(params, "GetMaterialAlterationBySupplierId", "post");
	}
	
	/**************************************************获取供应商信息 结束*************************************************************************/

	
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {

		// 获取到图片上传的token
		if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
			// Routes each reply by method name, with the token and edit names matched ignoring
			// case; unknown names are dropped, and it always returns true.
			dealGetToken(jsonStr);
		} else if ("AddExpenseBill".equals(method)) {
			dealAddExpenseBill(jsonStr);
		} else if ("GetMaterialAlterationBySupplierId".equals(method)) {
			// 成功获取供应商下的 变更信息后的处理
			dealGetMaterialAlterationBySupplierId(jsonStr);
		} else if ("GetSysCodeList".equals(method)) {
			dealGetSysCodeList(jsonStr);
		} 
		else if("EditExpenseBill".equalsIgnoreCase(method)){
			dealEditExpenseBill(jsonStr);
		}
		return true;
	}

	
	private void dealEditExpenseBill(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Status "0" means saved and closes the screen; otherwise the server's result text is
			// shown.
			if(Utils.getValue(jsonObject, "status").equals("0")){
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

	// 获取批量新增请款单据的提交后处理的数据
	private void dealAddExpenseBill(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			Utils.getArrayValue(jsonObject, "result");

			// On success the form is cleared or the screen closed, depending on isNeedReSetUI.
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"), this);
			}else {
				Tools.showToast("新增成功", this);
				if(isNeedReSetUI){
					resetUI();
				}else{
					finish();
				}
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", this);
		}
	}

	// 成功获取供应商下的 变更信息后的处理
	private void dealGetMaterialAlterationBySupplierId(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			JSONObject resultsJson = Utils.getObjectValue(jsonObject, "result");
			
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"), this);
			}
			else {
				// Missing totals default to "0.00". Total fills both the payable and settlement
				// fields, and paytotal replaces the already-paid figure taken from the bill.
				String total =Utils.getValue(resultsJson, "total");
				String paytotal =Utils.getValue(resultsJson, "paytotal");
				
				if(TextUtils.isEmpty(paytotal)){
					paytotal = "0.00";
				}
				if(TextUtils.isEmpty(total)){
					total = "0.00";
				}
				totalAmount = total;
				
				tv_already_payed.setText(paytotal);
				tv_amount_should_pay.setText(total);
				
				tv_amount_jiesuan.setText(total);
				
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", this);
		}
	}

	
	private void dealGetSysCodeList(String jsonStr) {
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Builds the same index-aligned listData and types as the cached path, but does
				// not write the cache.
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				listData = Utils.getObjesByGson(jsonArray.toString(), new XmSysCodeEntity());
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

	private void dealGetToken(String token) {
		// The whole reply string is stored as the upload token, and only then are the pay types
		// loaded.
		upLoadToken = token;

		GetSysCodeListByLocal();
	}


}
