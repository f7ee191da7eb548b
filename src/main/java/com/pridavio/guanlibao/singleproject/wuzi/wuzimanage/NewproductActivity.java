/*
 * Screen that collects a product name, specification, guide price and a unit, then posts them as
 * an AddMaterialSpec request through sendData. The unit comes from UnitTypeActivity, which reports
 * the choice back through the event bus to updateUI rather than through an activity result. Server
 * replies arrive in onRecvData, which routes them by request name to the matching deal method. The
 * two save buttons differ only in the shifou value they set, and onRecvData reads it together with
 * the shared status field to decide whether to close the screen after a successful save.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.pridavio.guanlibao.singleproject.bean.MaterialSpecDTO;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 物资管理新增产品
 */
public class NewproductActivity extends BaseActivity {

    /**
     * Held so that validation toasts can be shown from click handlers.
     */
    private Context                   context           = this;
    /**
     * Filled by dealGetSysCodeList with one entry per result element, appended on every reply.
     */
    private List<XmSysCodeEntity>     listData          = new ArrayList<>();
    MyApplication                     application;
    // 头部起始界面
    @ViewInject(R.id.xzcp_title)
    private RelativeLayout            xzcp_title;
    @ViewInject(R.id.pop_id)
    private TextView                  pop_id2;
    @ViewInject(R.id.sub_progo)
    private TextView                  sub_progo;                    // 保存并继录
    @ViewInject(R.id.sub_newchanin)
    private TextView                  sub_newchanin;                // 保存
    // 控件
    @ViewInject(R.id.chanpin_guige)
    private EditText                  chanpin_guige;
    @ViewInject(R.id.zhidaojia)
    private EditText                  zhidaojia;

