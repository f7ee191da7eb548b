/*
 * Edits an existing purchase payment request. A SingleCostBean delivered as a sticky event fills
 * the form, and the user may then change the date, supplier, pay type, remission, this payment's
 * amount, memo and a handwritten signature. Requests go out through the base activity's sendData
 * helpers, and onRecvData routes each reply by method name to a deal handler. Startup is ordered:
 * the upload token is requested first, and its reply triggers loading pay types from the local
 * cache or the server. Each edit to the amount fields reruns caculateAmount, and submitting passes
 * its 100% and 90% checks before EditExpenseBill sends the bean.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Keeps the edited record in bean; submitting serializes that whole object, so any change meant
 * for the server must be written into it.
 */
public class SinglePurchaseEditActivity extends BaseActivity {
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;

	@ViewInject(R.id.ll_date)
	private LinearLayout ll_date;
	@ViewInject(R.id.ll_total)
	private LinearLayout ll_total;

	@ViewInject(R.id.ll_gys)
	private LinearLayout ll_gys;

	@ViewInject(R.id.tv_date)
	private TextView tv_date;

	@ViewInject(R.id.tv_gys)
	private TextView tv_gys;

	@ViewInject(R.id.tv_total)
	private TextView tv_total;

	@ViewInject(R.id.tv_already_payed)
	private TextView tv_already_payed;

	@ViewInject(R.id.tv_amount_should_pay)
	private TextView tv_amount_should_pay;

	@ViewInject(R.id.tv_pay_way)
	private TextView tv_pay_way;

	@ViewInject(R.id.tv_submmit)
	private TextView tv_submmit;

	@ViewInject(R.id.et_remission)
	private EditText et_remission;

	@ViewInject(R.id.et_amount_this_bill)
	private EditText et_amount_this_bill;
	@ViewInject(R.id.tv_all_remission)
	private TextView tv_all_remission;

	@ViewInject(R.id.edt_memo)
	private EditText edt_memo;

	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;

	/**
	 * Set only by the sticky updateUI. Supplier, pay type and signature hash are written in as
	 * soon as they are chosen, while date, discount, fee and memo are copied in at submit.
	 */
	private SingleCostBean bean;

	/**
	 * Parses the shown date for the picker; the pattern has no time part, so parsed hours and
	 * minutes are zero.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private String supplierid = "";
	private String payTypeId = "";

	/**
	 * The last drawn signature; when it is non-null, EditExpenseBill requires an uploaded hash
	 * before sending.
	 */
	private Bitmap mSignBitmap;
	private String signPath = "";

	/**
	 * Paths are only ever added, so each new signature passes every earlier path to the upload
	 * again.
	 */
	private ArrayList<String> mlist = new ArrayList<String>();

	private String signPicUrl;

	private EventBus mEventBusSticky;

	/**
	 * Holds the pay type entries in the same order as types, so an index chosen from types picks
	 * the matching entry here; both stay null until pay types load.
	 */
	private ArrayList<XmSysCodeEntity> listData;

	private String[] types;

