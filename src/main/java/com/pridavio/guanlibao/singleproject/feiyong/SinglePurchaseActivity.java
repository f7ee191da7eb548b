/*
 * Records a purchase payment bill for the current single project and submits it to the server. The
 * user picks a date, a supplier and a pay type, types this bill's amount and a discount, and can
 * hand-sign. The signature is saved as a PNG and uploaded, and the hashes that come back go into
 * the bill. Server replies all arrive in onRecvData, which sends each to a deal* method by method
 * name. The upload token reply also starts loading the pay types. Choosing a supplier fetches its
 * purchase totals, and caculateAmount compares those totals with the typed amounts before submit
 * and on every edit.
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
import android.view.View.OnClickListener;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 单项目-费用-采购付款
 *
 */
public class SinglePurchaseActivity extends BaseActivity
{
    @ViewInject(R.id.iv_sign)
    private ImageView          iv_sign;

    @ViewInject(R.id.rl_title)
    private RelativeLayout     rl_title;

    @ViewInject(R.id.ll_date)
    private LinearLayout       ll_date;

    @ViewInject(R.id.ll_gys)
    private LinearLayout       ll_gys;

    @ViewInject(R.id.ll_total)
    private LinearLayout       ll_total;
    @ViewInject(R.id.et_amount_this_bill)
    private EditText           et_amount_this_bill;
    @ViewInject(R.id.edt_memo)
    private EditText           edt_memo;

    @ViewInject(R.id.tv_date)
    private TextView           tv_date;

    @ViewInject(R.id.tv_gys)
    private TextView           tv_gys;

    @ViewInject(R.id.tv_total)
    private TextView           tv_total;

    @ViewInject(R.id.tv_already_payed)
    private TextView           tv_already_payed;

    @ViewInject(R.id.et_remission)
    private EditText           et_remission;

    @ViewInject(R.id.tv_amount_should_pay)
    private TextView           tv_amount_should_pay;

    @ViewInject(R.id.tv_pay_way)
    private TextView           tv_pay_way;

    @ViewInject(R.id.tv_all_remission)
    private TextView           tv_all_remission;                       // 总减免额

    @ViewInject(flag = true, value = R.id.tv_gys_title)
    private TextView           tv_gys_title;

    @ViewInject(R.id.tv_add)
    private TextView           tv_add;                                 // 提交

    @ViewInject(R.id.tv_add_another)
    private TextView           tv_add_another;                         // 再记一笔

    /**
     * Used only to parse tv_date back into a Calendar for the date picker. The pattern has no time
     * part, so the parsed hour and minute are always 0.
     */
    private SimpleDateFormat   sdf                = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * An empty string means no supplier has been chosen yet, and AddExpenseBill refuses to submit.
     * It is set by the updateUI event and cleared by resetUI.
     */
    private String             supplierid         = "";               // 供应商
    private String             payTypeId          = "";               // 付款方式
    /**
     * Built in the same order as listData, so a position picked in the pay type sheet also indexes
     * listData.
     */
    private String[]           types;                                 // 付款方式

    private String             signPath           = "";
    private Bitmap             mSignBitmap;                           // 签名图片

    /**
     * Paths of signature files to upload. Nothing in this class removes entries, so every new
     * signature appends the same sign.png path again, and the whole list is handed to the
     * uploader.
     */
    private ArrayList<String>  mlist              = new ArrayList<String>();
    private ArrayList<XmSysCodeEntity> listData;                      // 付款方式等信息