    String                            chanpingg;
    /**
     * "1" means finish after a successful save, "0" means stay and clear the fields for another
     * entry; onRecvData reads it.
     */
    String                            shifou;                      // 点击保存时判别是否继续录入
    String                            zhidaojia1;                  // 指导价
    @ViewInject(R.id.chanpin_name44)
    private EditText                  chanpin_name44;              // 产品名称输入框
    String                            chanpin_name1;               // 产品名称
    @ViewInject(R.id.textdanwei)
    private TextView                  textdanwei;                 // 显示单位
    @ViewInject(flag = true, value = R.id.textView16)
    private TextView                  textView16;
    @ViewInject(flag = true, value = R.id.textView38)
    private TextView                  textView38;
    @ViewInject(flag = true, value = R.id.textView39)
    private TextView                  textView39;
    /**
     * Null until updateUI receives a selection, and both save handlers refuse to submit while it
     * is empty; qingkong does not reset it, so the unit carries over to the next entry.
     */
    String                            unittypeid;                  // 单位typeid值
    /**
     * Written by dealAddMaterialSpec and read right after by onRecvData to decide whether to
     * finish.
     */
    private String                    status;                       // 发送消息状态
    private EasyDialog                newWorkdialog;
    private ListView                  popu_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newproduct);
        ViewUtils.inject(this);
        application = MyApplication.getInstance();

        setEvent();
    }

    @Override
    protected void onResume()
    {
        // Runs on every resume, including the return from UnitTypeActivity, so the code list is
        // requested again each time.
        Getcontracts();
        super.onResume();
    }

    private void setEvent()
    {
        TextView tv_docTitle = (TextView) xzcp_title
                .findViewById(R.id.tv_title);
        tv_docTitle.setText("新增产品");

        ImageView tv_lift = (ImageView) xzcp_title.findViewById(R.id.iv_left);
        tv_lift.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    // 选择单位
    @OnClick(R.id.textView16)
    public void onDanweiOnclick(View v)
    {
        // The chosen unit is delivered back via the UNIT_TYPE_SELECTED event, not via
        // onActivityResult.
        Intent ii = new Intent(this, UnitTypeActivity.class);
        ii.putExtra("settype", "1");
        ii.putExtra("isneedvalue", "1");
        startActivity(ii);
    }

    /**
     * Delivered on the main thread so the label can be updated directly; the codeid stored here is
     * what go() submits.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "UNIT_TYPE_SELECTED")
    private void updateUI(XmSysCodeEntity xm)
    {
        unittypeid = xm.getCodeid();
        textdanwei.setText(xm.getName());

    }

    // 获取合同名称
    public void Getcontracts()
    {
        // The "GetSysCodeList" name passed to sendData is the key onRecvData uses to route the
        // reply here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetSysCodeList");
        params.put("codetype", "1");
        params.put("companycode", application.getCompanycode());
        sendData(params, "GetSysCodeList", "get");
    }

    private void dealGetSysCodeList(String jsonStr)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Only status "0" counts as success; otherwise the server's result text is shown and
            // nothing is added.
            String status = jsonObject.getString("status");
            if (!"0".equals(status))
            {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(),
                        jsonObject.getString("result"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // Each element needs both codeid and name; a missing key throws, lands in the
                // catch below and leaves earlier elements already in listData.
                JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                String id = jsonObject2.getString("codeid");
                String contractName = jsonObject2.getString("name");
                XmSysCodeEntity xm = new XmSysCodeEntity();
                xm.setName(contractName);
                xm.setCodeid(id);
                listData.add(xm);
            }

        }
        catch (Exception e)
        {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
                    Toast.LENGTH_SHORT).show();
            return;
        }
    }

    // 点击保存
    @OnClick(R.id.sub_newchanin)
    public void onSubcpOnclick(View v)
    {
        // Checks run in order name, specification, unit, and only the first empty one is reported;
        // the guide price is optional and may be sent as an empty string.
        chanpingg = chanpin_guige.getText().toString();
        zhidaojia1 = zhidaojia.getText().toString();
        chanpin_name1 = chanpin_name44.getText().toString();
        if (TextUtils.isEmpty(chanpin_name1))
        {
            Tools.showToast("请输入产品名", context);
        }
        else if (TextUtils.isEmpty(chanpingg))
        {
            Tools.showToast("请输入产品规格产品", context);
        }
        else if (TextUtils.isEmpty(unittypeid))
        {
            Tools.showToast("请输入单位", context);
        }
        else
        {
            // Marks the plain save so a successful reply closes the screen.
            go();
            shifou = "1";
        }
    }

    // 提交
    private void go()
    {
        // The DTO is flattened to request parameters by Utils.objectToMap, then the op key selects
        // the server action.
        MaterialSpecDTO dto = new MaterialSpecDTO();
        dto.setMaterialName(chanpin_name1);
        dto.setName(chanpingg);
        dto.setUnittypeid(unittypeid);
        dto.setGuideprice(zhidaojia1);
        dto.setCompanycode(application.getCompanycode());
        HashMap<String, String> params = Utils.objectToMap(dto);
        params.put("op", "AddMaterialSpec");
        sendData(params, "AddMaterialSpec", "post");
    }

    // 点击保存并继录
    @OnClick(R.id.sub_progo)
    public void gonONclick(View v)
    {
        chanpingg = chanpin_guige.getText().toString();
        zhidaojia1 = zhidaojia.getText().toString();
        chanpin_name1 = chanpin_name44.getText().toString();
        if (TextUtils.isEmpty(chanpin_name1))
        {
            Tools.showToast("请输入产品名", context);
        }
        else if (TextUtils.isEmpty(chanpingg))
        {
            Tools.showToast("请输入产品规格产品", context);
        }
        else if (TextUtils.isEmpty(unittypeid))
        {
            Tools.showToast("请输入单位", context);
        }
        else
        {
            go();
            // Save-and-continue keeps the screen open; on success dealAddMaterialSpec clears the
            // inputs.
            shifou = "0";
        }
    }

    /**
     * Clears the three text inputs only; the unit label and unittypeid stay for the next product.
     */
    private void qingkong()
    {
        chanpin_guige.setText("");
        zhidaojia.setText("");
        chanpin_name44.setText("");
    }

    private void dealAddMaterialSpec(String jsonStr)
    {
        // Reset first so a "0" left from an earlier save cannot trigger finish when this reply
        // fails to parse.
        status = null;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            status = jsonObject.getString("status");
            if (!"0".equals(status))
            {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"),
                        getApplicationContext());
                return;
            }
            else
            {
                // Reached for both save buttons; the fields are cleared even when the screen is
                // about to close.
                Tools.showToast("新增产品成功", this);
                qingkong();

            }
        }
        catch (Exception e)
        {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
            return;
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method)
    {
        // Request names are matched ignoring case, and true is returned whatever the name.
        if ("GetSysCodeList".equalsIgnoreCase(method))
        {
            dealGetSysCodeList(jsonStr);
        }

        else if ("AddMaterialSpec".equalsIgnoreCase(method))
        {
            dealAddMaterialSpec(jsonStr);
            // Closes only when both hold: shifou "1" from the plain save and status "0" from the
            // reply. For example, a successful save-and-continue has shifou "0", so the screen
            // stays with empty fields, while a failed plain save has a non-"0" status and also
            // stays.
            if (shifou.equals("1"))
            {
                if ("0".equals(status))
                {
                    finish();
                }
            }

        }

        return true;
    }
}