	/**
	 * Decides whether a successful add clears the form or closes the activity; false means close.
	 */
	private boolean isNeedReSetUI = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_edit_purchase);
		ViewUtils.inject(this);

		mEventBusSticky = EventBus.getDefault();
		// Sticky registration lets a bean posted before this activity existed still reach
		// updateUI; onDestroy undoes it.
		mEventBusSticky.registerSticky(this);

		ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("修改采购付款申请单");
		iv_sign.setOnClickListener(signListener);

		et_remission.addTextChangedListener(tWatcher);
		et_amount_this_bill.addTextChangedListener(tWatcher);

		// Today's date is only a default; updateUI replaces it with the record's pay date.
		tv_date.setText(Utils.getNowTime_yyyy_mm_dd());

		// The GetQiniuUploadToken branch of onRecvData stores the token and only then loads pay
		// types, so the pay type sheet stays empty until that reply arrives.
		getUploadToken("project");

	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "SINGLE_FEE_PURCHARSE_EDIT")
	private void updateUI(SingleCostBean bean) {
		this.bean = bean;
		tv_date.setText(bean.getPaydate());
		tv_gys.setText(bean.getName());
		tv_total.setText(bean.getPurchasefee());
		tv_already_payed.setText(bean.getTotalFee());
		et_remission.setText(bean.getDiscount());
		et_amount_this_bill.setText(bean.getFee());
		tv_pay_way.setText(bean.getPaytypename());
		edt_memo.setText(bean.getMemo());
		tv_all_remission.setText(bean.getDiscounttotal());
		// Setting the two watched fields above already ran caculateAmount, but before
		// tv_all_remission held the discount total; this call recomputes with every field in
		// place.
		caculateAmount(1);

		// The record stores the signature as a hash, which is turned into a download URL here,
		// with ic_sign_default shown as the placeholder.
		signPicUrl = Utils.createQiNiuDownLoadUrls(bean.getEsignature());
		Utils.loadImage(SinglePurchaseEditActivity.this, iv_sign, signPicUrl,
				R.drawable.ic_sign_default);
	}

	/**
	 * Reads pay types from the Base64 cache first and asks the server only when the cache is
	 * empty; in that case dealGetSysCodeList later rebuilds listData and types.
	 */
	public void GetSysCodeListByLocal() {

		String resultJson = Utils.decryptBASE64(SharedDataUtil
				.getSingleProjectPayType());

		if (!TextUtils.isEmpty(resultJson)) {
			listData = Utils.getObjesByGson(resultJson,
					new XmSysCodeEntity());
			types = new String[listData.size()];
			for (int i = 0; i < listData.size(); i++) {
				XmSysCodeEntity b = listData.get(i);
				types[i] = b.getName();
			}
		} else {
			GetSysCodeList();
		}

	}

	/**
	 * Validates date, supplier, pay type and then the signature upload, in that order; the first
	 * failure shows a toast and nothing is sent. Empty discount and fee become "0" before they are
	 * written into bean, and the whole bean is sent as a map with op EditExpenseBill and id set to
	 * the expense id.
	 */
	private void EditExpenseBill() {
		String date = tv_date.getText().toString();
		String discount = et_remission.getText().toString();
		String this_bill = et_amount_this_bill.getText().toString();
		if (TextUtils.isEmpty(date)) {
			Tools.showToast("日期不能为空", this);
		}

		else if (TextUtils.isEmpty(bean.getSupplierid())) {
			Tools.showToast("供应商不能为空", this);
		}

		else {
			if (TextUtils.isEmpty(discount)) {
				discount = "0";
			}
			if (TextUtils.isEmpty(this_bill)) {
				this_bill = "0";
			}
			if (TextUtils.isEmpty(bean.getPaytypeid())) {
				Tools.showToast("付款方式不能为空", this);
			} else if (mSignBitmap != null && TextUtils.isEmpty(Utils.getQiNiuUpLoadedHashes(uploadHashs))) {
				// Reached when a signature was drawn but no upload callback has stored a hash yet.
				Tools.showToast("签名未上传成功，请稍候或重新签名", this);
			} else {
				bean.setPaydate(date);
				bean.setDiscount(discount);
				bean.setFee(this_bill);
				bean.setMemo(edt_memo.getText().toString());
				// objectToMap also carries the supplier, pay type and esignature already set on
				// bean, so earlier choices travel with this request.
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

	public void GetSysCodeList() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSysCodeList");
		params.put("companycode", application.getCompanycode());
		// Serves as the fallback when the pay type cache is empty; the reply fills listData and
		// types in dealGetSysCodeList.
		params.put("codetype", "0");
		sendData(params, "GetSysCodeList", "get");
	}

	/**
	 * Opens a handwriting pad. The returned bitmap is saved and uploaded by createFile, and it is
	 * shown only if saving returned a path.
	 */
	private View.OnClickListener signListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WritePadDialog writeTabletDialog = new WritePadDialog(
					SinglePurchaseEditActivity.this, new DialogListener() {
						@Override
						public void refreshActivity(Object object) {
							mSignBitmap = (Bitmap) object;
							signPath = createFile();
							if (signPath != null) {
								iv_sign.setImageBitmap(mSignBitmap);
							}
						}
					});
			writeTabletDialog.show();
		}
	};

	/**
	 * Writes the signature as sign.png in the external storage root, replacing any earlier file,
	 * then starts the upload with the current token. Returns the path, or null after any
	 * exception, so the caller can skip showing the image.
	 */
	private String createFile() {
		String _path = null;
		try {
			/** 保存图片 **/
			String sign_dir = Environment.getExternalStorageDirectory()
					+ File.separator;
			_path = sign_dir + "sign.png";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality value 20.
			mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
			byte[] photoBytes = baos.toByteArray();
			if (photoBytes != null) {
				FileOutputStream fos = new FileOutputStream(new File(_path));
				// The finally block closes the stream even when the write throws; that exception
				// still reaches the outer catch.
				try {
					fos.write(photoBytes);
				} finally {
					fos.close();
				}
				mlist.add(_path);
				qiNiuUpLoadMeetingPics(mlist, upLoadToken);
			} else {
				Tools.showToast("保存失败", this);
			}

		} catch (Exception e) {
			e.printStackTrace();
			_path = null;
			Tools.showToast("保存失败", this);
		}
		return _path;
	}

	// 七牛上传
	private void qiNiuUpLoadMeetingPics(ArrayList<String> paths, String token) {
		// Each completed file calls back. Only a flag of "1" stores its hash, and esignature is
		// then rebuilt from every hash stored so far.
		qiNiuUpLoadFiles(paths, token,
				new QinNiuFileUtils.OnFileOperatorCompleteListener() {

					@Override
					public void onFileOperatorComplete(String filePath,
							String hash, double progress, String flag) {
						processObj.dismiss();
						if ("1".equalsIgnoreCase(flag)) {
							uploadHashs.put(filePath, hash);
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
	 * Opens the wheel date picker preset to the shown date when that text parses. A placeholder
	 * containing 请选择, or text that fails to parse, opens the picker with no preset. The month is
	 * sent 1-based because Calendar.MONTH counts from 0.
	 */
	@OnClick(R.id.ll_date)
	private void onLLDateClick(View v){
		Intent intent = new Intent(SinglePurchaseEditActivity.this,
				WheelViewActivity.class);
		String finishTime = tv_date.getText().toString();
		if (!TextUtils.isEmpty(finishTime)
				&& !(finishTime.contains("请选择"))) {
			Calendar calendar = Calendar.getInstance();
			Date date;
			try {
				date = sdf.parse(finishTime);
				calendar.setTime(date);
				intent.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
				intent.putExtra("MM", (calendar.get(Calendar.MONTH) + 1) + "");
				intent.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
				intent.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY) + "");
				intent.putExtra("mm", calendar.get(Calendar.MINUTE) + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		intent.putExtra("flag", "start");
		// onActivityResult compares the result code, not this request code, with 10003.
		startActivityForResult(intent, 10003);	
	}
	
	/**
	 * onActivityResult has no branch for request code 12; the chosen supplier is applied by the
	 * Supplier updateUI subscriber.
	 */
	@OnClick(R.id.ll_gys)
	private void onLGysClick(View v){
		Intent intent = new Intent(SinglePurchaseEditActivity.this,
				SupplierlistActivity.class);
		intent.putExtra("type", "1");
		startActivityForResult(intent, 12);
	}
	
	/**
	 * Checks the full limit first, then the 90% line. Example with total 1000 and nothing paid or
	 * remitted: a bill of 1100 leaves 1000 - 1100 = -100, so the first dialog resets the bill to
	 * 0.00. A bill of 950 passes the full check (50) but fails 900 - 950 = -50, so the user must
	 * confirm before EditExpenseBill runs. Text that fails to parse also lands in the first
	 * branch.
	 */
	@OnClick(R.id.tv_submmit)
	private void onEditClick(View v){
		if (!caculateAmount(1)) {
			showDlgAction.showAlertConfirm("截止本次付款将超过采购总额，请重新输入",
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							et_amount_this_bill.setText("0.00");
							caculateAmount(1);
							showDlgAction.dismiss();
						}

					});
		} else if (!caculateAmount(0.9)) {
			showDlgAction.showInfoDialogConfirmOrReSet("提示",
					"截止本次付款将超过采购总额的90%，请确定是否输入",
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							EditExpenseBill();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							et_amount_this_bill.setText("0.00");
							caculateAmount(1);
							showDlgAction.dismiss();
						}
					});

		} else {
			EditExpenseBill();
		}
	}

	private void resetUI() {
		tv_date.setText("");
		tv_gys.setText("");
		tv_total.setText("");
		tv_already_payed.setText("");
		et_remission.setText("");
		et_amount_this_bill.setText("");
		tv_pay_way.setText("");
		tv_amount_should_pay.setText("");
		edt_memo.setText("");
		iv_sign.setImageDrawable(null);
	}

	/**
	 * Lists the pay type names. The tapped position indexes listData directly, and the chosen code
	 * id goes straight into bean.
	 */
	@OnClick(R.id.ll_total_pay)
	public void onLPayWayClick(View v) {
		// pay types are loaded after the upload token arrives
		if (types == null || types.length <= 0) {
			Tools.showToast("暂时还没有付款方式", SinglePurchaseEditActivity.this);
		} else {
			new AlertView(SinglePurchaseEditActivity.this, "选择类型", types,
					AlertView.Style.ActionSheet, new OnItemClickListener() {
						public void onItemClick(Object o, int position,
								List<String> selectedItem) {
							XmSysCodeEntity bean = listData.get(position);

							payTypeId = bean.getCodeid() + "";
							// Qualified because the local bean above shadows the field.
							SinglePurchaseEditActivity.this.bean
									.setPaytypeid(payTypeId);
							tv_pay_way.setText(bean.getName());
						}
					}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the date picker's result is taken, keyed by result code; a null intent leaves the
		// date unchanged.
		if (resultCode == 10003) {
			if (data != null) {
				Intent intent = data;
				String dateTime = intent.getStringExtra("dateTime");
				tv_date.setText(dateTime);
			}
		}
	};

	/**
	 * Shows the chosen supplier, stores its id on bean and fetches that supplier's totals; the
	 * reply resets total, paid and discount total.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SUP")
	private void updateUI(Supplier su) {
		tv_gys.setText(su.getName());
		supplierid = su.getSupplierid();
		bean.setSupplierid(supplierid);
		GetMaterialAlterationBySupplierId();
	}

	private void GetMaterialAlterationBySupplierId() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetMaterialAlterationBySupplierId");
		params.put("projectid", SharedDataUtil.getSingleProjectId());
		params.put("supplierid", supplierid);
		params.put("alterationtype", "1");
		// The reply is handled in dealGetMaterialAlterationBySupplierId.
		sendDataNoBlock(params, "GetMaterialAlterationBySupplierId", "post");
	}

	/**
	 * Shared by the remission and this-bill fields; each finished edit recomputes should-pay and
	 * ignores the returned flag.
	 */
	private TextWatcher tWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			caculateAmount(1);

		}
	};

	/**
	 * Stores the token for later signature uploads and then loads pay types, which ties pay type
	 * loading to this reply.
	 */
	private void dealGetToken(String token) {
		this.upLoadToken = token;
		GetSysCodeListByLocal();
	}

	/**
	 * Any status other than "0" shows the result field as the message; a malformed reply falls
	 * into the catch and shows a generic busy toast.
	 */
	private void dealAddExpenseBill(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			Utils.getArrayValue(jsonObject, "result");
			if (!"0".equals(status)) {

				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"),
						SinglePurchaseEditActivity.this);
			} else {
				Tools.showToast("新增成功", SinglePurchaseEditActivity.this);

				// With isNeedReSetUI false the activity finishes; with true it clears the form for
				// another entry.
				if (isNeedReSetUI) {
					resetUI();
				} else {
					finish();
				}

			}

		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试",
					SinglePurchaseEditActivity.this);

		}
	}

	/**
	 * Works out what is still owed and whether this payment stays within a share of the total.
	 * Empty fields count as 0; any other text that does not parse as a double returns false.
	 * Example: total 1000, paid 600, remission 50, discount total 0, this bill 300 gives
	 * should_pay 50; with ratio 0.9 the limit is 900 - 950 = -50, so it returns false.
	 */
	private boolean caculateAmount(double ratio) {
		String total = tv_total.getText().toString();
		String already_payed = tv_already_payed.getText().toString();
		String reduce = et_remission.getText().toString();
		String this_bill = et_amount_this_bill.getText().toString();
		String discounttotal = tv_all_remission.getText().toString();
		if (TextUtils.isEmpty(total)) {
			total = "0.0";
		}
		if (TextUtils.isEmpty(already_payed)) {
			already_payed = "0.0";
		}
		if (TextUtils.isEmpty(reduce)) {
			reduce = "0.0";
		}
		if (TextUtils.isEmpty(discounttotal)) {
			discounttotal = "0.0";
		}
		if (TextUtils.isEmpty(this_bill)) {
			this_bill = "0.0";
		}

		// Both values subtract the same paid, remission, discount total and bill amounts, and only
		// the total is scaled by ratio. Ratio 1 therefore checks for overpayment and 0.9 checks
		// the 90% line.
		double should_pay;
		double alert_amount;
		try {
		should_pay = Double.valueOf(total)
				- Double.valueOf(already_payed) - Double.valueOf(reduce)
				- Double.valueOf(discounttotal) - Double.valueOf(this_bill);

		alert_amount = Double.valueOf(total) * ratio
				- Double.valueOf(already_payed) - Double.valueOf(reduce)
				- Double.valueOf(discounttotal) - Double.valueOf(this_bill);
		} catch (NumberFormatException e) {
			// Returns before writing tv_amount_should_pay, so the previous value stays on screen.
			return false;
		}

		if (should_pay < 0) {
			// Concatenating a double shows values such as 50.0 or -100.0, negatives included.
			tv_amount_should_pay.setText(should_pay + "");
		} else {
			tv_amount_should_pay.setText(should_pay + "");
		}

		// Reaching the limit exactly, with alert_amount at 0, counts as allowed.
		if ((alert_amount < 0)) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Empty total and paid values become 0.00. The discount total is kept as sent, and
	 * caculateAmount treats an empty one as 0.
	 */
	private void dealGetMaterialAlterationBySupplierId(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			JSONObject resultsJson = Utils.getObjectValue(jsonObject, "result");
			if (!"0".equals(status)) {

				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"),
						SinglePurchaseEditActivity.this);
			} else {
				String total = Utils.getValue(resultsJson, "total");

				String paytotal = Utils.getValue(resultsJson, "paytotal");
				String discounttotal = Utils.getValue(resultsJson,
						"discounttotal");

				if (TextUtils.isEmpty(paytotal)) {
					paytotal = "0.00";
				}
				if (TextUtils.isEmpty(total)) {
					total = "0.00";
				}
				tv_total.setText(total);
				tv_already_payed.setText(paytotal);
				// The raw total is shown first; caculateAmount below replaces it unless a field
				// fails to parse.
				tv_amount_should_pay.setText(total);
				tv_all_remission.setText(discounttotal);
				caculateAmount(1);

			}

		} catch (Exception e) {

			Logs.p(e);

			Tools.showToast("系统繁忙，请稍后再试",
					SinglePurchaseEditActivity.this);

		}
	}

	/**
	 * Builds listData and types from the server reply in the same order GetSysCodeListByLocal
	 * uses; on failure both keep their earlier values.
	 */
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
	
	/**
	 * Status "0" shows a success toast and closes the activity; any other status shows the
	 * server's result text.
	 */
	private void dealEditExpenseBill(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			String status = Utils.getValue(jsonObject, "status");
			if (status.equals("0")) {

				Tools.showToast("修改成功", SinglePurchaseEditActivity.this);
				finish();
			} else {
				Tools.showToast(jsonObject.getString("result"),
						SinglePurchaseEditActivity.this);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Tools.showToast("系统繁忙，请稍后再试", this);
		}
	}

	/**
	 * Routes each reply by the method name given when it was sent. The token and edit names match
	 * regardless of case, the others only exactly, and unknown names are ignored.
	 */
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
			dealGetToken(jsonStr);

		} else if ("AddExpenseBill".equals(method)) {
			dealAddExpenseBill(jsonStr);
		} else if ("GetMaterialAlterationBySupplierId".equals(method)) {
			dealGetMaterialAlterationBySupplierId(jsonStr);
		} else if ("GetSysCodeList".equals(method)) {
			dealGetSysCodeList(jsonStr);
		} else if ("EditExpenseBill".equalsIgnoreCase(method)) {
			dealEditExpenseBill(jsonStr);
		}
		return true;
	}
}
