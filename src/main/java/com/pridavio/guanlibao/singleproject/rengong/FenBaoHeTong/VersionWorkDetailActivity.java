/*
 * Shows the detail rows of one subcontract and lets the user either clear its recorded workload or
 * edit it in Addwork. The caller passes everything in intent extras, and onCreate puts them on
 * screen: signing date, subcontractor, fee, signature thumbnail and the detail list. Delete builds
 * a JSON array that sets every detail's realworkload to 0 and posts it as AddRealWorkload. The
 * reply comes back through onRecvData to dealAddRealWorkload. Update opens Addwork for a result;
 * when Addwork reports success, the contract id is passed back to this screen's caller.
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.AsyncImageLoader;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.VerContractdateilAdapter;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractDatileBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分包合同更新工作量
 */
public class VersionWorkDetailActivity extends BaseActivity {
    @ViewInject(R.id.contractdetail_listview)
    private ListView contractdetail_listview;
    @ViewInject(R.id.update)
    private TextView update;
    @ViewInject(R.id.singdate)
    private TextView singdate;
    @ViewInject(R.id.subcontractor)
    private TextView subcontractors;
    @ViewInject(R.id.iv_fee)
    private TextView iv_fee;
    @ViewInject(R.id.iv_sign)
    private ImageView iv_sign;
    @ViewInject(R.id.del)
    private TextView del;
    @ViewInject(R.id.ll_rtn_contract)
    private LinearLayout ll_rtn_contract;
    VerContractdateilAdapter adapetr;
    /**
     * Detail rows received from the caller; the same list feeds the adapter, is forwarded to
     * Addwork and is turned into the delete payload.
     */
    ArrayList<FenBaoContractDatileBean> list;
    private Context context = this;
    /**
     * Signature key from the intent, used both for the thumbnail and as an extra for Addwork.
     */
    String esignatures = "";
    String contractid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versionwork);
        // Must come after setContentView, because injection looks the ids up in the inflated
        // layout, and before any injected view is touched below.
        ViewUtils.inject(this);

        contractid = getIntent().getExtras().getString("contractid");
        String signingdate = getIntent().getExtras().getString("signingdate");
        singdate.setText(signingdate);
        String subcontractor = getIntent().getExtras().getString("subcontractor");
        subcontractors.setText(subcontractor);
        this.list = (ArrayList<FenBaoContractDatileBean>) getIntent().getSerializableExtra("list");
        String realworkload_fee = getIntent().getExtras().getString("realworkload_fee");
        iv_fee.setText(realworkload_fee);
        esignatures = getIntent().getExtras().getString("esignature");
        String strpath = Utils.createQiNiuDownLoadThumbUrls(esignatures);
        // The image is loaded only when a non-empty thumbnail path comes back.
        if (!TextUtils.isEmpty(strpath)) {
            Drawable tmpDrawable = Utils.asynLoadImage(context, strpath,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                                String image) {
                            iv_sign.setImageDrawable(imageDrawable);
                        }
                    });
            // A non-null drawable returned at once is shown straight away; otherwise the callback
            // above sets it when loading finishes.
            if (tmpDrawable != null) {
                iv_sign.setImageDrawable(tmpDrawable);
            }
        }
        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                delworkdetail();
            }


        });
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(VersionWorkDetailActivity.this, Addwork.class);
                intent.putExtra("singdate", singdate.getText().toString());
                intent.putExtra("fee", iv_fee.getText().toString());
                intent.putExtra("esignatures", esignatures);
                intent.putExtra("list", list);
                // Addwork receives the current screen values, and request code 112 is the one
                // onActivityResult checks.
                intent.putExtra("tmp", "workdate");
                intent.putExtra("contractid", contractid);
                startActivityForResult(intent, 112);
            }
        });
        adapetr = new VerContractdateilAdapter(
                VersionWorkDetailActivity.this, list);
        adapetr.notifyDataSetChanged();
        contractdetail_listview.setAdapter(adapetr);

        ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 删除分包合同工作量
     */
    void delworkdetail() {

        String detailarr = "";
        // Each row becomes {"detailid":"…","realworkload":0,"esignature":"…"}. With ids d1 and d2
        // the payload is [{"detailid":"d1",…},{"detailid":"d2",…}], joined by commas. An empty
        // list skips the loop and sends "[]".
        if (list.size() == 1) {
            detailarr = "{\"detailid\":\""
                    + list.get(0).getDetailid()
                    + "\",\"realworkload\":0,\"esignature\":\""
                    + list.get(0).getEsignature() + "\"}";
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    detailarr = "{\"detailid\":\""
                            + list.get(0).getDetailid()
                            + "\",\"realworkload\":0,\"esignature\":\""
                            + list.get(0).getEsignature() + "\"}";
                } else {
                    detailarr = detailarr
                            + ","
                            + "{"
                            + "\"detailid\"" + ":\""
                            + list.get(i).getDetailid() + "\","
                            + "\"realworkload\"" + ":"
                            + 0 + "," + "\"esignature\"" + ":\""
                            + list.get(i).getEsignature()
                            + "\"}";

                }

            }

        }
        String contractdetails = "[" + detailarr + "]";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "AddRealWorkload");
        params.put("contractdetails", contractdetails);
        // The reply comes back through onRecvData under the same method name "AddRealWorkload".
        sendData(params, "AddRealWorkload", "post");

    }

    private void dealAddRealWorkload(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Status "0" closes the screen after a toast. Any other status shows the server's
            // result text and leaves the screen open.
            if (jsonObject.getString("status").equals("0")) {

                Tools.showToast("删除成功", context);
                finish();
            } else {
                Tools.showToast(jsonObject.getString("result"), context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both the request code and Addwork's result code must be 112. The caller then gets result
        // code 1030 with the contract id that Addwork returned, and this screen closes.
        if (requestCode == 112 && resultCode == 112) {
            String contractid = data.getExtras().getString("contractid");
            Intent intent = new Intent();
            intent.putExtra("contractid", contractid);
            setResult(1030, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Only AddRealWorkload replies are handled here, and true is returned for every method.
        if ("AddRealWorkload".equals(method)) {
            dealAddRealWorkload(jsonStr);
        }
        return true;
    }

}
