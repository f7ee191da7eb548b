/*
 * Shows one rental stock-in record: onCreate reads the "alterationid" extra and wires the title
 * bar, and each onResume requests the record with "GetAlterationEntity". onRecvData passes the
 * reply to dealGetAlterationEntity, which parses it into pj and fills the date, product, quantity,
 * unit, supplier, price, freight, deposit, payment type and memo fields. The edit button posts pj
 * sticky under "LEASESTORAGE_DEAL" and opens NewleaseActivity with "leasexiugai" set to "1".
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 物资 租赁入库详情
 */
public class LeasestoragedetailsActivity extends BaseActivity {

    @ViewInject(R.id.zlrkxq_title)
    private RelativeLayout zlrkxq_title; //标题
    /**
     * Last successfully parsed record; null until the first reply with status "0", and posted
     * as-is by the edit button.
     */
    PjMaterialAlterationEntity pj;
    /**
     * Starts as "" and is replaced in onCreate by the intent extra, which must be present because
     * getExtras() is dereferenced directly.
     */
    String alterationid = "";
    //租赁入库详情
    @ViewInject(R.id.zlxqdate1)
    private TextView zlxqdate1;//租赁日期
    @ViewInject(R.id.chanpin_name)
    private TextView chanpin_name;//产品名称
    @ViewInject(R.id.shuliang)
    private TextView shuliang;//数量
    @ViewInject(R.id.danwei)
    private TextView danwei;//单位
    @ViewInject(R.id.gys_name)
    private TextView gys_name;//供应商名称
    @ViewInject(R.id.danjia)
    private TextView danjia;//单价
    @ViewInject(R.id.yunfeijiqita)
    private TextView yunfeijiqita;//运费及其他
    @ViewInject(R.id.yajin)
    private TextView yajin;//押金
    @ViewInject(R.id.edt_memo)
    private TextView edt_memo;//备注
    @ViewInject(R.id.fukuanfangshi)
    private TextView fukuanfangshi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leasestoragedetails);
        ViewUtils.inject(this);
        alterationid=getIntent().getExtras().getString("alterationid");
        setEvent();
    }

    private void setEvent() {
        //标题
        TextView tv_contract_name = (TextView) zlrkxq_title.findViewById(R.id.tv_contract_name);
        tv_contract_name.setText("租赁入库详情");
        //返回按钮
        ImageView tv_lift = (ImageView) zlrkxq_title.findViewById(R.id.iv_left);
        //编辑租赁入库记录
        TextView tv_right = (TextView) zlrkxq_title.findViewById(R.id.btn_more);
        tv_right.setText("修改");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent ii = new Intent(LeasestoragedetailsActivity.this,NewleaseActivity.class);
                // Posted sticky before the editor starts, so a subscriber registering there can
                // still receive it under this tag.
                mEventBus.postSticky(pj, "LEASESTORAGE_DEAL");
                ii.putExtra("leasexiugai","1");
                startActivity(ii);
            }
        });
        tv_lift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        // The record is refetched on every resume, so changes made on the edit screen show up on
        // return.
        Getcontracts();
        super.onResume();
    }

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
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(),
                        jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            } else {
               // Gson builds the record from the "result" object; the quantity field shows count,
               // and the product shows "name/spec" from the material DTO.
               pj=Utils.getObjByGson(resultJson.toString(),PjMaterialAlterationEntity.class);
                zlxqdate1.setText(pj.getStockdate());
                // The material DTO must be non-null; otherwise this throws, and the catch below
                // shows the busy toast with the remaining fields unfilled.
                chanpin_name.setText(pj.getMaterialdto().getMaterialname()+"/"+pj.getMaterialdto().getSpecname());
                shuliang.setText(pj.getCount());
                danwei.setText(pj.getMaterialdto().getUnittypename());
                gys_name.setText(pj.getSuppliername());
                danjia.setText(pj.getPrice());
                yunfeijiqita.setText(pj.getCarriage());
                yajin.setText(pj.getDeposit());
                fukuanfangshi.setText(pj.getPaytypename());
                edt_memo.setText(pj.getMemo());


            }
        } catch (Exception e) {
            // Any malformed reply or null field on the success path ends here with only a generic
            // toast.
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // The method name is matched case-insensitively; other replies are ignored, and true is
        // returned either way.
        if ("GetAlterationEntity".equalsIgnoreCase(method)) {
            dealGetAlterationEntity(jsonStr);
        }
        return true;
    }
}
