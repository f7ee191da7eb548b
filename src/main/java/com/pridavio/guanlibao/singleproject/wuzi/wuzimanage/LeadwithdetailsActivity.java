/*
 * Shows one material-issue record: onCreate reads the "alterationid" extra, registers this screen
 * for sticky events and wires the title bar, and each onResume requests the record with
 * "GetAlterationEntity". The reply comes back through onRecvData into dealGetAlterationEntity,
 * which parses it into pj, fills the fields through updateUI and loads the signature image. pj and
 * signPicUrl are set only by a successful reply. The edit button and the signature tap read them
 * later. The bus registration made in onCreate is released in onDestroy.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.MaterialDTO;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 物资 领用 详情
 */
public class LeadwithdetailsActivity extends BaseActivity {

    @ViewInject(R.id.ly_title)
    private RelativeLayout ly_title; //标题

    /**
     * Last successfully parsed record; it stays null until the first reply with status "0"
     * arrives, and the edit button posts whatever it holds at that moment.
     */
    PjMaterialAlterationEntity pj;
    String esignature;
    String alterationid;

    /**
     * Registered sticky in onCreate and unregistered in onDestroy, so the bus drops this screen
     * when it is destroyed.
     */
    private EventBus stickyEventBus;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_person)
    private TextView tv_person;
    @ViewInject(R.id.iv_sign)
    private ImageView iv_sign;
    @ViewInject(R.id.tv_product)
    private TextView tv_product;//产品名称
    @ViewInject(R.id.tv_amount)
    private TextView tv_amount;//数量
    @ViewInject(R.id.tv_unit_name)
    private TextView tv_unit_name;//单位名称
    @ViewInject(R.id.tv_memo)
    private TextView tv_memo;//备注
    @ViewInject(R.id.isneed_is)
    private TextView isneed_is;
    /**
     * Built from the record's esignature on each successful reply; OnSignClick treats null or ""
     * as no signature.
     */
    private String signPicUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadwithdetails);
        ViewUtils.inject(this);
        stickyEventBus = EventBus.getDefault();
        // With a sticky registration, a matching sticky event that was posted before this screen
        // opened is also delivered to updateUI, not only later posts.
        stickyEventBus.registerSticky(this);

        // The launching intent must carry extras; without them getExtras() returns null and this
        // line throws.
        alterationid=getIntent().getExtras().getString("alterationid");
        setEvent();
    }

    @Override
    protected void onResume() {
        // Refetching on every resume keeps the fields current each time the screen comes back to
        // the front, for example after the edit screen closes.
        Getcontracts();
        super.onResume();
    }

    /**
     * Only posts whose tag is exactly "MATERIAL_DETIAL" reach this method, so the spelling must
     * match the poster; each GetAlterationEntity reply calls it too. The bean's material DTO must
     * be non-null.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "MATERIAL_DETIAL")
    public void updateUI(PjMaterialAlterationEntity bean) {
        MaterialDTO materialDTO = bean.getMaterialdto();
        tv_date.setText(bean.getStockdate());
        tv_person.setText(bean.getSuppliername());
        // Product is shown as "name/spec", e.g. name "Cement" and spec "42.5" give "Cement/42.5".
        tv_product.setText(materialDTO.getMaterialname()+"/"+materialDTO.getSpecname());
        tv_amount.setText(bean.getTotal());
        tv_unit_name.setText(materialDTO.getUnittypename());
    }

    /**
     * 查看签名
     */
    @OnClick(R.id.iv_sign)
    private void OnSignClick(View v){
        if (!TextUtils.isEmpty(signPicUrl)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            AlertDialog curAlertDialog = builder.create();
            curAlertDialog.show();
            // The custom layout is set on the dialog's window after show(), replacing the dialog's
            // own content.
            curAlertDialog.getWindow().setContentView(R.layout.layout_esign);
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            int height = metric.heightPixels;
            // Full screen width and 40% of the height, e.g. a 1080x1920 display gives a 1080x768
            // dialog.
            curAlertDialog.getWindow().setLayout(Double.valueOf(width).intValue(), Double.valueOf(height*0.4).intValue());
            ImageView esign = (ImageView)curAlertDialog.getWindow().findViewById(R.id.esign);
            ImageLoader.getInstance().displayImage(signPicUrl,esign);
        }else{
            Tools.showToast("没有签名信息",this);
        }
    }



    private void setEvent() {
        //标题
        TextView tv_contract_name = (TextView) ly_title.findViewById(R.id.tv_contract_name);
        tv_contract_name.setText("领用详情");


        //返回按钮
        ImageView tv_lift = (ImageView) ly_title.findViewById(R.id.iv_left);
        tv_lift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //编辑领用记录
        TextView tv_right = (TextView) ly_title.findViewById(R.id.btn_more);
        tv_right.setText("修改");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent ii = new Intent(LeadwithdetailsActivity.this,NewcollarActivity.class);
                // The record is posted sticky under "MATERIAL_DETIAL" before the editor starts, so
                // a subscriber there can pick it up even though it registers later.
                mEventBus.postSticky(pj, "MATERIAL_DETIAL");
                ii.putExtra("lingyongxiugai","1");
                startActivity(ii);
            }
        });
    }
   //获取领用记录
    public void Getcontracts() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetAlterationEntity");
        params.put("id", alterationid);
        sendData(params, "GetAlterationEntity", "get");
    }

    private void dealGetAlterationEntity(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            final JSONObject resultJson = Utils.getObjectValue(jsonObject, "result");
            // Any status other than "0" shows the server's "result" text as a toast and leaves the
            // fields unchanged.
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(),
                        jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            } else {
               // Gson builds the record from the "result" object, and updateUI then fills the
               // date, person, product, amount and unit fields from it.
               pj=Utils.getObjByGson(resultJson.toString(), PjMaterialAlterationEntity.class);
                updateUI(pj);
                tv_memo.setText(pj.getMemo());
                esignature = pj.getEsignature();
                signPicUrl = Utils.createQiNiuDownLoadUrls(esignature);
                // "1" shows 是 and every other value shows 否; a null needreturn throws here and
                // ends in the catch below.
                if (pj.getNeedreturn().equals("1")){
                    isneed_is.setText("是");
                }else {
                    isneed_is.setText("否");
                }
                Utils.loadImage(this,iv_sign,signPicUrl,R.drawable.ic_sign_default);

            }
        } catch (Exception e) {
            // Any malformed JSON, missing key or null field on the success path lands here, and
            // the user sees only the generic busy toast.
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stickyEventBus.unregister(this);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // The method name is matched case-insensitively; replies for any other method are ignored,
        // and true is returned either way.
        if ("GetAlterationEntity".equalsIgnoreCase(method)) {
            dealGetAlterationEntity(jsonStr);
        }
        return true;
    }

}
