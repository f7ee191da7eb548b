/*
 * Records a fine against the contract whose id arrives in the launching intent: a reason, an
 * optional memo, an amount and an optional handwritten signature. onCreate asks for an upload
 * token, and onRecvData later stores it through dealGetToken. Each signature drawn in
 * WritePadDialog is saved as a PNG and uploaded with that token, and each successful upload adds
 * its hash to uploadHashs. Submitting checks the fields and posts an AddCertificate request
 * carrying those hashes. dealAddCertificate then either closes the screen or clears the form,
 * depending on which button set flag.
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.qiniu.QinNiuFileUtils;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.view.handwriting.DialogListener;
import com.pridavio.guanlibao.singleproject.view.handwriting.WritePadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddFaKuanActivity extends BaseActivity {

    @ViewInject(R.id.add_Ok)
    private Button add_Ok;

    @ViewInject(R.id.btn_go)
    private Button btn_go;

    @ViewInject(R.id.ed_fee)
    private EditText ed_fee;

    @ViewInject(R.id.ed_memo)
    private EditText ed_memo;

    @ViewInject(R.id.ed_name)
    private EditText ed_name;

    @ViewInject(flag = true, value = R.id.fukuan)
    private TextView fukuan;

    @ViewInject(R.id.iv_sign)
    private ImageView iv_sign;
    /**
     * Last bitmap returned by the signature pad; createFile compresses this field, so it must be
     * set before createFile runs.
     */
    private Bitmap mSignBitmap;

    @ViewInject(R.id.ll_rtn_contract)
    private LinearLayout ll_rtn_contract;


    String name="";
    String memo="";
    String fee="";
    /**
     * Path of the saved signature PNG, or null when saving failed; a continue-adding submission
     * resets it to empty.
     */
    private String signPath = "";
    private Context context = this;
    /**
     * Local paths handed to the uploader; entries stay until a continue-adding submission clears
     * the list, and each new signature uploads every entry in it.
     */
    ArrayList<String> mlist = new ArrayList<String>();
    /**
     * Set by the two buttons before each submission: "0" closes the screen after success, "1"
     * clears the form so another record can be entered.
     */
    String flag = "0";
    String contractid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fa_kuan);
        ViewUtils.inject(this);
        // The token is fetched up front because createFile starts an upload as soon as a signature
        // is saved; the reply arrives through onRecvData.
        getUploadToken("project");
        iv_sign.setOnClickListener(signListener);
        // The launching intent must carry an "id" extra; with no extras at all, getExtras returns
        // null and this line throws.
        contractid = getIntent().getExtras().getString("id");
        ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        add_Ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                flag = "0";
                sendparams();
            }
        });
        btn_go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                flag = "1";
                sendparams();

            }
        });
    }

    /**
     * Checks run in order, reason first and then amount, and only the first failure is shown; memo
     * and signature are not required.
     */
    void sendparams() {
        name = ed_name.getText().toString();
        memo = ed_memo.getText().toString();
        fee = ed_fee.getText().toString();
        if(TextUtils.isEmpty(name)) {
            Tools.showToast("请输入罚款原因", context);
        } else if (TextUtils.isEmpty(fee)) {
            Tools.showToast("请输入罚款金额", context);
        } else {
            AddCertificate();
        }
    }

    /**
     * uploadHashs holds only files whose upload reported success, so a signature that is still
     * uploading or that failed is not in esignature.
     */
    void AddCertificate() {
        String filePaths = Utils.getQiNiuUpLoadedHashes(uploadHashs);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "AddCertificate");
        params.put("id", contractid);
        params.put("name", name);
        params.put("projecttype", "3");
        params.put("memo", memo);
        params.put("price", fee);
        params.put("esignature",filePaths);
        sendData(params, "AddCertificate", "post");
    }

    private View.OnClickListener signListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            WritePadDialog writeTabletDialog = new WritePadDialog(AddFaKuanActivity.this,
                    new DialogListener() {

                        @Override
                        public void refreshActivity(Object object) {
                            // The dialog hands back an Object that is cast to Bitmap; the preview
                            // changes only when the file was written, because createFile returns
                            // null on failure.
                            mSignBitmap = (Bitmap) object;
                            signPath = createFile();
                            if (signPath != null) {
                                iv_sign.setImageBitmap(mSignBitmap);
                            }
                        }
                    });
            writeTabletDialog.show();
        }
    };


    /**
     * Writes the signature as sign.png at the external storage root, replacing any earlier one,
     * then starts its upload; returns the path, or null after any exception.
     */
    private String createFile() {
        String _path=null;
        try {
            String sign_dir = Environment.getExternalStorageDirectory() + File.separator;
            _path = sign_dir + "sign" + ".png";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the compressor ignores the quality value 20.
            mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(_path));
                try {
                    fos.write(photoBytes);
                } finally {
                    fos.close();
                }
                mlist.add(_path);
                qiNiuUpLoadMeetingPics(mlist, upLoadToken);
            } else {
                Tools.showToast("保存失败",context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            _path = null;
            Tools.showToast("保存失败",context);
        }
        return _path;

    }

    /**
     * Each completed file dismisses the base class progress dialog; only flag "1" counts as
     * success, and it maps the local path to the returned hash.
     */
    private void qiNiuUpLoadMeetingPics(ArrayList<String> paths,String token) {
        qiNiuUpLoadFiles(paths,token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {
            @Override
            public void onFileOperatorComplete(String filePath, String hash, double progress, String flag) {
                processObj.dismiss();
                if ("1".equalsIgnoreCase(flag)) {
                    uploadHashs.put(filePath,hash);
                }
            }
        });
    }


    /**
     * The raw response string is kept as the token without parsing.
     */
    private void dealGetToken(String token) {
        upLoadToken = token;
    }

    /**
     * Status "0" means success; any other status shows the server's result text. Result code 3
     * tells the caller that a record was added.
     */
    private void dealAddCertificate(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.getString("status").equals("0")) {
                if("0".equals(flag)) {
                    Tools.showToast("添加成功", context);
                    setResult(3);
                    finish();
                } else if("1".equals(flag)) {
                    ed_name.setText("");
                    ed_memo.setText("");
                    ed_fee.setText("");
                    mlist.clear();
                    // Clearing the uploads and mlist here keeps the finished signature off the
                    // next record.
                    uploadHashs.clear();
                    iv_sign.setImageDrawable(getResources().getDrawable(R.drawable.ic_sign_default));
                    signPath = "";
                    Tools.showToast("添加成功", context);
                }
            } else {
                Tools.showToast(jsonObject.getString("result"), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
            dealGetToken(jsonStr);
        } else if ("AddCertificate".equals(method)) {
            dealAddCertificate(jsonStr);
        }
        return true;
    }

}
