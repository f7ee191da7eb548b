/*
 * Builds and submits a rent payment bill for the current single project from a form of date,
 * supplier, payment method, amounts, memo and a hand-drawn signature. Start-up asks for an upload
 * token; its reply loads the payment-method list, from the local cache or the server. Picking a
 * supplier through the event bus triggers a lookup of that supplier's total and paid amounts. A
 * drawn signature is saved as a PNG file and uploaded, and each successful upload's hash is kept
 * in uploadHashs for the bill. Every server reply comes back through onRecvData and is routed by
 * its request tag to one handler.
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Description : 租赁付款
 */
public class SingleRentActivity extends BaseActivity {
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	@ViewInject(R.id.tv_add_another)
	private TextView tv_add_another;
	@ViewInject(R.id.tv_already_payed)
	private TextView tv_already_payed;
	@ViewInject(R.id.tv_amount_should_pay)
	private TextView tv_amount_should_pay;
	@ViewInject(R.id.et_remission)
	private EditText et_remission;
	@ViewInject(R.id.et_amount_this_bill)
	private EditText et_amount_this_bill;
	@ViewInject(R.id.tv_amount_jiesuan)
	private TextView tv_amount_jiesuan;
	@ViewInject(R.id.tv_gys)
	private TextView tv_gys;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_pay_way)
	private TextView tv_pay_way;
	@ViewInject(R.id.edt_memo)
	private EditText edt_memo;
	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;
	@ViewInject(R.id.ll_date)
	private LinearLayout ll_date;
	@ViewInject(R.id.ll_gys)
	private LinearLayout ll_gys;
	@ViewInject(R.id.rg_payment_category)
	private RadioGroup rg_payment_category;
	@ViewInject(R.id.tv_thisbill_finalbill)
	private TextView tv_thisbill_finalbill;
	@ViewInject(R.id.rb_advanced_deposit)//预付款
	private RadioButton rb_advanced_deposit;
	@ViewInject(R.id.rb_clearing_amount)//结算金额
	private RadioButton rb_clearing_amount;
	@ViewInject(R.id.ll_discount)
	private LinearLayout ll_discount;
	@ViewInject(R.id.ll_jiesuan)
	private LinearLayout ll_jiesuan;
	/**
	 * 日期格式化
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 供应商 id
	 */
	private String supplierid = "";
	/**
	 * 付款方式Id
	 */
	private String payTypeId = "";
	/**
	 * 签章路劲
	 */
	private String signPath = "";
	/**
	 * Signature file paths handed to the uploader; entries are appended and never removed.
	 */
	private ArrayList<String> mlist = new ArrayList<>();
	/**
	 * Chosen just before each submit and read by dealAddExpenseBill: true resets the form for
	 * another bill, false closes the screen.
	 */
	private boolean isNeedReSetUI = false;
	/**
	 * 当前付款信息类型  0:预付款   1：结算
	 */
	private String thisPaymentCategory = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fee_rent);
		ViewUtils.inject(this);
		ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView) rl_title.findViewById(R.id.tv_title)).setText("租赁付款单");
		iv_sign.setOnClickListener(signListener);
		// Switches thisPaymentCategory, which is later sent as balancetype, and shows the discount
		// row only for a settlement ("1").
		rg_payment_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				switch (id){
					case R.id.rb_advanced_deposit://预付款
						thisPaymentCategory = "0";
						//预付款时，返点隐藏
						ll_discount.setVisibility(View.GONE);
						tv_thisbill_finalbill.setText("本期支付(元)");
						rb_advanced_deposit.setBackgroundColor(getResources().getColor(R.color.main_dibu_zi));
						rb_clearing_amount.setBackgroundColor(getResources().getColor(R.color.cDarkGary));
						break;
					case R.id.rb_clearing_amount://结算金额
						thisPaymentCategory = "1";
						//结算的时候，返点显示
						ll_discount.setVisibility(View.VISIBLE);
						tv_thisbill_finalbill.setText("结算金额(元)");
						rb_advanced_deposit.setBackgroundColor(getResources().getColor(R.color.cDarkGary));
						rb_clearing_amount.setBackgroundColor(getResources().getColor(R.color.main_dibu_zi));
						break;
					default:
						break;
				}
			}
		});
		tv_date.setText(Utils.getNowTime_yyyy_mm_dd());
		// The token reply is what loads the payment methods (see dealGetToken), so until it
		// arrives the pay-way picker reports that no methods exist.
		getUploadToken("project");
		
	}
	
	private ArrayList<XmSysCodeEntity> listData;
	private String[] types;
	public void GetSysCodeListByLocal() {
		// The cached list is Base64-encoded JSON; removing the brackets tests for an empty array,
		// so "[]" or an empty cache falls back to the server request.
		String resultJason = Utils.decryptBASE64(SharedDataUtil.getSingleProjectPayType());
		if(TextUtils.isEmpty(resultJason.replace("[",  "").replace("]","")))
		{
			GetSysCodeList();
		}
		else
		{
			listData = Utils.getObjesByGson(resultJason, new XmSysCodeEntity());
			types = new String[listData.size()];
			for (int i = 0; i < listData.size(); i++) {
				XmSysCodeEntity item = listData.get(i);
				types[i] = item.getName();
			}
		}
	}
	
	/**
	 * 确定
	 */
	private void AddExpenseBill(){
		// Checks run in order date, supplier, payment method, and only the first failure is shown;
		// the amount fields are not checked and go to the server as typed.
		String date = tv_date.getText().toString();
		String this_bill = et_amount_this_bill.getText().toString();
		if (TextUtils.isEmpty(date)) {
			Tools.showToast("日期不能为空", this);
		}else if (TextUtils.isEmpty(supplierid)) {
			Tools.showToast("供应商不能为空", this);
		}
		else if (TextUtils.isEmpty(payTypeId)) {
			Tools.showToast("付款方式不能为空", this);
		}
		else{
			SingleCostBean bean = new SingleCostBean();
			bean.setPaydate(tv_date.getText().toString());
			bean.setSupplierid(supplierid);
			bean.setDiscount(et_remission.getText().toString());
			bean.setFee(et_amount_this_bill.getText().toString());
			bean.setPaytypeid(payTypeId);
			bean.setMemo(edt_memo.getText().toString());
			//0预付款  1结算款
			bean.setBalancetype(thisPaymentCategory);
			// Only uploads that have already reported success have a hash here, so a signature
			// still uploading is left out of the bill.
			bean.setEsignature(Utils.getQiNiuUpLoadedHashes(uploadHashs));
			// The fee type is fixed to "2" for every bill sent from this screen.
			bean.setFeetypeid("2");
			bean.setProjectid(SharedDataUtil.getSingleProjectId());
			bean.setCreator(application.getUserid());
			HashMap<String, String> params = Utils.objectToMap(bean);
			params.put("op", "AddExpenseBill");
			sendData(params, "AddExpenseBill", "post");
		}
		
	}
	
	/***
	 * 获取付款方式
	 */
	public void GetSysCodeList() {
		// Code type "0" asks for payment methods for the user's company; the reply is handled by
		// dealGetSysCodeList.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSysCodeList");
		params.put("companycode", application.getCompanycode());
		params.put("codetype", "0");
		sendData(params, "GetSysCodeList", "get");
	}
	
	
	/**
	 * 监听电子签名按钮事件
	 */
	private View.OnClickListener signListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			WritePadDialog writeTabletDialog = new WritePadDialog(SingleRentActivity.this,
					new DialogListener() {
						@Override
						public void refreshActivity(Object object) {
							// The dialog hands back the drawn signature as a Bitmap, which
							// createFile reads from this field, so it must be set first.
							mSignBitmap = (Bitmap) object;
							signPath = createFile();
							// The preview is updated only when the file was written; on failure
							// createFile has already shown a toast.
							if (signPath != null) {
								iv_sign.setImageBitmap(mSignBitmap);
							}
						}
					});
			writeTabletDialog.show();
			
		}
	};
	private Bitmap mSignBitmap;
	
	/**
	 * 根据签名生成一张图片，保存至本地文件
	 *
	 * @return
	 */
	private String createFile() {
		String path = null;
		try {
			// The signature always goes to the same sign.png in the external storage root, so each
			// new signature overwrites the previous file.
			String sign_dir = Environment.getExternalStorageDirectory()
					+ File.separator;
			path =sign_dir+ "sign.png";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality value of 20.
			mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
			byte[] photoBytes = baos.toByteArray();
			if (photoBytes != null) {
				FileOutputStream fos = new FileOutputStream(new File(path));
				try {
					fos.write(photoBytes);
				} finally {
					fos.close();
				}
				mlist.add(path);
				// The upload starts as soon as the file is written, using the token stored by
				// dealGetToken.
				qiNiuUpLoadMeetingPics(mlist, upLoadToken);
			} else {
				Tools.showToast("保存失败", this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tools.showToast("保存失败", this);
			path = null;
		}
		return path;
	}
	
	/**
	 * Runs the inherited uploader and reacts to each completion callback.
	 */
	private void qiNiuUpLoadMeetingPics(ArrayList<String> paths, String token) {
		qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {
			@Override
			public void onFileOperatorComplete(String filePath, String hash, double progress, String flag) {
				processObj.dismiss();
				// Only flag "1" records a hash; because every signature has the same path, a newer
				// upload replaces the older hash under that key.
				if ("1".equalsIgnoreCase(flag)) {
					uploadHashs.put(filePath, hash);
				}
				Logs.p("filePath:" + filePath + "----hash:" + hash + "  -------  flag:" + flag + "-------progress:" + progress);
			}
		});
	}
	
	/**
	 * 完成时间 选择
	 */
	@OnClick({R.id.ll_date})
	private void onLLDateClick(View v){
			// The date text is passed to the wheel picker as separate fields so it opens on the
			// current choice; an empty or "请选择" text sends no preset.
			Intent intent = new Intent(this, WheelViewActivity.class);
			String str = tv_date.getText().toString();
			if(!TextUtils.isEmpty(str)&&!str.contains("请选择")){
				Calendar c = Calendar.getInstance();// 当时的日期和时间  
				try {
					// If the text does not parse as yyyy-MM-dd, no preset extras are added and the
					// picker opens with its own defaults.
					c.setTime(sdf.parse(str));
					String year = c.get(Calendar.YEAR)+"";
					// Calendar months start at 0, so one is added: a parsed March gives MONTH 2
					// and sends "3".
					int month = c.get(Calendar.MONTH)+1;
					String mon = month+"";
					String day = c.get(Calendar.DAY_OF_MONTH)+"";
					// The format has no time part, so hour and minute are always "0" here.
					String hour = c.get(Calendar.HOUR_OF_DAY)+"";
					String minute = c.get(Calendar.MINUTE)+"";
					intent.putExtra("yyyy", year);
					intent.putExtra("MM", mon);
					intent.putExtra("dd", day);
					intent.putExtra("HH", hour);
					intent.putExtra("mm", minute);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			intent.putExtra("flag", "start");
			startActivityForResult(intent, 10003);
	}
	
	/**
	 * 选择场地供应商
	 */
	@OnClick({R.id.ll_gys})
	private void onLGysClick(View v){
		// The chosen supplier does not come back through onActivityResult; it arrives as the event
		// handled by updateUI.
		Intent intent = new Intent(this, SupplierlistActivity.class);
		intent.putExtra("type", "1");
		startActivityForResult(intent, 12);
	}
	
	/***
	 * 新增付款单
	 */
	@OnClick({R.id.tv_add})
	private void onAddClick(View v) {
		//新增付款单
		isNeedReSetUI = false;
		// Only the date, supplier and payment method are checked before sending; a failed check
		// leaves the form as it is.
		AddExpenseBill();
	}
	
	/**
	 * Sets the flag so a successful save clears the form and keeps the screen open.
	 */
	@OnClick({R.id.tv_add_another})
	private void onAddAnotherClick(View v) {
		// A plain add clears this flag again, so it closes the screen instead of resetting the
		// form.
		isNeedReSetUI = true;
		AddExpenseBill();
	}
	
	/**
	 * The visible fields, supplierid, payTypeId and the upload hashes are cleared; the amount
	 * due keeps its value for the next bill. The date is cleared too, so the next submit is
	 * refused until a date is picked again.
	 */
	private void resetUI() {
		// uploadHashs is cleared so the next bill cannot carry the previous signature's hash.
		supplierid = "";
		payTypeId = "";
		uploadHashs.clear();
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
	 * 付款方式
	 */
	@OnClick({R.id.ll_pay_way})
	public void onLPayWayClick(View v){
		// types stays null until the payment-method list has loaded, from the cache or the server.
		if (types == null || types.length <= 0) {
			Tools.showToast("暂时还没有付款方式", this);
		} else {
			new AlertView(this, "选择类型", types,
					AlertView.Style.ActionSheet, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position, List<String> selectedItem) {
					// The sheet shows types in the same order as listData, so the position indexes
					// straight into listData.
					XmSysCodeEntity bean1 = listData.get(position);
					 payTypeId = bean1.getCodeid() + "";
					tv_pay_way.setText(bean1.getName());
				}
			}).show();
		}
		
	}
	
	/**
	 * Checks the result code, not the request code, so only a picker that finishes with 10003 and
	 * a "dateTime" extra updates the date.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10003) {
			if (data != null) {
				Intent intent = data;
				String dateTime = intent.getStringExtra("dateTime");
				tv_date.setText(dateTime);
			}
		}
	}
	/**
	 * 选择供应商后&&更新UI
	 */
	@Subscriber(tag = "NEWPUR_CHASE_GET_SUP", mode = ThreadMode.MAIN)
	private void updateUI(Supplier bean) {
		// Called on the main thread for events tagged "NEWPUR_CHASE_GET_SUP", which carry the
		// supplier picked in the list screen.
		tv_gys.setText(bean.getName());
		// supplierid must be set before the lookup below, which sends it.
		supplierid = bean.getSupplierid();
		//请求已付款。
		GetMaterialAlterationBySupplierId();
		
	}
	/**
	 * 已付款
	 */
	private void GetMaterialAlterationBySupplierId() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetMaterialAlterationBySupplierId");
		params.put("projectid", SharedDataUtil.getSingleProjectId());
		params.put("supplierid", supplierid);
		// Alteration type "2" is sent as a fixed value; the reply fills the paid and payable
		// amounts.
		params.put("alterationtype", "2");
		// Sent without the blocking progress, unlike the bill submit.
		sendDataNoBlock(params, "GetMaterialAlterationBySupplierId", "post");
		
	}
	
	/**
	 * Holds the last supplier total from the server, with an empty value stored as "0.00".
	 */
	private String totalAmount = "";
	private void dealGetToken(String jsonStr) {
		// The token is stored before the payment methods load, so a signature drawn after this
		// reply can be uploaded.
		upLoadToken = jsonStr;
		GetSysCodeListByLocal();
	}
	
	/**
	 * 新增付款
	 * */
	private void dealAddExpenseBill(String result_str) {
		try {
			JSONObject jsonObj = new JSONObject(result_str);
			// Status "0" means success; any other status shows the server's "result" text as the
			// message.
			String status = jsonObj.getString("status");
			Utils.getArrayValue(jsonObj, "result");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObj.getString("result"),this);
			} else {
				Tools.showToast("新增成功",this);
				// The flag set by the button that was pressed picks between clearing the form and
				// closing the screen.
				if (isNeedReSetUI) {
					resetUI();
				} else {
					//新增成功&&手动关闭新增界面
					finish();
				}
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试",this);
		}
	}
	
	/**
	 * 供应商应付款及已付款金额
	 */
	private void dealGetMaterialAlterationBySupplierId(String result_str) {
		try {
			JSONObject jsonObj = new JSONObject(result_str);
			String status = jsonObj.getString("status");
			// The result object is read before the status check, so on failure the message comes
			// from "result" directly.
			JSONObject resultsJson = Utils.getObjectValue(jsonObj, "result");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObj.getString("result"),this);
			} else{
				String total = Utils.getValue(resultsJson,"total");
				//已付款
				String paytotal = Utils.getValue(resultsJson,"paytotal");
				// Empty values become "0.00", so a supplier with nothing recorded shows 0.00 paid
				// and 0.00 due.
				if(TextUtils.isEmpty(paytotal))
					paytotal = "0.00";
				if(TextUtils.isEmpty(total))
					total = "0.00";
				totalAmount = total;
				tv_already_payed.setText(paytotal);
				tv_amount_should_pay.setText(total);
				// The total is shown both as the amount due and as the settlement amount.
				tv_amount_jiesuan.setText(total);
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试",this);
		}
	}
	
	
	
	
	/**
	 * Fills listData and types from the server reply in the same order, as onLPayWayClick expects.
	 */
	private void dealGetSysCodeList(String result_str) {
		try {
			JSONObject jsonObj = new JSONObject(result_str);
			String status = jsonObj.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObj.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
				JSONArray jsonArray = jsonObj.getJSONArray("result");
				listData = Utils.getObjesByGson(jsonArray.toString(), new XmSysCodeEntity());
				types = new String[listData.size()];
				for (int i = 0; i < listData.size(); i++) {
					XmSysCodeEntity item = listData.get(i);
					types[i] = item.getName();
				}
			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
	

	/***
	 * 这里是所有网络请求结果的回调
	 * @param result_str
	 * @param which
	 */
	@Override
	public boolean onRecvData(String result_str, String which) {
		// The token tag is matched ignoring case, the other tags exactly; an unknown tag is
		// ignored.
		if ("GetQiniuUploadToken".equalsIgnoreCase(which)) {
			dealGetToken(result_str);
		}  else if ("AddExpenseBill".equals(which)) {
				dealAddExpenseBill(result_str);
			}else if ("GetMaterialAlterationBySupplierId".equals(which)) {
			dealGetMaterialAlterationBySupplierId(result_str);
		}else if ("GetSysCodeList".equals(which)) {
			dealGetSysCodeList(result_str);
		}
		// Every reply is reported as handled, whatever its tag.
		return true;
	}
}
