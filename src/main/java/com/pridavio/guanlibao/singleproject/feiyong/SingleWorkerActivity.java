/*
 * Records a subcontractor payment bill with fee type "3" against the current project and posts it
 * through sendData. onCreate binds the views, wires the listeners and requests an upload token;
 * the token reply loads the pay types from the local cache or the server. The subcontractor and
 * contract are picked on other screens and return through the event-bus subscribers, which fill in
 * the amounts. Every change to the amounts, the reduction, this payment or the settlement checkbox
 * reruns caculateAmount, which sets canSubmmit. onRecvData routes each server reply by method
 * name, and a successful submit either closes the screen or resets it, depending on isNeedReSetUI.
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
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
* 类描述：记录工人费用
*/
public class SingleWorkerActivity extends BaseActivity {

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.ll_date)
    private LinearLayout ll_date;

    @ViewInject(R.id.tv_fbs)
    private TextView tv_fbs;
    @ViewInject(R.id.ll_fbs)
    private LinearLayout ll_fbs;

    @ViewInject(R.id.tv_relate_contract)
    private TextView tv_relate_contract;
    @ViewInject(R.id.ll_relate_contract)
    private LinearLayout ll_relate_contract;

    @ViewInject(R.id.tv_contract_amount)
    private TextView tv_contract_amount;

    @ViewInject(R.id.tv_clearing_amount)
    private TextView tv_clearing_amount;

    @ViewInject(R.id.tv_already_payed)
    private TextView tv_already_payed;

    @ViewInject(R.id.et_reduce_this_time)
    private EditText et_reduce_this_time;

    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;

    @ViewInject(R.id.cb_project_insurance)
    private CheckBox cb_project_insurance;

    @ViewInject(R.id.et_payed_this_time)
    private EditText et_payed_this_time;

    @ViewInject(R.id.edt_memo)
    private EditText edt_memo;

    @ViewInject(R.id.iv_sign)
    private ImageView iv_sign;

    @ViewInject(R.id.tv_amount_should_pay)
    private TextView tv_amount_should_pay;

    @ViewInject(R.id.tv_all_remission)
    private TextView tv_all_remission;

    @ViewInject(R.id.tv_add_another)
    private TextView tv_add_another;

    @ViewInject(R.id.tv_add)
    private TextView tv_add;

    /**
     * Pay-type names shown in the action sheet, built in the same order as listData, so a picked
     * position indexes both; stays null until pay types are loaded.
     */
    private String[] types;
    private ArrayList<XmSysCodeEntity> listData;

    /**
     * Filled with the parsed reply of GetContractListBySubcontractorId and replaced on each
     * reload.
     */
    private ArrayList<FenBaoContractManageBean> contracts = new ArrayList<>();
    /**
     * Matches the yyyy-MM-dd text written to tv_date, so onLDateClick can parse the shown date
     * back.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private String subcontractorid = "";
    private String fenBaoContractId = "";
    /**
     * Contract amount, settlement total and amount already paid for the picked contract; cleared
     * when the subcontractor changes and defaulted to "0.00" when the contract event leaves them
     * empty.
     */
    private String amount = "";
    private String balancetotal = "";
    private String paytotal = "";

    private Bitmap mSignBitmap;
    private String signPath = "";
    /**
     * Local signature paths handed to the upload call; it is emptied by resetUI.
     */
    private ArrayList<String> mlist = new ArrayList<>();

    private String thisPaymentCategory = "";  //本期支付类型：空为主合同支付，2为结算支付
    private String payTypeId = "";  //付款方式Id

    private boolean isNeedReSetUI = false;  //继续新增，否则关闭界面

    /**
     * Attached to both the reduction field and the this-payment field, so each edit in either one
     * recomputes the amount payable and canSubmmit.
     */
    private TextWatcher tWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            caculateAmount();
        }
    };

    /**
     * Opens the handwriting pad; the drawn bitmap comes back through refreshActivity.
     */
    private View.OnClickListener signListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WritePadDialog writeTabletDialog = new WritePadDialog(SingleWorkerActivity.this, new DialogListener() {
                @Override
                public void refreshActivity(Object object) {
                    mSignBitmap = (Bitmap) object;

                    // createFile saves the bitmap and starts its upload; it returns null on
                    // failure.
                    signPath = createFile();

                    // The preview is only shown when the file was saved, so a failed save leaves
                    // the old preview in place.
                    if (signPath != null) {
                        iv_sign.setImageBitmap(mSignBitmap);
                    }
                }
            });
            writeTabletDialog.show();
        }
    };

    private boolean canSubmmit = true;  //应付金额不小于零时才能提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fee_worker);

        // Must run after setContentView so the @ViewInject fields and @OnClick methods bind to
        // this layout; every later line uses those fields.
        ViewUtils.inject(this);

        ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
        tv_title.setText("分包付款单");

        iv_sign.setOnClickListener(signListener);

        // Switching the category recomputes the amount and canSubmmit under the new category.
        cb_project_insurance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                if (isCheck){
                    thisPaymentCategory = "2";
                }else {
                    thisPaymentCategory = "";
                }
                caculateAmount();
            }
        });

        // Both fields share one watcher, so the amount payable follows whichever one the user
        // types in.
        et_reduce_this_time.addTextChangedListener(tWatcher);
        et_payed_this_time.addTextChangedListener(tWatcher);
        // Defaults the date to today in the same yyyy-MM-dd form that sdf parses.
        tv_date.setText(Utils.getNowTime_yyyy_mm_dd());

        // The token reply reaches dealGetToken through onRecvData, and that is also what triggers
        // loading the pay types.
        getUploadToken("project");
    }

    /**
     * Loads pay types from the stored, BASE64-encoded JSON and fills listData and types; when the
     * stored list is empty it fetches them from the server instead.
     */
    public void GetSysCodeListByLocal() {
        String resultJson = Utils.decryptBASE64(SharedDataUtil.getSingleProjectPayType());

        // Brackets are stripped before the emptiness check, so a stored "[]" counts as empty and
        // leads to a server fetch.
        if (!TextUtils.isEmpty(resultJson.replace("[","").replace("]",""))){
            listData = Utils.getObjesByGson(resultJson, new XmSysCodeEntity());
            types = new String[listData.size()];
            for (int i = 0; i < listData.size(); i++) {
                XmSysCodeEntity entity = listData.get(i);
                types[i] = entity.getName();
            }
        }else {
            GetSysCodeList();
        }
    }

    /**
     * Submits and then closes the screen on success. In both payment categories a negative amount
     * payable blocks the submit and offers a confirm dialog instead.
     */
    @OnClick(R.id.tv_add)
    private void onAddClick(View v){
        isNeedReSetUI = false;

        if (TextUtils.isEmpty(thisPaymentCategory)){  //本期支付是主合同余款的支付
            if (!canSubmmit){
                // Confirming zeroes this payment and recomputes, so canSubmmit reflects the state
                // without this payment; the user has to press submit again.
                showDlgAction.showAlertConfirm("本期支付超过合同总额的95%预警提示，无法提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        et_payed_this_time.setText("0.00");
                        caculateAmount();
                        showDlgAction.dismiss();
                    }
                });
            }else {
                AddExpenseBill();
            }
        }else if("2".equalsIgnoreCase(thisPaymentCategory)){
            if (!canSubmmit){
                showDlgAction.showAlertConfirm("本期支付超过结算总额的警提示，无法提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        et_payed_this_time.setText("0.00");
                        caculateAmount();
                        showDlgAction.dismiss();
                    }
                });
            }else {
                AddExpenseBill();
            }
        }else {
            AddExpenseBill();
        }
    }

    @OnClick(R.id.tv_add_another)
    private void onAddAnotherClick(View v){
        // This flag applies to this submit; tv_add clears it, so a later submit there closes the
        // screen.
        isNeedReSetUI = true;

        if (TextUtils.isEmpty(thisPaymentCategory)){  //本期支付是主合同余款的支付
            if (!canSubmmit){
                showDlgAction.showAlertConfirm("本期支付超过合同总额的95%预警提示，无法提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        et_payed_this_time.setText("0.00");
                        caculateAmount();
                        showDlgAction.dismiss();
                    }
                });
            }else {
                AddExpenseBill();
            }
        }else if("2".equalsIgnoreCase(thisPaymentCategory)){
            if (!canSubmmit){
                showDlgAction.showAlertConfirm("本期支付超过结算总额的警提示，无法提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        et_payed_this_time.setText("0.00");
                        caculateAmount();
                        showDlgAction.dismiss();
                    }
                });
            }else {
                AddExpenseBill();
            }
        }else {
            AddExpenseBill();
        }
    }

    /**
     * Requests the pay-type code list for the company; the reply is handled by dealGetSysCodeList.
     */
    public void GetSysCodeList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetSysCodeList");
        params.put("companycode", application.getCompanycode());
        params.put("codetype", "0");
        sendData(params, "GetSysCodeList", "get");
    }

    /**
     * Computes the amount still payable from the shown texts and sets canSubmmit to whether it is
     * zero or more. Empty fields count as 0.0 and unparsable ones as 0 through parseAmount.
     */
    private void caculateAmount(){

        double should_pay = 0;
        String hetongTotal = tv_contract_amount.getText().toString();
        String jiesuanTotal = tv_clearing_amount.getText().toString();
        String already_payed = tv_already_payed.getText().toString();
        String reduce = et_reduce_this_time.getText().toString();
        String this_bill = et_payed_this_time.getText().toString();
        String discounttotal = tv_all_remission.getText().toString();

        if (TextUtils.isEmpty(hetongTotal)){
            hetongTotal = "0.0";
        }
        if (TextUtils.isEmpty(jiesuanTotal)){
            jiesuanTotal = "0.0";
        }
        if (TextUtils.isEmpty(already_payed)){
            already_payed = "0.0";
        }
        if (TextUtils.isEmpty(reduce)){
            reduce = "0.0";
        }
        if (TextUtils.isEmpty(discounttotal)){
            discounttotal = "0.0";
        }
        if (TextUtils.isEmpty(this_bill)){
            this_bill = "0.0";
        }

        if (TextUtils.isEmpty(thisPaymentCategory)){  //本期支付是主合同余款的支付
            // Main contract: 95% of the contract amount minus paid, reduction, total remission and
            // this payment. Example: 10000*0.95 - 3000 - 200 - 100 - 5000 = 1200, so the submit is
            // allowed.
            should_pay = (parseAmount(hetongTotal)*0.95 - parseAmount(already_payed) - parseAmount(reduce)
                    - parseAmount(discounttotal)) - parseAmount(this_bill);

        }else if ("2".equalsIgnoreCase(thisPaymentCategory)){  //本期支付是结算尾款支付
            // Settlement: the full settlement total with no 95% cap. Example: 8000 - 3000 - 200 -
            // 100 - 5000 = -300, so the toast shows and canSubmmit becomes false. For a category
            // other than "" or "2", should_pay stays 0 and the submit is allowed.
            should_pay = (parseAmount(jiesuanTotal) - parseAmount(already_payed) - parseAmount(reduce)
                    - parseAmount(discounttotal)) - parseAmount(this_bill);
        }

        // A negative result is shown and blocks submission.
        if (should_pay < 0){
            Tools.showToast("-----已经少于零了-----", this);
            tv_amount_should_pay.setText(should_pay + "");
            canSubmmit = false;
        }else {
            tv_amount_should_pay.setText(should_pay + "");
            canSubmmit = true;
        }
    }

    /**
     * Turns text such as "1,000" or "abc" into 0 instead of throwing, so a bad value in one field
     * does not stop the calculation.
     */
    private double parseAmount(String s){
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Writes mSignBitmap as a PNG to a fixed file in the external storage root, then uploads the
     * path list; returns the path, or null after any exception.
     */
    private String createFile() {
        String path = null;
        try {
            // Each signature overwrites the same sign.png file.
            String sign_dir = Environment.getExternalStorageDirectory() + File.separator;
            path = sign_dir + "sign.png";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);

            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(path));
                try {
                    fos.write(photoBytes);
                } finally {
                    fos.close();
                }
                // The path is appended to mlist, and the whole list is handed to the upload call
                // with the token from the earlier token request.
                mlist.add(path);

                qiNiuUpLoadMeetingPics(mlist, upLoadToken);
            } else {
                Tools.showToast("保存失败", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null return tells the sign listener not to show the preview.
            path = null;
            Tools.showToast("保存失败", this);
        }

        return path;
    }

    /**
     * field:重置界面
     */
    private void resetUI(){
        // Views and the picked subcontractor, contract, pay type and signature hashes are cleared,
        // so the next bill needs new picks.
        // Clearing tv_date means a date must be chosen again.
        subcontractorid = "";
        fenBaoContractId = "";
        payTypeId = "";
        uploadHashs.clear();
        mlist.clear();
        tv_date.setText("");
        tv_relate_contract.setText("");
        tv_contract_amount.setText("");
        tv_fbs.setText("");
        tv_clearing_amount.setText("");
        tv_already_payed.setText("");
        et_reduce_this_time.setText("");
        tv_pay_way.setText("");
        // Unchecking fires the checkbox listener when the box was checked, which resets
        // thisPaymentCategory to the main-contract case and recomputes; clearing the two edit
        // fields also triggers tWatcher.
        cb_project_insurance.setChecked(false);
        et_payed_this_time.setText("");
        edt_memo.setText("");
        iv_sign.setImageDrawable(null);
    }

    /**
     * field:七牛上传
     */
    private void qiNiuUpLoadMeetingPics(ArrayList<String> paths,String token){
        // Uploads each path and records the returned hash per path; the esignature sent later is
        // built from uploadHashs.
        qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {
            @Override
            public void onFileOperatorComplete(String filePath, String hash, double progress, String flag) {
                processObj.dismiss();
                // Only flag "1" stores a hash. The map is keyed by path, so a new signature on the
                // same sign.png replaces the earlier hash.
                if ("1".equalsIgnoreCase(flag)) {
                    uploadHashs.put(filePath, hash);
                }
                Logs.p("filePath:" + filePath + "----hash:" + hash + "  -------  flag:" + flag + "-------progress:" + progress);
            }
        });
    }

    /**
     * Opens the contract list; the chosen contract comes back as a GET_FEN_BAO_CONTRACT_DETAIL
     * event handled by getFenBaoContractInfo.
     */
    @OnClick(R.id.ll_relate_contract)
    private void onLLRelateContractClick(View v){
        Intent intent = new Intent(this, FenBaoContractsActivity.class);
        intent.putExtra("flag",true);
        startActivity(intent);
    }
    /**
     * Opens the date wheel preset to the shown date; a text that is empty, holds the prompt or
     * fails to parse opens it with no preset.
     */
    @OnClick(R.id.ll_date)
    private void onLLDateClick(View v){
        Intent intent = new Intent(this, WheelViewActivity.class);
        String finishTime = tv_date.getText().toString();
        if (!TextUtils.isEmpty(finishTime) && !finishTime.contains("请选择")) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(sdf.parse(finishTime));
                intent.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
                intent.putExtra("MM", (calendar.get(Calendar.MONTH) + 1) + "");
                intent.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
                // The hour and minute are always 0, since sdf parses only a date.
                intent.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY) + "");
                intent.putExtra("mm", calendar.get(Calendar.MINUTE) + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        intent.putExtra("flag","start");
        // The picked date is read back in onActivityResult.
        startActivityForResult(intent, 10003);
    }
    /**
     * Opens the subcontractor list; the choice returns as a FEN_BAO event handled by
     * getFenBaoShangInfo.
     */
    @OnClick(R.id.ll_gys)
    private void onLGysClick(View v){
        Intent intent = new Intent(this, FenBaoContractorMagager.class);
        intent.putExtra("flag","0");
        startActivity(intent);
    }

    /**
     * Delivered on the main thread for events tagged "FEN_BAO". Picking a different subcontractor
     * clears a contract picked earlier and reloads its contract list.
     */
    @Subscriber(mode = ThreadMode.MAIN , tag = "FEN_BAO")
    private void getFenBaoShangInfo(ContractorManagerBean cu){
        // The first pick always differs from the initial empty id, so it also clears and
        // recomputes.
        if (!subcontractorid.equals(cu.getSubcontractorid())){
            fenBaoContractId = "";
            amount = "";
            balancetotal = "";
            paytotal = "";
            tv_relate_contract.setText("");
            tv_contract_amount.setText("");
            tv_clearing_amount.setText("");
            tv_already_payed.setText("");
            tv_all_remission.setText("");
            caculateAmount();
        }
        subcontractorid = cu.getSubcontractorid();
        tv_fbs.setText(cu.getName());

        // The contract list for the new subcontractor is requested on every pick, even the same
        // one again.
        GetContractListBySubcontractorId();
    }

    /**
     * field:记录费用接口
     */
    private void AddExpenseBill(){
        // Checks the date, subcontractor and contract in that order and toasts the first one
        // missing. It then defaults an empty reduction and payment to "0", requires a pay type,
        // and posts the bill.
        String date = tv_date.getText().toString();
        String discount = et_reduce_this_time.getText().toString();
        String pay_this_time = et_payed_this_time.getText().toString();
        String memo = edt_memo.getText().toString();

        if (TextUtils.isEmpty(date)){
            Tools.showToast("日期不能为空",this);
        }else if (TextUtils.isEmpty(subcontractorid)){
            Tools.showToast("分包商不能为空",this);
        }else if (TextUtils.isEmpty(fenBaoContractId)){
            Tools.showToast("关联合同不能为空",this);
        }else {
            // These defaults only go into the request; the fields on screen stay empty.
            if (TextUtils.isEmpty(discount)){
                discount = "0";
            }
            if (TextUtils.isEmpty(pay_this_time)){
                pay_this_time = "0";
            }
            if (TextUtils.isEmpty(payTypeId)){
                Tools.showToast("付款方式不能为空",this);
            }else {
                SingleCostBean bean = new SingleCostBean();
                bean.setPaydate(tv_date.getText().toString());  //付款时间
                bean.setSupplierid(subcontractorid);  //应收（付）单位id
                bean.setContractid(fenBaoContractId);  //关联合同id
                bean.setDiscount(discount);  //代扣款金额/折让金额（减免金额）
                bean.setPaytypeid(payTypeId);  //付款方式Id
                bean.setBalancetype(thisPaymentCategory);  //空为常规，2为结算
                bean.setFee(pay_this_time);  //本期支付金额
                bean.setMemo(memo);
                bean.setBalancetype(thisPaymentCategory);  //是否为结算支付
                // Built from whatever hashes have finished uploading so far; it is empty when no
                // signature was drawn or none uploaded.
                bean.setEsignature(Utils.getQiNiuUpLoadedHashes(uploadHashs));
                bean.setFeetypeid("3");  //工人费用
                bean.setProjectid(SharedDataUtil.getSingleProjectId()); //当前工程

                bean.setCreator(application.getUserid());
                // Every bean property becomes a request parameter, and op names the server method
                // that onRecvData later matches.
                HashMap<String, String> params = Utils.objectToMap(bean);
                params.put("op", "AddExpenseBill");
                sendData(params, "AddExpenseBill", "post");
            }
        }
    }

    /**
     * Fills in the chosen contract's amounts, with empty values shown as "0.00", and recomputes
     * the amount payable.
     */
    @Subscriber(mode = ThreadMode.MAIN , tag = "GET_FEN_BAO_CONTRACT_DETAIL")
    private void getFenBaoContractInfo(FenBaoContractManageBean fenBaoContract){
        fenBaoContractId = fenBaoContract.getContractid();
        amount = fenBaoContract.getAmount();
        balancetotal = fenBaoContract.getBalancetotal();
        paytotal = fenBaoContract.getPaytotal();
        
        if (TextUtils.isEmpty(amount)){
            amount = "0.00";
        }
        if (TextUtils.isEmpty(balancetotal)){
            balancetotal = "0.00";
        }
        if (TextUtils.isEmpty(paytotal)){
            paytotal = "0.00";
        }

        tv_relate_contract.setText(fenBaoContract.getTitle());

        tv_contract_amount.setText(amount);
        tv_clearing_amount.setText(balancetotal);

        tv_already_payed.setText(paytotal);
        // The remission total is not defaulted; caculateAmount treats an empty value as 0.0.
        tv_all_remission.setText(fenBaoContract.getDiscounttotal());

        caculateAmount();
        
    }

    /**
     * field:根据分包商得到合同列表
     */
    private void GetContractListBySubcontractorId() {
        // Uses the current subcontractorid, so it must be called after that field is set.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op","GetContractListBySubcontractorId");
        params.put("subcontractorid", subcontractorid);
        // Sent without blocking the screen; the reply goes to
        // dealGetContractListBySubcontractorId.
        sendDataNoBlock(params, "GetContractListBySubcontractorId", "get");
    }

    /**
     * Shows the pay types as an action sheet; picking one sets payTypeId, which AddExpenseBill
     * requires.
     */
    @OnClick(R.id.ll_pay_way)
    public void onLPayWayClick(View v){
        // types is null until the token reply has led to the pay types being loaded, and it is
        // empty when the server returned none.
        if (types == null || types.length <= 0){
            Tools.showToast("暂时还没有付款方式",this);
        }else {
            new AlertView(this, "选择类型", types, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position, List<String> selectedItem) {
                    XmSysCodeEntity bean = listData.get(position);
                    payTypeId = bean.getCodeid() + "";
                    tv_pay_way.setText(bean.getName());
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 10003 sets the date; a null intent leaves the shown date
        // unchanged.
        if (resultCode == 10003) {
            if (data == null) {
                return;
            }
            String dateTime = data.getStringExtra("dateTime");
            tv_date.setText(dateTime);
        }
    }

    /**
     * field:获取七牛上传token
     */
    private void dealGetToken(String token) {
        // Stored before pay types load, so the signature upload in createFile can use it.
        upLoadToken = token;
        GetSysCodeListByLocal();
    }

    /**
     * field:根据分包商得到合同列表
     */
    private void dealGetContractListBySubcontractorId(String jsonStr) {
        // Status "0" means success; any other status shows the server's result text, and a parse
        // error shows a generic busy message.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            if ("0".equals(status)) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");

                contracts = Utils.getObjesByGson(jsonArray.toString(), new FenBaoContractManageBean());
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    private void dealGetSysCodeList(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            if ("0".equals(status)) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // Rebuilds listData and types together so the action-sheet positions keep matching
                // the entities.
                listData = Utils.getObjesByGson(jsonArray.toString(), new XmSysCodeEntity());
                types = new String[listData.size()];
                for (int i = 0; i < listData.size(); i++) {
                    XmSysCodeEntity entity = listData.get(i);
                    types[i] = entity.getName();
                }
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On status "0" the screen is reset for another bill when tv_add_another started the submit;
     * otherwise the activity finishes.
     */
    private void dealAddExpenseBill(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            Utils.getArrayValue(jsonObject, "result");
            if ("0".equals(status)) {
                Tools.showToast("新增成功", this);
                if (isNeedReSetUI){
                    resetUI();
                }else {
                    finish();
                }
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"),this);
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试",this);
        }
    }

    /**
     * Dispatches each reply to its handler by method name; only the token name is matched
     * case-insensitively, and unknown names are ignored. It always returns true.
     */
    @Override
    public boolean onRecvData(String jsonStr, String method) {
        if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
            dealGetToken(jsonStr);
        }else if ("GetContractListBySubcontractorId".equals(method)){
            dealGetContractListBySubcontractorId(jsonStr);
        }else if ("GetSysCodeList".equals(method)){
            dealGetSysCodeList(jsonStr);
        }else if ("AddExpenseBill".equals(method)){
            dealAddExpenseBill(jsonStr);
        }
        return true;
    }
}
