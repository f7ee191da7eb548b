/*
 * Records an "other" expense for the current project through a form with a date, payment category,
 * payment method, amount and memo. The date defaults to today and can be changed through
 * WheelViewActivity. The category comes back from UnitTypeActivity as an event-bus message.
 * Payment methods come from a base64 cache, or from a GetSysCodeList request when the cache is
 * empty. A valid form becomes a SingleCostBean that is sent as AddExpenseBill. isNeedReSetUI
 * decides whether a successful reply clears the form for another entry or closes the screen.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.pridavio.guanlibao.singleproject.bean.SingleCostBean;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;
import com.pridavio.guanlibao.singleproject.view.alertview.AlertView;
import com.pridavio.guanlibao.singleproject.view.alertview.OnItemClickListener;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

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

public class SingleOtherActivity extends BaseActivity {
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.tv_add_another)
    private TextView tv_add_another;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_pay_category)
    private TextView tv_pay_category;
    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(R.id.edt_memo)
    private EditText edt_memo;
    @ViewInject(R.id.et_amount)
    private EditText et_amount;
    @ViewInject(R.id.ll_pay_category)
    private LinearLayout ll_pay_category;
    @ViewInject(R.id.ll_date)
    private LinearLayout ll_date;
    /**
     * listData and types run in parallel: types[i] is the name of listData.get(i), so a picker
     * position picks the same entity.
     */
    private ArrayList<XmSysCodeEntity> listData;
    private String[] types;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds the chosen category's code id; it is empty until a category event arrives and again
     * after resetUI.
     */
    private String payCategory = "";
    private String payTypeId = "";
    /**
     * When true, a successful add clears the form; when false, it finishes the activity.
     */
    private boolean isNeedReSetUI = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fee_other);
        ViewUtils.inject(this);
        ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView)rl_title.findViewById(R.id.tv_title);
        tv_title.setText("其他支出");
        // onLLDateClick parses this text with sdf; if it does not parse, the picker opens without
        // preset values.
        tv_date.setText(Utils.getNowTime_yyyy_mm_dd());
        GetSysCodeListByLocal();
    }

    @OnClick(R.id.ll_pay_category)
    private void onLLPayCategoryClick(View v) {
        Intent i = new Intent(SingleOtherActivity.this, UnitTypeActivity.class);
        i.putExtra("settype", "2");
        i.putExtra("isneedvalue", "1");
        startActivity(i);
    }

    @OnClick(R.id.tv_add)
    private void onAddClick(View v){
        // Clears the flag before sending, so a success from a plain add closes the screen.
        isNeedReSetUI = false;
        AddExpenseBill();
    }

    private void AddExpenseBill(){
        String date = tv_date.getText().toString();
        String this_bill = et_amount.getText().toString();
        // Checks run in order date, category, then payment method, and only the first missing one
        // is reported. The amount and memo are not checked here.
        if (TextUtils.isEmpty(date)) {
            Tools.showToast("日期不能为空", SingleOtherActivity.this);
        } else if (TextUtils.isEmpty(payCategory)) {
            Tools.showToast("支付类别不能为空", SingleOtherActivity.this);
        } else if (TextUtils.isEmpty(payTypeId)) {
            Tools.showToast("付款方式不能为空", SingleOtherActivity.this);
        } else {
            SingleCostBean bean = new SingleCostBean();
            bean.setPaydate(tv_date.getText().toString());
            bean.setExpensetypeid(payCategory);
            bean.setPaytypeid(payTypeId);
            bean.setFee(et_amount.getText().toString());
            bean.setMemo(edt_memo.getText().toString());
            bean.setFeetypeid("4");
            bean.setProjectid(SharedDataUtil.getSingleProjectId());
            bean.setCreator(application.getUserid());
            // The bean's fields become request parameters, and op is added afterwards.
            HashMap<String,String> params = Utils.objectToMap(bean);
            params.put("op","AddExpenseBill");
            sendData(params,"AddExpenseBill","post");
        }
    }

    @OnClick(R.id.tv_add_another)
    private void onAddAnotherClick(View v) {
        // The flag is set after the send call; dealAddExpenseBill reads it when the reply is
        // handled.
        AddExpenseBill();
        isNeedReSetUI = true;
    }


    public void GetSysCodeListByLocal() {
        // The cached JSON has its brackets removed only to test for emptiness: "[]" becomes "", so
        // the list is fetched from the server instead.
        String resultJson = Utils.decryptBASE64(SharedDataUtil.getSingleProjectPayType());
        if(!TextUtils.isEmpty(resultJson.replace("[", "").replace("]",""))){
            listData = Utils.getObjesByGson(resultJson, new XmSysCodeEntity());
            types = new String[listData.size()];
            for (int i = 0; i < listData.size(); i++) {
                XmSysCodeEntity entity = listData.get(i);
                types[i] = entity.getName();
            }
        }else{
            GetSysCodeList();
        }
    }

    public void GetSysCodeList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "GetSysCodeList");
        params.put("companycode", application.getCompanycode());
        params.put("codetype", "0");
        sendData(params, "GetSysCodeList", "get");
    }

    /**
     * Runs on the main thread for events tagged UNIT_TYPE_SELECTED; the code id is kept for
     * submitting and the name is shown.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "UNIT_TYPE_SELECTED")
    private void  selectedPayCategory(XmSysCodeEntity bean){
        payCategory = bean.getCodeid();
        String contractName = bean.getName();
        tv_pay_category.setText(contractName);
    }


    @OnClick(R.id.tv_pay_way)
    public void onLPayWayClick(View v) {
        // types stays null until the cache or the GetSysCodeList reply fills it.
        if (types != null && types.length > 0) {
            new AlertView(SingleOtherActivity.this, "选择类型", types, AlertView.Style.ActionSheet, new
                    OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position, List<String> selectedItem) {
                            XmSysCodeEntity bean = listData.get(position);
                            // Appending "" turns the code id into text, whatever its type.
                            payTypeId = bean.getCodeid() + "";
                            tv_pay_way.setText(bean.getName());
                        }
                    }).show();
        } else {
            Tools.showToast("暂时还没有付款方式", SingleOtherActivity.this);
        }
    }


    @OnClick(R.id.ll_date)
    private void onLLDateClick(View v){
        Intent intent = new Intent(SingleOtherActivity.this, WheelViewActivity.class);
        // 根据当前选择值，传入当前日历值
        String finishTime = tv_date.getText().toString();
        // Skips presetting when the field is empty, as after resetUI, or still shows its
        // placeholder prompt.
        if(!TextUtils.isEmpty(finishTime) && !finishTime.contains("请选择")) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(sdf.parse(finishTime));
                String year = calendar.get(Calendar.YEAR) + "";
                // Calendar.MONTH counts from 0, so March gives 2 and is sent as "3".
                String month = (calendar.get(Calendar.MONTH) + 1) + "";
                String day = calendar.get(Calendar.DATE) + "";
                intent.putExtra("yyyy", year);
                intent.putExtra("MM", month);
                intent.putExtra("dd", day);
                // sdf parses only a date, so hour and minute are always sent as "0".
                intent.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY)+"");
                intent.putExtra("mm", calendar.get(Calendar.MINUTE)+"");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("flag", "start");
        // onActivityResult accepts the picker's reply only when its result code equals 10003.
        startActivityForResult(intent, 10003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10003) {
            if (data != null) {
                String dateTime = data.getStringExtra("dateTime");
                tv_date.setText(dateTime);
            }
        }
    }

    private void dealGetSysCodeList(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            if (!("0".equals(status))) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            } else {
                // A result that is not a JSON array throws here and ends in the busy toast.
                JSONArray jsonArray = jsonObject.getJSONArray("result");

                listData = Utils.getObjesByGson(jsonArray.toString(), new XmSysCodeEntity());
                types = new String[listData.size()];
                for (int i = 0; i < listData.size(); i++) {
                    XmSysCodeEntity entity = listData.get(i);
                    types[i] = entity.getName();
                }
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The date is cleared too, so the next add stops at the empty-date check until a date is
     * picked again.
     */
    private void resetUI(){
        tv_date.setText("");
        tv_pay_category.setText("");
        tv_pay_way.setText("");
        et_amount.setText("");
        edt_memo.setText("");
        payCategory = "";
        payTypeId = "";
    }

    private void dealAddExpenseBill(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            Utils.getArrayValue(jsonObject, "result");
            if (!("0".equals(status))) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), SingleOtherActivity.this);
            } else {
                Tools.showToast("新增成功",SingleOtherActivity.this);
                // With the flag set, the form is cleared and the activity stays open for another
                // entry.
                if(isNeedReSetUI){
                    resetUI();
                }else{
                    finish();
                }
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", SingleOtherActivity.this);
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Method names are compared case-sensitively, and true is returned for every reply.
        if("GetSysCodeList".equals(method)){
            dealGetSysCodeList(jsonStr);
        }else if ("AddExpenseBill".equals(method)){
            dealAddExpenseBill(jsonStr);
        }
        return true;
    }
}