    /**
     * Read by dealAddExpenseBill after a successful save. When true the form is cleared for
     * another bill; when false the screen closes.
     */
    private boolean            isNeedReSetUI      = false;            // 再次记一笔，需要重新刷新界面

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fee_purchase);
        ViewUtils.inject(this);
        ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        TextView title = (TextView) rl_title.findViewById(R.id.tv_title);
        title.setText("采购付款申请单");
        
        iv_sign.setOnClickListener(signListener);
        // Both editable amounts recalculate the remaining payable on every change.
        et_remission.addTextChangedListener(tWatcher);
        et_amount_this_bill.addTextChangedListener(tWatcher);
        // Defaults the date to today so a bill can be submitted without opening the picker.
        tv_date.setText(Utils.getNowTime_yyyy_mm_dd());
        
        // The token reply comes back through onRecvData as GetQiniuUploadToken. Its handler stores
        // the token and then loads the pay types, so the pay type list is only filled after the
        // token request answers.
        getUploadToken("project");

    }

    /**
     * Fills listData and types from the locally cached pay type list. It asks the server only when
     * the cache is empty.
     */
    public void GetSysCodeListByLocal()
    {
        String resultJson = Utils.decryptBASE64(SharedDataUtil
                .getSingleProjectPayType());
        // Removing the brackets makes an empty JSON array such as "[]" count as no cache, so that
        // case also falls through to the server request.
        if (!TextUtils.isEmpty(resultJson.replace("[", "").replace("]", "")))
        {
            listData = (ArrayList<XmSysCodeEntity>) Utils.getObjesByGson(
                    resultJson, new XmSysCodeEntity());

            types = new String[listData.size()];

            for (int i = 0; i < listData.size(); i++)
            {
                XmSysCodeEntity b = listData.get(i);
                types[i] = b.getName();
            }
        }
        else
        {
            // The reply is handled by dealGetSysCodeList. Nothing shown here writes that reply
            // back into the local cache.
            GetSysCodeList();
        }
    }

    /**
     * 新增采购付款
     */
    private void AddExpenseBill()
    {
        // Checks run in this order: date, then supplier, then pay type. Only the first missing one
        // is reported.
        String date = tv_date.getText().toString();
        String discount = et_remission.getText().toString();
        String this_bill = et_amount_this_bill.getText().toString();

        if (TextUtils.isEmpty(date))
        {
            Tools.showToast("日期不能为空", this);
        }
        else if (TextUtils.isEmpty(supplierid))
        {
            Tools.showToast("供应商不能为空", this);
        }
        else
        {
            // Empty amounts are sent as "0" rather than left blank.
            if (TextUtils.isEmpty(discount))
            {
                discount = "0";
            }

            if (TextUtils.isEmpty(this_bill))
            {
                this_bill = "0";
            }

            if (TextUtils.isEmpty(payTypeId))
            {
                Tools.showToast("付款方式不能为空", this);
            }
            else
            {
                SingleCostBean bean = new SingleCostBean();
                bean.setPaydate(date);
                bean.setSupplierid(supplierid);
                bean.setDiscount(discount);
                bean.setFee(this_bill);
                bean.setPaytypeid(payTypeId);
                bean.setMemo(edt_memo.getText().toString());
                // The signature field is built from whatever upload hashes have come back so far.
                // If the upload has not finished, or has failed, the bill is sent without them.
                bean.setEsignature(Utils.getQiNiuUpLoadedHashes(uploadHashs));
                // Fee type "1" marks the bill as a purchase payment.
                bean.setFeetypeid("1"); // 采购付款
                bean.setProjectid(SharedDataUtil.getSingleProjectId());
                bean.setCreator(application.getUserid());  // 当前登陆人
                // The bean's properties become the request parameters, and "op" names the server
                // operation. The reply is routed back to dealAddExpenseBill.
                HashMap<String, String> params = Utils.objectToMap(bean);
                params.put("op", "AddExpenseBill");
                sendData(params, "AddExpenseBill", "post");
            }
        }
    }

    /**
     * 获取付款方式列表
     */
    public void GetSysCodeList()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetSysCodeList");
        params.put("companycode", application.getCompanycode());
        params.put("codetype", "0");
        sendData(params, "GetSysCodeList", "get");
    }

    /**
     * 保存签名图片并上传
     *
     * @return 图片路径
     */
    private String createFile()
    {
        String _path = null;
        try
        {
            // The file is always written to the same name at the external storage root, so each
            // new signature overwrites the previous file.
            String sign_dir = Environment.getExternalStorageDirectory()+File.separator;
            _path = sign_dir + "sign.png";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 20 has no effect on the output.
            mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null)
            {
                FileOutputStream fos = new FileOutputStream(new File(_path));
                try
                {
                    fos.write(photoBytes);
                }
                finally
                {
                    fos.close();
                }
                // The path is added only after the write has finished and the stream is closed, so
                // the upload reads a complete file.
                mlist.add(_path);
                qiNiuUpLoadMeetingPics(mlist, upLoadToken);
            }
            else
            {
                Tools.showToast("保存失败", this);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Tools.showToast("保存失败", this);
        }
        return _path;
    }

    private void qiNiuUpLoadMeetingPics(ArrayList<String> paths,
            String token)
    {
        // The listener is called with a flag for each file. Flag "1" is treated as a finished
        // upload whose hash can be kept.
        qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener()
        {
            @Override
            public void onFileOperatorComplete(String filePath, String hash,
                    double progress, String flag)
            {
                processObj.dismiss();
                if ("1".equalsIgnoreCase(flag))
                {
                    // Hashes are keyed by file path. Because the path never changes, re-signing
                    // replaces the stored hash instead of adding a second one.
                    uploadHashs.put(filePath, hash);
                }
                Logs.p("filePath:" + filePath + "----hash:" + hash
                        + "  -------  flag:" + flag + "-------progress:"
                        + progress);
            }
        });
    }

    /**
     * Only afterTextChanged does any work. It ignores the result of caculateAmount and calls it
     * just to refresh the displayed remaining amount.
     */
    private TextWatcher tWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            caculateAmount(1);
        }
    };

    private OnClickListener signListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The pad dialog hands back the drawn Bitmap through refreshActivity. That bitmap is
            // stored, saved and uploaded, then shown in iv_sign.
            WritePadDialog writeTabletDialog = new WritePadDialog(
                    SinglePurchaseActivity.this, new DialogListener()
                    {
                        @Override
                        public void refreshActivity(Object object)
                        {
                            mSignBitmap = (Bitmap) object;
                            // createFile starts the upload as a side effect. The path it returns
                            // is kept but not read anywhere else in this class.
                            signPath = createFile();
                            iv_sign.setImageBitmap(mSignBitmap);
                        }
                    });
            writeTabletDialog.show();
        }
    };

    @OnClick(R.id.ll_date)
    private void onLLDateClick(View v)
    {

        Intent intent = new Intent(this, WheelViewActivity.class);

        String finishTime = tv_date.getText().toString();

        // A date is passed to the picker only when tv_date holds a parseable value. After resetUI
        // clears it, the picker opens without initial values.
        if (!TextUtils.isEmpty(finishTime)
                && !finishTime.contains("请选择"))
        {
            Calendar calendar = Calendar.getInstance();
            try
            {
                calendar.setTime(sdf.parse(finishTime));
                
                intent.putExtra("yyyy",
                        calendar.get(Calendar.YEAR)+"");
                // Calendar months count from zero, so one is added. Month index 2 is sent as "3".
                intent.putExtra("MM",
                        (calendar.get(Calendar.MONTH) + 1)+"");
                intent.putExtra("dd",
                        calendar.get(Calendar.DAY_OF_MONTH)+"");
                intent.putExtra("HH",
                        calendar.get(Calendar.HOUR_OF_DAY)+"");
                intent.putExtra("mm",
                        calendar.get(Calendar.MINUTE)+"");
                
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        intent.putExtra("flag", "start");
        // The chosen date is read in onActivityResult, which checks the result code 10003 rather
        // than this request code.
        startActivityForResult(intent, 10003);
    }
    

    @OnClick(R.id.ll_gys)
    private void onLGysClick(View v)
    {
        Intent intent = new Intent(this, SupplierlistActivity.class);
        intent.putExtra("type", "1");
        // onActivityResult does not handle request code 12. The supplier reaches this screen
        // through the updateUI event subscriber.
        startActivityForResult(intent, 12);
    }

    /**
     * 采购付款：超过采购总额时要求重新输入，超过采购总额的90%时警告，但允许提交
     */
    @OnClick(R.id.tv_add)
    private void onAddClick(View v)
    {
        isNeedReSetUI = false;
        // Checks first against the full total and then against 90% of it. Example: total 1000,
        // paid 500, no discounts, this bill 450. Against the full total the check leaves 50, so it
        // passes. Against 90% it leaves 900 − 950 = −50, so the warning dialog appears.
        if (!caculateAmount(1.0))
        {
            showDlgAction.showAlertConfirm("截止本次付款将超过采购总额，请重新输入", new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Setting the text also fires tWatcher, which recalculates. The explicit call
                    // after it does the same again.
                    et_amount_this_bill.setText("0.00");
                    caculateAmount(1.0);
                    showDlgAction.dismiss();
                }
            });
        }
        else if (!caculateAmount(0.9))
        {
            // Within the 90% band the user may either submit anyway or reset this bill's amount to
            // zero.
            showDlgAction.showInfoDialogConfirmOrReSet("提示", "截止本次付款将超过采购总额的90%，请确定是否输入", new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Any validation toast from AddExpenseBill leaves this dialog open. The dialog
                    // is dismissed only on a successful save, in dealAddExpenseBill.
                    AddExpenseBill();
                }
            }, new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    et_amount_this_bill.setText("0.00");
                    caculateAmount(1.0);
                    showDlgAction.dismiss();
                }
            });
        }
        else
        {
            AddExpenseBill();
        }
    }
    
    /**
     * 采购付款：再记一笔
     */
    @OnClick(R.id.tv_add_another)
    private void onAddAnotherClick(View v)
    {
        // Same checks as onAddClick. The only difference is that a successful save clears the form
        // instead of closing the screen.
        isNeedReSetUI = true;
        if (!caculateAmount(1.0))
        {
            showDlgAction.showAlertConfirm("截止本次付款将超过采购总额，请重新输入", new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    et_amount_this_bill.setText("0.00");
                    caculateAmount(1.0);
                    showDlgAction.dismiss();
                }
            });
        }
        else if (!caculateAmount(0.9))
        {
            showDlgAction.showInfoDialogConfirmOrReSet("提示", "截止本次付款将超过采购总额的90%，请确定是否输入", new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AddExpenseBill();
                }
            }, new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    et_amount_this_bill.setText("0.00");
                    caculateAmount(1.0);
                    showDlgAction.dismiss();
                }
            });
        }
        else
        {
            AddExpenseBill();
        }
    }

    private void resetUI()
	{
		// Clearing tv_date means the next submission is refused until a date is chosen again.
		// supplierid, payTypeId, uploadHashs and tv_all_remission are cleared as well, so the
		// next bill needs them chosen again.
		supplierid = "";
		payTypeId = "";
		uploadHashs.clear();
		tv_all_remission.setText("");
		tv_date.setText("");
		tv_gys.setText("");
		tv_total.setText("");
		tv_already_payed.setText("");
		// By this point the total, paid and discount views are already empty. The watcher fired by
		// this clear therefore recalculates from all zeros, until tv_amount_should_pay is blanked
		// below.
		et_remission.setText("");
		et_amount_this_bill.setText("");
		tv_pay_way.setText("");
		tv_amount_should_pay.setText("");
		edt_memo.setText("");
		iv_sign.setImageDrawable(null);
	}
    
    @OnClick(R.id.ll_pay_way)
    private void onLPayWayClick(View v)
    {
        // types stays null until the cache or the server has supplied pay types. Tapping here
        // before that only shows a toast.
        if (types == null || types.length <= 0)
        {
            Tools.showToast("暂时还没有付款方式", this);
        }
        else
        {
            new AlertView(SinglePurchaseActivity.this, "选择类型", types,
                    AlertView.Style.ActionSheet, new OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(Object o, int position,
                                List<String> selectedItem)
                        {
                            // Relies on types and listData having been built together, so position
                            // maps to the same entry in both.
                            XmSysCodeEntity bean = listData.get(position);
                            payTypeId = bean.getCodeid()+"";
                            tv_pay_way.setText(bean.getName());
                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the date picker result is handled here. Any other result code, or a missing Intent,
        // leaves tv_date unchanged.
        if (resultCode == 10003 && null != data)
        {
            String dateTime = data.getStringExtra("dateTime");
            tv_date.setText(dateTime);
        }
            
    }

    /**
     * 供应商信息
     * 
     * @param su
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SUP")
    private void updateUI(Supplier su)
    {
        // Runs on the main thread for events tagged NEWPUR_CHASE_GET_SUP. The supplier id is
        // stored before the request below, which reads it.
        tv_gys.setText(su.getName());
        supplierid = su.getSupplierid();
        GetMaterialAlterationBySupplierId();
    }


    /**
     * 获取所有供应商的采购付款信息
     * 
     */
    private void GetMaterialAlterationBySupplierId()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetMaterialAlterationBySupplierId");
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        params.put("supplierid", supplierid);
        params.put("alterationtype", "1");  //1采购合同

        // The reply is handled by dealGetMaterialAlterationBySupplierId, which fills the total,
        // paid and discount views.
        sendDataNoBlock(params, "GetMaterialAlterationBySupplierId", "post");
    }
    

    private void dealGetToken(String token)
    {
        // The token must be stored before any signature upload, because createFile passes
        // upLoadToken to the uploader.
        upLoadToken = token;
        GetSysCodeListByLocal();
    }

    /**
     * 处理新增采购付款结果
     * 
     * @param jsonStr
     */
    private void dealAddExpenseBill(String jsonStr)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            Utils.getArrayValue(jsonObject, "result");
            if (!"0".equals(status))
            {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), this);
            }
            else
            {
                Tools.showToast("新增成功", this);
                showDlgAction.dismiss();
                // On failure, or if the reply cannot be parsed, the form is kept as it is, so the
                // user can correct it and submit again.
                if (isNeedReSetUI)
				{
					resetUI();
				}else
				{
					finish();					
				}
            }
        }
        catch (Exception e)
        {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", this);
        }
    }

    /**
     * 计算金额是否超过了预期的百分比
     * 
     * @param ratio
     * @return 未超过时为true
     */
    private boolean caculateAmount(double ratio)
    {

        // These values are read back from the views, not from fields. The text shown on screen
        // therefore decides the result.
        String total = tv_total.getText().toString(); // 总金额
        String already_payed = tv_already_payed.getText().toString(); // 已支付金额
        String reduce = et_remission.getText().toString(); // 减免额
        String this_bill = et_amount_this_bill.getText().toString(); // 本单申请金额
        String discounttotal = tv_all_remission.getText().toString(); // 总减免额

        if (TextUtils.isEmpty(total))
        {
            total = "0.0";
        }
        if (TextUtils.isEmpty(already_payed))
        {
            already_payed = "0.0";
        }
        if (TextUtils.isEmpty(reduce))
        {
            reduce = "0.0";
        }

        if (TextUtils.isEmpty(discounttotal))
        {
            discounttotal = "0.0";
        }

        if (TextUtils.isEmpty(this_bill))
        {
            this_bill = "0.0";
        }
        
        double should_pay;
        double alert_amount;
        try
        {
        // Example: total 1000, paid 200, discount 50, total discount 0, this bill 300. should_pay
        // is 1000 − 200 − 50 − 0 − 300 = 450. With ratio 0.9, alert_amount is 900 − 550 = 350.
        should_pay = Double.valueOf(total)
                - Double.valueOf(already_payed) - Double.valueOf(reduce) - Double.valueOf(discounttotal)
                - Double.valueOf(this_bill);
        
        //预警后续付款超过预期百分比
        alert_amount = Double.valueOf(total) * ratio
                - Double.valueOf(already_payed) - Double.valueOf(reduce) - Double.valueOf(discounttotal)
                - Double.valueOf(this_bill);

        }
        catch (NumberFormatException e)
        {
            return false;
        }

        // Both branches show should_pay from the full total, so a call with ratio 0.9 still
        // displays the unscaled remainder. Non-numeric text in these fields is reported above as
        // exceeding the total, without changing the displayed remainder.
        if (should_pay < 0)
        {
            tv_amount_should_pay.setText(should_pay + "");
        }
        else
        {
            tv_amount_should_pay.setText(should_pay + "");
        }
        
        // Zero counts as within the limit. Paying exactly up to total × ratio still returns true.
        if (alert_amount < 0)
        {
            return false;
        }
        
        return true;
    }

    /**
     * 获取供应商采购付款信息
     * 
     * @param jsonStr
     */
    private void dealGetMaterialAlterationBySupplierId(String jsonStr)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // The result object is read before the status is checked. On a failed status only the
            // result text is used, as the toast message.
            JSONObject resultsJson = Utils.getObjectValue(jsonObject, "result");  
            if (!"0".equals(status))
            {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), this);
            }
            else
            {
                String total = Utils.getValue(resultsJson, "total");
                String paytotal = Utils.getValue(resultsJson, "paytotal");
                String discounttotal = Utils.getValue(resultsJson, "discounttotal");
                
                // Missing totals are shown as "0.00". discounttotal is not defaulted here, but
                // caculateAmount treats an empty value as zero.
                if (TextUtils.isEmpty(paytotal))
                {
                    paytotal = "0.00";
                }

                if (TextUtils.isEmpty(total))
                {
                    total = "0.00";
                }
                
                tv_total.setText(total);
                tv_already_payed.setText(paytotal);
                // This is overwritten at once by the caculateAmount call below, which subtracts
                // paid, discounts and any amount already typed.
                tv_amount_should_pay.setText(total);
                tv_all_remission.setText(discounttotal);
                
                caculateAmount(1);
            }
        }
        catch (Exception e)
        {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", this);
        }
    }

    /**
     * 获取付款类型
     * 
     * @param jsonStr
     */
    private void dealGetSysCodeList(String jsonStr)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");

            if (!"0".equals(status))
            {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(),
                        jsonObject.getString("result"), Toast.LENGTH_SHORT)
                        .show();
            }

            else
            {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // listData and types are replaced together, keeping the position mapping that
                // onLPayWayClick depends on.
                listData = (ArrayList<XmSysCodeEntity>) Utils
                        .getObjesByGson(jsonArray.toString(),
                                new XmSysCodeEntity());

                types = new String[listData.size()];

                for (int i = 0; i < listData.size(); i++)
                {
                    XmSysCodeEntity b = listData.get(i);
                    types[i] = b.getName();
                }
            }
        }
        catch (Exception e)
        {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method)
    {
        // The token method name is matched ignoring case, while the others must match exactly. A
        // method name that matches none of them is ignored.
        if ("GetQiniuUploadToken".equalsIgnoreCase(method))
        {
            dealGetToken(jsonStr);
        }
        else if ("AddExpenseBill".equals(method))
        {
            dealAddExpenseBill(jsonStr);
        }
        else if ("GetMaterialAlterationBySupplierId".equals(method))
        {
            dealGetMaterialAlterationBySupplierId(jsonStr);
        }
        else if ("GetSysCodeList".equals(method))
        {
            dealGetSysCodeList(jsonStr);
        }
        // Always returns true, whichever method was handled and even if none was.
        return true;
    }
}
