/*
 * Form for adding one opening-stock record: the user picks a product spec and enters quantity and
 * unit cost, and the stock cost is filled in as their product. Pressing rel_xh opens OPIActivity,
 * while updateUI2, subscribed on the main thread to the "NEWPUR_CHASE_GET_SPEC" tag, stores the
 * spec id and shows its name and unit. Both submit buttons check the same fields in the same order
 * and call goInitialStock, which posts an "InitialStock" request. After a successful reply sub_qc
 * closes the screen, while qc_progo clears the form for another entry; the shifou flag carries
 * that choice to onRecvData.
 */
package com.pridavio.guanlibao.singleproject.basesetting.baseadd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialSpecEntity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.OPIActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 新增期初库存
 */
public class NewInitialinventory extends BaseActivity
{
    @ViewInject(R.id.xzqc_title)
    private RelativeLayout xzqc_title;
    @ViewInject(R.id.rel_xh)
    private RelativeLayout rel_xh;
    @ViewInject(R.id.xh_qc)
    private TextView xh_qc;// 型号
    /**
     * App instance set in onCreate; goInitialStock reads the company code and user id from it.
     */
    MyApplication application;
    @ViewInject(R.id.textdanwei)
    private TextView textdanwei;// 单位
    @ViewInject(R.id.sub_qc)
    private TextView sub_qc;
    @ViewInject(flag = true, value = R.id.textView38)
    private TextView textView38;
    @ViewInject(flag = true, value = R.id.textView39)
    private TextView textView39;
    @ViewInject(flag = true, value = R.id.textView16)
    private TextView textView16;
    @ViewInject(R.id.kucunprice)
    private EditText kucunprice;// 期初库存
    @ViewInject(R.id.qc_progo)
    private TextView qc_progo;
    @ViewInject(R.id.chengbenprice)
    private EditText chengbenprice;// 成本价
    @ViewInject(flag = true, value = R.id.qichucount)
    private EditText qichucount;// 期初量
    /**
     * Raw texts and parsed values used only inside yanZheng.
     */
    String qichuliang1;// 期初量
    Double qichuliang;// 期初量
    Double qichukucun;// 库存成本
    String chengbenjia1;// 成本价
    Double chengbenjia;
    String qichukucun1;
    /**
     * "1" after a sub_qc submit, and "0" after a qc_progo submit or a failed reply; it stays null
     * until the first submit.
     */
    String shifou;
    /**
     * Snapshots of the three inputs, taken by the submit handlers right before goInitialStock
     * builds its request.
     */
    private String deposit;
    private String count;
    private String price;
    /**
     * Null or empty until updateUI2 runs; both submit handlers refuse to send while it is empty.
     */
    private String specid;// 规格Id
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set and views are injected before setEvent runs and before application is
        // assigned.
        setContentView(R.layout.activity_newinitialinventory);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        application = MyApplication.getInstance();
        setEvent();
    }

    /**
     * 点击事件
     */
    private void setEvent()
    {
        TextView tv_title = (TextView) xzqc_title.findViewById(R.id.tv_title);
        tv_title.setText("新增期初库存");
        ImageView tv_lift = (ImageView) xzqc_title.findViewById(R.id.iv_left);
        tv_lift.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
        // 监听期初量
        qichucount.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // Recomputes on every keystroke, so kucunprice tracks the latest quantity.
                yanZheng();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // 监听成本价
        chengbenprice.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // Same recompute for price changes; together the two watchers keep the stock cost
                // in step with either input.
                yanZheng();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

    }

    /**
     * 期初量，期初单价都填写之后自动计算期初库存
     */
    private void yanZheng()
    {
        // Example: quantity "12.5" and price "8" give 12.5 × 8 = 100.0, shown as "100.0"; if
        // either box is empty the result box is cleared.
        qichuliang1 = qichucount.getText().toString();
        chengbenjia1 = chengbenprice.getText().toString();
        if (!TextUtils.isEmpty(qichuliang1)
                && !TextUtils.isEmpty(chengbenjia1))
        {
            try
            {
                qichuliang = Double.parseDouble(qichuliang1);
                chengbenjia = Double.parseDouble(chengbenjia1);
                qichukucun = (qichuliang * chengbenjia);
                // kucunprice can still be edited, but any later change to quantity or price
                // overwrites what was typed there.
                kucunprice.setText(qichukucun.toString());
            } catch (NumberFormatException e)
            {
                // 输入尚不完整（如只输入了小数点）时不计算
                kucunprice.setText("");
            }
        } else
        {
            kucunprice.setText("");
        }
    }

    /**
     * 切换到OPI界面
     */
    @OnClick(R.id.rel_xh)
    public void xhOnclick(View v)
    {
        Intent intent = new Intent(this, OPIActivity.class);
        // This screen does not wait for an activity result; specid is filled only by updateUI2.
        intent.putExtra("type2", "1");
        startActivity(intent);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SPEC")
    private void updateUI2(PjMaterialSpecEntity pj)
    {
        // The only place that sets a real spec id; qc_progo resets it to "".
        specid = pj.getSpecid();
        textdanwei.setText(pj.getMaterialdto().getUnittypename());
        xh_qc.setText(pj.getMaterialdto().getMaterialname() + "/"
                + pj.getMaterialdto().getSpecname());
    }

    /**
     *
     * 确认
     */
    @OnClick(R.id.sub_qc)
    public void OnsubOnclick(View v)
    {
        count = qichucount.getText().toString();// 期初量
        price = chengbenprice.getText().toString();// 单价
        deposit = kucunprice.getText().toString();// 期初库存
        // Checks run in this order and stop at the first miss. Example: quantity "5" with an empty
        // price leaves kucunprice cleared by yanZheng, so the stock-cost message shows before the
        // price one.
        if (TextUtils.isEmpty(specid))
        {
            Tools.showToast("请选择产品", context);
        } else if (TextUtils.isEmpty(count))
        {
            Tools.showToast("请输入期初量", context);
        } else if (TextUtils.isEmpty(deposit))
        {
            Tools.showToast("请输入期初库存成本", context);
        } else if (TextUtils.isEmpty(price))
        {
            Tools.showToast("请输入成本价", context);
        } else
        {
            goInitialStock();
            // "1" makes onRecvData close this screen once a successful InitialStock response arrives.
            shifou = "1";
        }

    }

    @OnClick(R.id.qc_progo)
    public void OngoOnclick(View v)
    {
        count = qichucount.getText().toString();// 期初量
        price = chengbenprice.getText().toString();// 单价
        deposit = kucunprice.getText().toString();// 期初库存
        if (TextUtils.isEmpty(specid))
        {
            Tools.showToast("请选择产品", context);
        } else if (TextUtils.isEmpty(count))
        {
            Tools.showToast("请输入期初量", context);
        } else if (TextUtils.isEmpty(deposit))
        {
            Tools.showToast("请输入期初库存成本", context);
        } else if (TextUtils.isEmpty(price))
        {
            Tools.showToast("请输入成本价", context);
        } else
        {
            // goInitialStock copies specid and the inputs into the request before the lines below
            // clear them, so this order must be kept.
            goInitialStock();
            shifou = "0";
            specid = "";
            xh_qc.setText("");
            // Clearing the quantity also fires its watcher, which clears kucunprice as well.
            qichucount.setText("");
            chengbenprice.setText("");
            kucunprice.setText("");
            textdanwei.setText("");

        }

    }

    private void goInitialStock()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // Every value is sent as a string, including deposit exactly as shown, e.g. "100.0".
        params.put("companycode", application.getCompanycode());
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        params.put("specid", specid);// 规格ID
        params.put("count", count);// 期初量
        params.put("price", price);// 成本单价
        params.put("deposit", deposit);// 期初库存
        params.put("userid", application.getUserid().toString());
        params.put("op", "InitialStock");
        sendData(params, "InitialStock", "post");
    }

    private void dealInitialStock(String jsonStr)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);

            String status = jsonObject.getString("status");
            Utils.getObjectValue(jsonObject, "result");

            if (!"0".equals(status))// 获取失败
            {
                Log.d("", "获取数据失败！status = " + status);
                // Resetting shifou keeps onRecvData from closing the screen after a failed reply;
                // the catch below does the same for parse errors.
                shifou = "0";

                Tools.showToast(jsonObject.getString("result"),
                        getApplicationContext());

            } else
            {
                Tools.showToast("新增期初库存成功", this);

            }

        } catch (Exception e)
        {
            Logs.p(e);
            shifou = "0";
            Tools.showToast("系统繁忙，请稍后再试",
                    getApplicationContext());
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method)
    {
        if ("InitialStock".equalsIgnoreCase(method))
        {
            // dealInitialStock runs first, so any reset of shifou on failure is seen by the check
            // below.
            dealInitialStock(jsonStr);
            // Closes the screen after a successful InitialStock response whenever the
            // last submit came from sub_qc.
            if (shifou.equals("1"))
            {
                finish();
            }

        }
        return true;
    }
}
