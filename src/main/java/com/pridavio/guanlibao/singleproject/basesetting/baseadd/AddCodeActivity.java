/*
 * Takes a name for a new system code of one type, posts it to the server and broadcasts the
 * created entity. The launching intent must carry "codetype" as a number string ("0" payment
 * method, "1" measure unit, "2" expense category), which sets the prompt text. An optional
 * "shifou" defaults to "0". Tapping add builds an XmSysCodeEntity from the code type, the entered
 * text and the company code and sends it with op "AddSysCode". The reply comes back through
 * onRecvData to dealAddSysCode. On status "0" it puts the returned id on the same entity, posts it
 * under the event tag "CODE" and closes.
 */
package com.pridavio.guanlibao.singleproject.basesetting.baseadd;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONObject;

public class AddCodeActivity extends BaseActivity {
    XmSysCodeEntity xm;
    String codetype;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;
    @ViewInject(R.id.qingshuru)
    private TextView qingshuru;
    MyApplication application;
    @ViewInject(R.id.tv_amount)
    private EditText tv_amount;
    String codeid;
    String shifou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.add_code_activity);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        Bundle bundle = getIntent().getExtras();
        codetype = bundle.getString("codetype");
        try {
            // A missing key yields the default "0", and the catch falls back to "0" as well.
            shifou = bundle.getString("shifou", "0");
        }catch (Exception e){
            shifou="0";
        }
        application = MyApplication.getInstance();
        // parseInt throws if "codetype" is absent or not numeric. A number outside 0–2 leaves the
        // prompt as the layout set it.
        switch (Integer.parseInt(codetype)) {
            case 0:
                qingshuru.setText("请输入付款方式");
                break;
            case 1:
                qingshuru.setText("请输入计量单位");
                break;
            case 2:
                qingshuru.setText("请输入支出类别");
                break;
        }

    }

    /**
     * 跳转到上一层
     *
     * @param v
     */
    @OnClick(R.id.tv_cancle)
    public void onCliclan(View v) {
        finish();

    }

    /**
     * 新增编码
     *
     * @param v
     */
    @OnClick(R.id.tv_add)
    public void onAdd(View v) {
        // A new entity is built on every tap, so dealAddSysCode completes whichever entity was
        // sent last.
        xm = new XmSysCodeEntity();
        xm.setCodetype(codetype);
        // The text is taken as typed, so an empty name is still sent.
        xm.setName(tv_amount.getText().toString());
        xm.setCompanycode(application.getCompanycode());
        AddSysCode();
    }

    private void AddSysCode() {
        HashMap<String, String> params = Utils.objectToMap(xm);
        params.put("op", "AddSysCode");
        // The reply arrives later through onRecvData, with "AddSysCode" as the method name.
        sendData(params, "AddSysCode", "post");
    }

    /**
     * 处理新增编码结果
     *
     * @param jsonStr
     */
    private void dealAddSysCode(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");

            Utils.getObjectValue(jsonObject, "result");
            if ("0".equals(status)) {
                Tools.showToast("新增成功", this);
                // On success "result" holds the id of the new code.
                codeid = jsonObject.getString("result");
                xm.setCodeid(codeid);
                xm.setShifou(shifou);
                mEventBus.post(xm, "CODE");
                finish();
            } else {
                Log.d("", "获取数据失败！status = " + status);
                // On failure "result" carries the message that is shown to the user.
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // The match ignores case.
        if ("AddSysCode".equalsIgnoreCase(method)) {
            dealAddSysCode(jsonStr);
        }
        return true;
    }
}
