/*
 * Edits an existing subcontract payment bill. A SingleCostBean delivered as a sticky EventBus
 * event under tag SINGLE_FEE_WORKER_EDIT fills the form and becomes the object that every later
 * choice writes into. Subcontractor and contract pickers answer through FEN_BAO and
 * GET_FEN_BAO_CONTRACT_DETAIL events, and the date picker answers through onActivityResult. Pay
 * types come from a local cache or a server request, and loading them starts only after the
 * upload-token reply arrives. Each edit of the two amount boxes reruns caculateAmount, which sets
 * canSubmmit; onEditClick checks that flag before EditExpenseBill validates and posts the bean,
 * and server replies return through onRecvData, routed by method name.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.pridavio.guanlibao.singleproject.bean.ContractorManagerBean;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractManageBean;
import com.pridavio.guanlibao.singleproject.bean.SingleCostBean;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.FenBaoContractsActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.FenBaoContractorMagager;
import com.pridavio.guanlibao.singleproject.view.alertview.AlertView;
import com.pridavio.guanlibao.singleproject.view.alertview.OnItemClickListener;
import com.pridavio.guanlibao.singleproject.view.handwriting.DialogListener;
import com.pridavio.guanlibao.singleproject.view.handwriting.WritePadDialog;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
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
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 分包付款单编辑界面
 */

public class SingleWorkerEditActivity extends BaseActivity {


