/*
 * Shows one visa entry from the contract grid and lets the user edit or delete it, then reports
 * the outcome to the detail screen that started it. The id, contractid, name, price and signature
 * key all come from the launching intent; the name and price appear in the memo and count views.
 * Editing goes through EditQianZhenDetailActivity. Deleting posts DeleteCertificate, and the reply
 * reaches dealDeleteCertificate through onRecvData. The result code set before finishing tells the
 * caller whether to take a new contract id (1028) or just reload (1, or a cancelled return).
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
import android.widget.TextView;

import com.common.util.AsyncImageLoader;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签证
 */
public class QianzhenDetailActivity extends BaseActivity {


    @ViewInject(R.id.ll_rtn_contract)
    private LinearLayout ll_rtn_contract;
    @ViewInject(R.id.memo)private TextView memo;
    @ViewInject(R.id.count)
    private TextView count;
    @ViewInject(R.id.iv_sign)
    private ImageView iv_sign;
    @ViewInject(R.id.update)private TextView update;
    @ViewInject(R.id.del)private TextView del;

    private Context context = this;
    String pic = "";
    String detailid = "";
    String contractid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qianzhen_detail);
        ViewUtils.inject(this);
        ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        detailid = getIntent().getExtras().getString("id");
        contractid = getIntent().getExtras().getString("contractid");
        // memo shows the name extra and count the price extra; both are sent to the editor under
        // the keys memo and count.
        memo.setText(getIntent().getExtras().getString("name"));
        count.setText(getIntent().getExtras().getString("price"));
        pic = getIntent().getExtras().getString("pic");

        // The signature is fetched as a thumbnail. A non-null drawable returned at once is shown
        // directly, and the callback sets the image once loading finishes.
        String strpath = Utils.createQiNiuDownLoadThumbUrls(pic);
        if (!TextUtils.isEmpty(strpath)) {
            Drawable tmpDrawable = Utils.asynLoadImage(context, strpath, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String image) {
                    iv_sign.setImageDrawable(imageDrawable);
                }
            });
            if (tmpDrawable != null)
                iv_sign.setImageDrawable(tmpDrawable);
        }

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QianzhenDetailActivity.this,EditQianZhenDetailActivity.class);
                intent.putExtra("id",detailid);
                intent.putExtra("contractid",contractid);
                intent.putExtra("memo",memo.getText().toString());
                intent.putExtra("count",count.getText().toString());
                intent.putExtra("pic",pic);
                // Request 110; only a result of 110 is acted on, so a cancelled edit leaves this
                // screen open.
                startActivityForResult(intent, 110);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<String, String>();
                // The delete is posted on the first tap, with the entry's detailid as its id.
                params.put("op", "DeleteCertificate");
                params .put("id", detailid);
                sendData(params, "DeleteCertificate", "post");
            }
        });

    }

    private void dealDeleteCertificate(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            if (jsonObject.getString("status").equals("0")) {
                Tools.showToast("删除成功", context);
                // Result code 1 isn't 1028, so the detail screen takes its else branch and reloads
                // with its current contract id.
                setResult(1);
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
        // After a successful edit, the returned contract id is passed up under 1028, the code from
        // which the detail screen reads a new id.
        if (requestCode == 110 && resultCode == 110) {
            String s = data.getExtras().getString("contractid");
            Intent intent = new Intent();
            intent.putExtra("contractid",s);
            setResult(1028,intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        if ("DeleteCertificate".equals(method))
            dealDeleteCertificate(jsonStr);
        return true;
    }
}
