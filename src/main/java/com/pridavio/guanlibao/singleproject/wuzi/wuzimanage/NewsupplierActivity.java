/*
 * Adds a supplier. Both buttons read the eight input fields and require, in order, a supplier
 * name, a contact name and a phone number. AddSupplier then puts the inputs into a Supplier bean,
 * turns it into request parameters, adds op "AddSupplier" and sends it. onRecvData passes the
 * reply to dealAddSupplier, where status "0" clears the form. The screen then closes if the
 * request came from sub_newgys (shifou "1") and stays open for another entry if it came from
 * jixubtn (shifou "0").
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.Supplier;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONObject;

public class NewsupplierActivity extends BaseActivity {
    @ViewInject(R.id.xzgys_title)
    private RelativeLayout xzgys_title;
    @ViewInject(R.id.sub_newgys)
    private EditText sub_newgys;
    @ViewInject(R.id.jixubtn)
    private TextView jixubtn;
    @ViewInject(R.id.gys_name)
    private EditText gys_name;
    @ViewInject(R.id.lxr_name)
    private EditText lxr_name;
    @ViewInject(R.id.phone_newgys)
    private EditText phone_newgys;
    @ViewInject(R.id.chuanzheng_new)
    private EditText chuanzheng_new;
    @ViewInject(R.id.kaihu_bank)
    private EditText kaihu_bank;
    @ViewInject(R.id.shoukuan_number)
    private EditText shoukuan_number;
    @ViewInject(R.id.zhanghu_name)
    private EditText zhanghu_name;
    @ViewInject(R.id.gys_adress)
    private EditText gys_adress;
    String gysname, lxrname, phonenewgys, chuanzhengnew, kaihubank, shoukuannumber, zhanghuname, gysadress;
    @ViewInject(value = R.id.textView38, flag = true)
    private TextView textView38;
    @ViewInject(value = R.id.textView40, flag = true)
    private TextView textView40;
    private Context context = this;
    private MyApplication application;
    private String status;
    String shifou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsupplier);
        application = MyApplication.getInstance();
        ViewUtils.inject(this);
        setEvent();
    }

    private void setEvent() {
        TextView tv_title = (TextView) xzgys_title.findViewById(R.id.tv_title);
        tv_title.setText("新增供应商");
        ImageView tv_lift = (ImageView) xzgys_title.findViewById(R.id.iv_left);
        tv_lift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only the first three inputs are required, and fax, bank, account number, account name and
     * address may be empty. The first missing required field shows its toast and nothing is sent.
     */
    @OnClick(R.id.sub_newgys)
    public void addSupOnclick(View v) {
        gysname = gys_name.getText().toString();
        gysadress = gys_adress.getText().toString();
        lxrname = lxr_name.getText().toString();
        phonenewgys = phone_newgys.getText().toString();
        chuanzhengnew = chuanzheng_new.getText().toString();
        kaihubank = kaihu_bank.getText().toString();
        shoukuannumber = shoukuan_number.getText().toString();
        zhanghuname = zhanghu_name.getText().toString();
        if (TextUtils.isEmpty(gysname)) {
            Tools.showToast("请输入供应商名", context);
        } else if (TextUtils.isEmpty(lxrname)) {
            Tools.showToast("请输入联系人名", context);
        } else if (TextUtils.isEmpty(phonenewgys)) {
            Tools.showToast("请输入电话", context);
        } else {
            AddSupplier();
            shifou = "1";
        }
    }

    private void AddSupplier() {
        Supplier supplier = new Supplier();
        supplier.setCompanycode(application.getCompanycode());
        supplier.setBankname(kaihubank);
        supplier.setBankaccount(shoukuannumber);
        supplier.setFax(chuanzhengnew);
        supplier.setName(gysname);
        supplier.setLinkman(lxrname);
        supplier.setAccountname(zhanghuname);
        supplier.setTelphone(phonenewgys);
        supplier.setAddress(gysadress);
        // userid must be a numeric string, because Long.parseLong throws NumberFormatException
        // otherwise, and nothing in this method catches it.
        supplier.setUserid(Long.parseLong(application.getUserid()));
        // The bean's properties become the parameter map through Utils.objectToMap, and op is then
        // added to that map.
        HashMap<String, String> params = Utils.objectToMap(supplier);
        params.put("op", "AddSupplier");
        sendData(params, "AddSupplier", "post");
    }

    /**
     * Same checks and request as sub_newgys, but shifou "0" keeps the screen open after success so
     * the cleared form can take the next supplier.
     */
    @OnClick(R.id.jixubtn)
    public void addsbOnclik(View v) {
        gysname = gys_name.getText().toString();
        lxrname = lxr_name.getText().toString();
        phonenewgys = phone_newgys.getText().toString();
        chuanzhengnew = chuanzheng_new.getText().toString();
        kaihubank = kaihu_bank.getText().toString();
        shoukuannumber = shoukuan_number.getText().toString();
        zhanghuname = zhanghu_name.getText().toString();
        gysadress = gys_adress.getText().toString();
        if (TextUtils.isEmpty(gysname)) {
            Tools.showToast("请输入供应商名", context);
        } else if (TextUtils.isEmpty(lxrname)) {
            Tools.showToast("请输入联系人名", context);
        } else if (TextUtils.isEmpty(phonenewgys)) {
            Tools.showToast("请输入电话", context);
        } else {
            AddSupplier();
            shifou = "0";
        }
    }

    /**
     * Runs only after a successful add and empties all eight inputs.
     */
    private void qingkong() {
        gys_name.setText("");
        lxr_name.setText("");
        phone_newgys.setText("");
        chuanzheng_new.setText("");
        kaihu_bank.setText("");
        shoukuan_number.setText("");
        zhanghu_name.setText("");
        gys_adress.setText("");
    }


    /**
     * status is cleared first, so a parse failure leaves it null and onRecvData does not finish.
     * For example, {"status":"0"} clears the form, while {"status":"1","result":"…"} shows the
     * result text.
     */
    private void dealAddSupplier(String jsonStr) {
        status = null;
        try {

            JSONObject jsonObject = new JSONObject(jsonStr);

            status = jsonObject.getString("status");

            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            } else {

                Tools.showToast("新增供应商成功", NewsupplierActivity.this);
                qingkong();
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }

    }

    /**
     * Method names are matched case-insensitively. Closing on success depends on both the status
     * stored by dealAddSupplier and the shifou value from the button that sent the request.
     */
    @Override
    public boolean onRecvData(String jsonStr, String method) {
        if ("AddSupplier".equalsIgnoreCase(method)) {
            dealAddSupplier(jsonStr);
            if (shifou.equals("1") && "0".equals(status)) {
                NewsupplierActivity.this.finish();
            }
        }
        return true;
    }
}