    /**
     * Pay-type names shown in the action sheet, kept index for index with listData so a picked
     * position maps back to its entry; null until a pay-type list is loaded.
     */
    private String[] types;
    private ArrayList<XmSysCodeEntity> listData;
    /**
     * Default EventBus, registered sticky in onCreate so an event posted before this screen opened
     * is still delivered, and unregistered in onDestroy.
     */
    private EventBus mEventBusSticky;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_relate_contract)
    private TextView tv_relate_contract;
    @ViewInject(R.id.tv_contract_amount)
    private TextView tv_contract_amount;
    @ViewInject(R.id.tv_fbs)
    private TextView tv_fbs;
    @ViewInject(R.id.tv_clearing_amount)
    private TextView tv_clearing_amount;
    @ViewInject(R.id.tv_already_payed)
    private TextView tv_already_payed;
    @ViewInject(R.id.et_reduce_this_time)
    private EditText et_reduce_this_time;
    @ViewInject(R.id.tv_all_remission)
    private TextView tv_all_remission;
    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(R.id.cb_project_insurance)
    private CheckBox cb_project_insurance;
    @ViewInject(R.id.ll_date)
    private LinearLayout ll_date;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;

    @ViewInject(R.id.ll_fbs)
    private LinearLayout ll_fbs;
    @ViewInject(R.id.ll_relate_contract)
    private LinearLayout ll_relate_contract;

    /**
     * Contracts of the chosen subcontractor, replaced whenever the contract-list reply succeeds.
     */
    private ArrayList<FenBaoContractManageBean> contracts = new ArrayList<FenBaoContractManageBean>();
    /**
     * Parses the shown date for the picker; the pattern has no time part.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    @ViewInject(R.id.tv_amount_should_pay)
    private TextView tv_amount_should_pay;
    @ViewInject(R.id.et_payed_this_time)
    private EditText et_payed_this_time;
    @ViewInject(R.id.edt_memo)
    private EditText edt_memo;
    @ViewInject(R.id.iv_sign)
    private ImageView iv_sign;

    /**
     * Download address built from the bean's stored signature, used to show the existing signature
     * image.
     */
    private String signPicUrl;
    private String subcontractorid = "";
    private String fenBaoContractId = "";
    private String amount = "";
    private String balancetotal = "";
    private String paytotal = "";
    private String signPath = "";
    /**
     * Local file paths passed to the upload; the signature path is appended each time the user
     * signs.
     */
    private ArrayList<String> mlist = new ArrayList<>();
    /**
     * Payment category: "2" once the settlement box is ticked, empty otherwise; caculateAmount and
     * onEditClick choose their limit by it.
     */
    private String thisPaymentCategory = "";
    private String payTypeId = "";
    /**
     * Bill being edited, set by updateUI; the checkbox listener, the pickers, the upload callback
     * and EditExpenseBill all write into it, so they rely on the sticky event having arrived
     * first.
     */
    private SingleCostBean bean;
    /**
     * When true, a successful add clears the form instead of closing the screen.
     */
    private boolean isNeedReSetUI = false;
    /**
     * Recomputes the amount payable after every edit of the reduction or this-payment boxes,
     * including edits made through setText.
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
            caculateAmount();

        }
    };

    /**
     * Last signature drawn; non-null means a signature was made on this screen, which makes
     * EditExpenseBill demand an uploaded hash.
     */
    private Bitmap mSignBitmap;

    private View.OnClickListener signListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The pad hands back the drawn Bitmap; it must be stored in mSignBitmap before
            // createFile runs, because createFile compresses that field.
            WritePadDialog writeTabletDialog = new WritePadDialog(
                    SingleWorkerEditActivity.this, new DialogListener() {
                @Override
                public void refreshActivity(Object object) {
                    mSignBitmap = (Bitmap) object;
                    signPath = createFile();
                    iv_sign.setImageBitmap(mSignBitmap);

                }
            });
            writeTabletDialog.show();
        }
    };

    /**
     * Result of the last caculateAmount run; false when the payable amount went below zero, which
     * makes onEditClick refuse to submit.
     */
    private boolean canSubmmit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_edit_worker);

        // Injection fills the annotated view fields, so it must come before any of them is used
        // below.
        ViewUtils.inject(this);
        mEventBusSticky = EventBus.getDefault();
        // Registering sticky here lets updateUI receive the bill that was posted before this
        // activity existed.
        mEventBusSticky.registerSticky(this);


        ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
        tv_title.setText("分包付款单");

        iv_sign.setOnClickListener(signListener);
        // Ticking the box switches the limit to the settlement total, and the choice is written
        // straight into the bean.
        cb_project_insurance
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean isCheck) {
                        if (isCheck) {
                            thisPaymentCategory = "2";// 结算
                        } else {
                            thisPaymentCategory = "";// 不是结算
                        }
                        bean.setBalancetype(thisPaymentCategory);
                    }
                });
        // Both amount boxes share one watcher, so an edit in either recalculates.
        et_reduce_this_time.addTextChangedListener(tWatcher);
        et_payed_this_time.addTextChangedListener(tWatcher);

        // Today's date shows first; updateUI replaces it with the bill's pay date when the sticky
        // event arrives.
        tv_date.setText(Utils.getNowTime_yyyy_mm_dd());
        // The token reply goes onRecvData, then dealGetToken, which also starts loading the pay
        // types, so the pay-way list stays empty until that reply comes back.
        getUploadToken("project");

    }

    /**
     * Fills the form from the delivered bill. bean is assigned first because setChecked below
     * fires the checkbox listener, which writes into bean. The setText calls on the two amount
     * boxes each fire the watcher, so caculateAmount runs twice on half-filled fields before the
     * final call runs on the complete form.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SINGLE_FEE_WORKER_EDIT")
    private void updateUI(SingleCostBean bean) {
        this.bean = bean;
        tv_date.setText(bean.getPaydate());
        tv_fbs.setText(bean.getName());
        tv_relate_contract.setText(bean.getTitle());
        tv_contract_amount.setText(bean.getContractamount());
        tv_clearing_amount.setText(bean.getBalancefee());
        tv_already_payed.setText(bean.getTotalFee());
        et_reduce_this_time.setText(bean.getDiscount());
        tv_all_remission.setText(bean.getDiscounttotal());
        String balanceType = bean.getBalancetype();
        // Only "2" ticks the box; any other type leaves it unticked. The listener fires only on a
        // change, so a box that stays unticked keeps thisPaymentCategory at its empty start value.
        if ("2".equals(balanceType)) {
            cb_project_insurance.setChecked(true);
        } else {
            cb_project_insurance.setChecked(false);
        }
        et_payed_this_time.setText(bean.getFee());
        tv_pay_way.setText(bean.getPaytypename());
        edt_memo.setText(bean.getMemo());
        signPicUrl = Utils.createQiNiuDownLoadUrls(bean.getEsignature());
        Utils.loadImage(this, iv_sign, signPicUrl, R.drawable.ic_sign_default);
        caculateAmount();
    }


    /**
     * Reads the pay-type list from a Base64-encoded shared-preference value and builds types from
     * it; an empty cache falls back to the server request, whose reply is handled by
     * dealGetSysCodeList.
     */
    public void GetSysCodeListByLocal() {
        String resultJson = Utils
                .decryptBASE64(SharedDataUtil.getSingleProjectPayType());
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEventBusSticky.unregister(this);

    }

    /**
     * Blocks submission while canSubmmit is false and shows the message for the category in force:
     * the 95% contract limit when no category is set, or the settlement total when it is "2".
     * Confirming sets this payment to 0.00 and recalculates, so the flag can turn true again.
     */
    @OnClick(R.id.tv_release_this_expense_bill)
    private void onEditClick(View v) {
        if (TextUtils.isEmpty(thisPaymentCategory)
                && !canSubmmit) {
            showDlgAction.showAlertConfirm("本期支付超过合同总额的95%预警提示，无法提交",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            et_payed_this_time.setText("0.00");
                            caculateAmount();
                            showDlgAction.dismiss();
                        }
                    });
        } else if ("2".equalsIgnoreCase(thisPaymentCategory)
                && !canSubmmit) {
            showDlgAction.showAlertConfirm("本期支付超过结算总额的警提示，无法提交",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            et_payed_this_time.setText("0.00");
                            caculateAmount();
                            showDlgAction.dismiss();
                        }
                    });
        } else {
            // Every other case, including a category other than empty or "2", goes on to
            // validation.
            EditExpenseBill();
        }

    }


    //查询系统字典
    public void GetSysCodeList() {

        // Asks for dictionary type "0" of the current company; the reply reaches
        // dealGetSysCodeList through onRecvData.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetSysCodeList");
        params.put("companycode", application.getCompanycode());
        params.put("codetype", "0");

        sendData(params, "GetSysCodeList", "get");

    }


    /**
     * Computes the amount still payable from the shown totals. With no category: contract total ×
     * 0.95 minus paid so far, this reduction, total remission and this payment, e.g. 10000 × 0.95
     * − 3000 − 200 − 100 − 1000 = 5200. With category "2" the settlement total replaces the 95%
     * figure: 8000 − 3000 − 200 − 100 − 1000 = 3700.
     */
    private void caculateAmount() {
        double should_pay = 0.00;
        String hetongTotal = tv_contract_amount.getText().toString();
        String jiesuanTotal = tv_clearing_amount.getText().toString();
        String already_payed = tv_already_payed.getText().toString();
        String reduce = et_reduce_this_time.getText().toString();
        String this_bill = et_payed_this_time.getText().toString();
        String discounttotal = tv_all_remission.getText().toString();
        // Empty fields count as zero, so a blank form still yields a number.
        if (TextUtils.isEmpty(hetongTotal)) {
            hetongTotal = "0.0";
        }
        if (TextUtils.isEmpty(jiesuanTotal)) {
            jiesuanTotal = "0.0";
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
        try {
        // A category other than empty or "2" leaves should_pay at 0, which counts as allowed.
        if (TextUtils.isEmpty(thisPaymentCategory)) {

            should_pay = Double.valueOf(hetongTotal) * 0.95
                    - Double.valueOf(already_payed)
                    - Double.valueOf(reduce)
                    - Double.valueOf(discounttotal)
                    - Double.valueOf(this_bill);
        } else if ("2".equalsIgnoreCase(thisPaymentCategory)) {
            should_pay = Double.valueOf(jiesuanTotal)
                    - Double.valueOf(already_payed)
                    - Double.valueOf(reduce)
                    - Double.valueOf(discounttotal)
                    - Double.valueOf(this_bill);
        }
        } catch (NumberFormatException e) {
            // A partly typed number is ignored until it can be read.
            return;
        }
        // A negative result shows a toast and blocks submission but leaves the previous payable
        // figure on screen. Otherwise the figure is shown as a raw double, such as 5200.0, and
        // submission is allowed again.
        if (should_pay < 0.0) {
            Tools.showToast("-----已经少于零了-----", this);
            canSubmmit = false;
        } else {
            tv_amount_should_pay.setText(should_pay + "");
            canSubmmit = true;
        }

    }

    /**
     * Writes mSignBitmap as sign.png in the external storage root, overwriting any earlier
     * signature, then starts the upload with the current token. Returns the path, or null when
     * writing failed.
     */
    private String createFile() {
        String _path = null;
        try {
            String sign_dir = Environment.getExternalStorageDirectory()
                    + File.separator;
            _path = sign_dir + "sign.png";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 20 does not change the output.
            mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(_path));
                try {
                    fos.write(photoBytes);
                } finally {
                    fos.close();
                }

                //上传签名到七牛
                mlist.add(_path);
                // The whole mlist is passed, so paths added earlier are uploaded again along with
                // the newest one.
                qiNiuUpLoadMeetingPics(mlist, upLoadToken);
            } else {
                Tools.showToast("保存失败", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tools.showToast("保存失败", this);
            _path = null;
        }
        return _path;
    }

    /**
     * Clears the inputs after a successful add when isNeedReSetUI is set; the remission and
     * payable figures are left as they were.
     */
    private void resetUI() {
        tv_date.setText("");
        tv_relate_contract.setText("");
        tv_contract_amount.setText("");
        tv_fbs.setText("");
        tv_clearing_amount.setText("");
        tv_already_payed.setText("");
        et_reduce_this_time.setText("");
        tv_pay_way.setText("");
        cb_project_insurance.setChecked(false);
        et_payed_this_time.setText("");
        edt_memo.setText("");
        iv_sign.setImageDrawable(null);
    }

    /**
     * Each completed file dismisses the progress dialog. Only flag "1" counts as success: it
     * stores the hash under its path and rewrites the bean's signature from all stored hashes,
     * which are the same hashes EditExpenseBill checks.
     */
    private void qiNiuUpLoadMeetingPics(ArrayList<String> paths, String token) {

        qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {

            @Override
            public void onFileOperatorComplete(String filePath, String hash,
                                               double progress, String flag) {
                processObj.dismiss();
                if ("1".equalsIgnoreCase(flag)) {
                    uploadHashs.put(filePath, hash);
                    bean.setEsignature(Utils.getQiNiuUpLoadedHashes(uploadHashs));
                }
                Logs.p("filePath:" + filePath + "----hash:" + hash
                        + "  -------  flag:" + flag + "-------progress:"
                        + progress);
            }
        });
    }

    /**
     * Opens the subcontract contract list with flag true; this screen takes contract details from
     * GET_FEN_BAO_CONTRACT_DETAIL events in getFenBaoContractInfo.
     */
    @OnClick(R.id.ll_relate_contract)
    private void onLLRelateContractClick(View v) {
        Intent intent = new Intent(this, FenBaoContractsActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);
    }

    /**
     * Passes the shown date to the picker as separate fields. Month gets +1 because Calendar
     * months start at 0, and since the yyyy-MM-dd text has no time, HH and mm go out as 0. A blank
     * or placeholder text, or one that fails to parse, sends no date fields.
     */
    @OnClick(R.id.ll_date)
    private void onLLDateClick(View v) {
        Intent intent = new Intent(this, WheelViewActivity.class);
        String finishTime = tv_date.getText().toString();
        if (!TextUtils.isEmpty(finishTime) && !finishTime.contains("请选择")) {

            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(sdf2.parse(finishTime));
                intent.putExtra("yyyy",
                        calendar.get(Calendar.YEAR) + "");
                intent.putExtra("MM",
                        (calendar.get(Calendar.MONTH) + 1) + "");
                intent.putExtra("dd",
                        calendar.get(Calendar.DAY_OF_MONTH) + "");
                intent.putExtra("HH",
                        calendar.get(Calendar.HOUR_OF_DAY) + "");
                intent.putExtra("mm", calendar.get(Calendar.MINUTE) + "");


            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        intent.putExtra("flag", "start");
        // Request code 10003; onActivityResult reads the reply.
        startActivityForResult(intent, 10003);
    }

    /**
     * Opens the subcontractor list with flag "0"; this screen takes the chosen subcontractor from
     * FEN_BAO events in getFenBaoShangInfo.
     */
    @OnClick(R.id.ll_fbs)
    private void onLGysClick(View v) {
        Intent intent = new Intent(this, FenBaoContractorMagager.class);
        intent.putExtra("flag", "0");
        startActivity(intent);
    }

    /**
     * Stores the chosen subcontractor in the field and in the bean, shows its name, and asks the
     * server for its contracts; the shown contract and its totals stay as they are.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "FEN_BAO")
    private void getFenBaoShangInfo(ContractorManagerBean cu) {
        subcontractorid = cu.getSubcontractorid();
        bean.setSupplierid(subcontractorid);
        tv_fbs.setText(cu.getName());
        GetContractListBySubcontractorId();

    }

    /**
     * Checks required parts in order (date, subcontractor, contract, pay type, then signature
     * upload) and stops at the first gap with a toast. It then copies the form into the bean,
     * turns the bean into request parameters and posts them with the bill's expense id as "id";
     * dealEditExpenseBill handles the reply.
     */
    private void EditExpenseBill() {

        String date = tv_date.getText().toString();
        String discount = et_reduce_this_time.getText().toString();

        if (TextUtils.isEmpty(date)) {
            Tools.showToast("日期不能为空", this);
            return;
        }
        if (TextUtils.isEmpty(bean.getSupplierid())) {
            Tools.showToast("分包商不能为空", this);
            return;
        }
        if (TextUtils.isEmpty(bean.getContractid())) {
            Tools.showToast("关联合同不能为空", this);
            return;
        }

        if (TextUtils.isEmpty(discount)) {

        }

        if (TextUtils.isEmpty(bean.getPaytypeid())) {
            Tools.showToast("付款方式不能为空", this);
            return;
        }
        // A signature drawn here must have an uploaded hash before saving; with no new signature
        // the bean keeps its earlier signature value.
        if (mSignBitmap != null && TextUtils.isEmpty(Utils.getQiNiuUpLoadedHashes(uploadHashs))) {
            Tools.showToast("签名未上传成功，请稍候或重新签名", this);
            return;
        }

        bean.setPaydate(tv_date.getText().toString());
        bean.setDiscount(et_reduce_this_time.getText().toString());
        bean.setBalancetype(thisPaymentCategory);
        bean.setFee(et_payed_this_time.getText().toString());


        bean.setMemo(edt_memo.getText().toString());

        // op and id are put after the conversion, so they replace any same-named entries taken
        // from the bean.
        HashMap<String, String> params = Utils.objectToMap(bean);

        params.put("op", "EditExpenseBill");
        params.put("id", bean.getExpenseid());

        sendData(params, "EditExpenseBill", "post");

    }

    /**
     * Takes the chosen contract: stores its id in the bean and shows its title and totals, with
     * empty amount, settlement and paid totals shown as 0.00. The remission total is shown as
     * given, and caculateAmount reads it as zero when empty. Ends by recalculating, since the
     * watcher does not cover these views.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "GET_FEN_BAO_CONTRACT_DETAIL")
    private void getFenBaoContractInfo(FenBaoContractManageBean fenBaoContract) {
        fenBaoContractId = fenBaoContract.getContractid();
        bean.setContractid(fenBaoContractId);
        amount = fenBaoContract.getAmount();
        balancetotal = fenBaoContract.getBalancetotal();
        paytotal = fenBaoContract.getPaytotal();
        if (TextUtils.isEmpty(amount)) {
            amount = "0.00";
        }
        if (TextUtils.isEmpty(balancetotal)) {
            balancetotal = "0.00";
        }
        if (TextUtils.isEmpty(paytotal)) {
            paytotal = "0.00";
        }
        tv_relate_contract.setText(fenBaoContract.getTitle());
        tv_contract_amount.setText(amount);
        tv_clearing_amount.setText(balancetotal);
        tv_already_payed.setText(paytotal);
        tv_all_remission.setText(fenBaoContract.getDiscounttotal());
        caculateAmount();

    }

    /**
     * Non-blocking request for the subcontractor's contracts; dealGetContractListBySubcontractorId
     * stores the result.
     */
    private void GetContractListBySubcontractorId() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetContractListBySubcontractorId");
        params.put("subcontractorid", subcontractorid);
        sendDataNoBlock(params, "GetContractListBySubcontractorId", "get");

    }

    @OnClick(R.id.ll_pay_way)
    public void onLPayWayClick(View v) {
        // 付款方式尚未加载时与列表为空同样处理
        if (types == null || types.length <= 0) {
            Tools.showToast("暂时还没有付款方式", this);
            return;
        }

        // Positions in the sheet index listData, which was built in the same order as types. The
        // local bean shadows the field, so the field is reached through the outer this.
        new AlertView(this, "选择类型", types, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position, List<String> selectedItem) {
                XmSysCodeEntity bean = listData.get(position);
                payTypeId = bean.getCodeid() + "";
                SingleWorkerEditActivity.this.bean.setPaytypeid(payTypeId);
                tv_pay_way.setText(bean.getName());
            }
        }).show();

    }

    /**
     * The picker's reply is recognised by result code 10003; its "dateTime" extra replaces the
     * shown date, and a null intent leaves the date unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 10003:
                if (data != null) {
                    Intent intent = data;

                    String dateTime = intent.getStringExtra("dateTime");
                    tv_date.setText(dateTime);

                }
                break;

            default:
                break;
        }

    }

    /**
     * The reply text is taken as the token itself, and pay-type loading starts only after it is
     * stored.
     */
    private void dealGetToken(String token) {

        upLoadToken = token;
        GetSysCodeListByLocal();

    }

    /**
     * Status "0" means success; any other status shows the server's result text. Unreadable JSON
     * or a missing key falls through to the generic busy toast.
     */
    private void dealGetContractListBySubcontractorId(String jsonStr) {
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
                contracts = Utils.getObjesByGson(jsonArray.toString(),
                        new FenBaoContractManageBean());
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same status handling as the contract list; on success it rebuilds listData and
     * types together, keeping their indexes aligned.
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
     * Handles an add reply: on success it either clears the form or closes the screen, depending
     * on isNeedReSetUI.
     */
    private void dealAddExpenseBill(String jsonStr) {

        try {

            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            Utils.getArrayValue(jsonObject, "result");

            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);

                Tools.showToast(jsonObject.getString("result"), this);

            } else {
                Tools.showToast("新增成功", this);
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

    /**
     * Success shows a toast and closes the screen; any other status shows the server's result
     * text.
     */
    private void dealEditExpenseBill(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = Utils.getValue(jsonObject, "status");


            if (status.equals("0")) {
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

    /**
     * 通过callback 获取json格式数据
     *
     * @param jsonStr
     * @param method
     */
    @Override
    public boolean onRecvData(String jsonStr, String method) {

        // Routes each reply by its method name: the token and edit names are matched ignoring
        // case, the rest exactly. Unknown names are ignored, and true is returned in every case.
        if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
            dealGetToken(jsonStr);
        } else if ("GetContractListBySubcontractorId".equals(method)) {
            dealGetContractListBySubcontractorId(jsonStr);

        } else if ("GetSysCodeList".equals(method)) {
            dealGetSysCodeList(jsonStr);

        } else if ("AddExpenseBill".equals(method)) {

            dealAddExpenseBill(jsonStr);
        } else if ("EditExpenseBill".equalsIgnoreCase(method)) {
            dealEditExpenseBill(jsonStr);
        }


        return true;
    }
}
