/*
 * Shows the current project's totals and opens the income, expense and statistics screens. Loading
 * is chained. Each resume schedules a GetProject request after 500 ms. Its reply is turned into a
 * SingleProject and posted on the event bus to updateUI, and then GetSysCodeList is requested.
 * That reply's array is stored Base64-encoded through SharedDataUtil. Pausing cancels a request
 * that has not been sent yet.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.SingleProject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SingleFeeActivity extends BaseActivity {

    @ViewInject(R.id.tv_project_price)
    private TextView tv_project_price;

    @ViewInject(R.id.tv_project_payed)
    private TextView tv_project_payed;

    @ViewInject(R.id.ll_single_project_income)
    private LinearLayout ll_single_project_income;// 进账

    @ViewInject(R.id.ll_single_project_payment)
    private LinearLayout ll_single_project_payment;// 支出

    @ViewInject(R.id.ll_single_project_statistics)
    private LinearLayout ll_single_project_statistics;// 统计

    /**
     * These two views sit inside the clickable panels and are looked up in onCreate, not injected.
     */
    private TextView tv_single_project_income;
    private TextView tv_single_project_payment;

    private ImageView iv_left;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_project_fee);
        ViewUtils.inject(this);

        // Looked up within each panel, so it runs after injection has filled the panel fields.
        tv_single_project_income = (TextView) ll_single_project_income
                .findViewById(R.id.tv_single_project_income);
        tv_single_project_payment = (TextView) ll_single_project_payment
                .findViewById(R.id.tv_single_project_payment);
    }

    @OnClick(R.id.ll_single_project_income)
    public void onIncomeClick(View view) {
        Intent itent = new Intent(this, SingleIncomeActivity.class);
        startActivity(itent);
    }

    @OnClick(R.id.ll_single_project_payment)
    public void onPaymentClick(View view) {
        Intent itent = new Intent(this, SingleCostActivity.class);
        startActivity(itent);
    }

    @OnClick(R.id.ll_single_project_statistics)
    public void onStatisticsClick(View view) {
        Intent itent = new Intent(this, SingleStatisticsActivity.class);
        startActivity(itent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the project, so totals changed on the screens opened from here show
        // on return.
        lazyLoadHandler.sendEmptyMessageDelayed(LAZY_LOAD_META_DATA, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes a still-pending load so that leaving within 500 ms sends no request.
        lazyLoadHandler.removeMessages(LAZY_LOAD_META_DATA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The message code used both to schedule and to cancel the delayed load.
     */
    private int LAZY_LOAD_META_DATA = 1000;
    private Handler lazyLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GetProject();
        }
    };

    private void GetProject() {
        String id = SharedDataUtil.getSingleProjectId();
        // Without a stored project id nothing is requested and a toast says there is no project
        // yet.
        if (TextUtils.isEmpty(id)) {
            Tools.showToast("目前还没有项目", this);
        } else {
            HashMap<String, String> parames = new HashMap<>();
            parames.put("op", "GetProject");
            parames.put("id", id);
            sendData(parames, "GetProject", "get");
        }
    }

    private void GetSysCodeList() {
        String id = SharedDataUtil.getSingleProjectId();
        if (TextUtils.isEmpty(id)) {
            Tools.showToast("目前还没有项目", this);
        } else {
            HashMap<String, String> parames = new HashMap<>();
            parames.put("op", "GetSysCodeList");
            // Asks for the code list of type "0" for the signed-in company, taken from the
            // application object.
            parames.put("companycode", MyApplication.getInstance().getCompanycode());
            parames.put("codetype", "0");
            sendData(parames, "GetSysCodeList", "get");
        }
    }

    /**
     * Receives the project that dealGetProject posts under this tag, on the main thread.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SINGLE_FEE_GET_PROJECT_DETAIL")
    private void updateUI(SingleProject sp) {
        String total = sp.getTotal();
        // Each of the four amounts shows "0.00" when the server leaves it empty or null.
        if (TextUtils.isEmpty(total)) {
            total = "0.00";
        }
        tv_project_price.setText(total);

        String fund = sp.getFund();
        if (TextUtils.isEmpty(fund)) {
            fund = "0.00";
        }
        tv_project_payed.setText(fund);

        String income = sp.getAllincome();
        if (TextUtils.isEmpty(income)) {
            income = "0.00";
        }
        tv_single_project_income.setText(income);

        String allexpense = sp.getAllexpense();
        if (TextUtils.isEmpty(allexpense)) {
            allexpense = "0.00";
        }
        tv_single_project_payment.setText(allexpense);
    }

    private void dealGetProject(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            JSONObject resultJson = Utils.getObjectValue(jsonObject, "result");
            if ("0".equals(status)) {
                SingleProject sp = Utils.getObjByGson(resultJson.toString(), SingleProject.class);
                // The UI is updated through the event bus, and the code list is requested only
                // after the project loaded successfully.
                mEventBus.post(sp, "SINGLE_FEE_GET_PROJECT_DETAIL");
                GetSysCodeList();
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }
    }

    private void dealGetSysCodeList(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");
            if ("0".equals(status)) {
                // The result array is stored as Base64 text of its JSON, so readers must decode it
                // before parsing.
                SharedDataUtil.setSingleProjectPayType(Utils.encryptBASE64(resultsJson
                        .toString()));
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }
    }

    @Override
    public boolean onRecvData(final String jsonStr, String method) {
        if ("GetProject".equalsIgnoreCase(method)) {
            dealGetProject(jsonStr);
        } else if ("GetSysCodeList".equalsIgnoreCase(method)) {
            dealGetSysCodeList(jsonStr);
        }
        return true;
    }
}
