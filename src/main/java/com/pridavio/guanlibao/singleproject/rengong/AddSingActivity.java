/*
 * Screen for adding a part-time job record: the user enters a note and a cost, picks workers
 * through AddTimes and draws a signature. Each drawn signature is saved as a PNG on external
 * storage and uploaded to Qiniu, and the upload callback collects the returned hashes in
 * uploadHashs. Submitting validates the inputs and posts AddParttimeJob with those hashes. The
 * reply either closes the screen or clears the form for another entry, depending on the flag set
 * by whichever button was pressed. The upload token request runs in onCreate so that upLoadToken
 * can be set before a signature is saved.
 */
package com.pridavio.guanlibao.singleproject.rengong;

import android.content.Context;
import android.content.Intent;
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
import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.rengong.gongrenmanage.AddTimes;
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

public class AddSingActivity extends BaseActivity {

    /**
     * Points at the activity itself; used as the Context for toasts.
     */
    private Context context = this;

    // 签名图片的路径
    ArrayList<String> mlist = new ArrayList<String>();

    /**
     * Cast from getApplication() in onCreate; supplies the userid sent with the add request.
     */
    MyApplication application;

    @ViewInject(R.id.ll_rtn_contract)
    private LinearLayout ll_rtn_contract;

    @ViewInject(R.id.edt_memo)
    private EditText edt_memo;

    @ViewInject(R.id.edt_count)
    private EditText edt_count;

    @ViewInject(R.id.ll_rengong)
    private LinearLayout ll_rengong;

    @ViewInject(R.id.edt_rengong)
    private TextView edt_rengong;

    @ViewInject(R.id.add_Ok)
    private Button add_Ok;

    /**
     * memo, rengong and count are copied from the input views in sendparms, so addsing sends the
     * values present at the moment of the tap.
     */
    String memo = "";

    String rengong = "";

    String count = "";

    //判断是提交还是连续提交的标志 连续提交是1 提交是0
    String flag = "0";

    // 业务逻辑
    private String isall = "";
    /**
     * Holds the chosen worker names; sendparms treats an empty value as "no worker selected", and
     * it is cleared after a continuous submit.
     */
    private String strpersion = "";
    /**
     * Worker ids from the picker, sent as workerids.
     */
    private String selecid;
    @ViewInject(R.id.btn_go)
    private Button btn_go;// 连续提交

    // 签名相关
    @ViewInject(R.id.iv_sign)
    private ImageView iv_sign;
    /**
     * Result of createFile: the saved PNG path, or null when saving failed.
     */
    private String signPath = "";
    /**
     * Last bitmap returned by the signature dialog; createFile compresses this bitmap.
     */
    private Bitmap mSignBitmap;

    @ViewInject(flag = true, value = R.id.sign_worker)
    private TextView sign_worker;     //工人签名

    @ViewInject(flag = true, value = R.id.sign_fee)
    private TextView sign_fee;

    private String memberIds = "";
    private String memberNames = "";//工人名字

    /**
     * Project id read once in onCreate and sent as projectid.
     */
    private String singleid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sing);
        ViewUtils.inject(this);
        application = (MyApplication) getApplication();

        // 获取七牛token
        getUploadToken("project");

        iv_sign.setOnClickListener(signListener);

        singleid = SharedDataUtil.getSingleProjectId();

        ll_rtn_contract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Setting flag to "0" before sendparms makes a successful reply close the screen.
        add_Ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0 表示提交  1 表示连续提交
                flag = "0";
                sendparms();

            }
        });

        // Setting flag to "1" keeps the screen open after success and resets the form for the next
        // record.
        btn_go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0 表示提交  1 表示连续提交
                flag = "1";
                sendparms();
            }
        });

        ll_rengong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the worker picker with the current isall; the chosen workers come back
                // through onActivityResult.
                Intent intent = new Intent(AddSingActivity.this, AddTimes.class);
                Bundle b = new Bundle();
                b.putString("flag", "addsing");
                b.putString("isall", isall);
                intent.putExtras(b);
                startActivityForResult(intent, 10001);
            }
        });
    }

    /**
     * Checks are made in order: an empty cost stops with a toast before workers are checked, and
     * addsing runs only when both cost and worker names are non-empty.
     */
    public void sendparms() {
        memo = edt_memo.getText().toString();//备注
        count = edt_count.getText().toString();//造价
        rengong = edt_rengong.getText().toString();
        if (TextUtils.isEmpty(count)) {
            Tools.showToast("请输入造价", AddSingActivity.this);
        } else {
            if (TextUtils.isEmpty(strpersion)) {
                Tools.showToast("请选择工人", AddSingActivity.this);

            } else {
                addsing();
            }

        }

    }

    /**
     * esignature carries the hashes of uploads that have already completed; an upload still in
     * flight is not in uploadHashs yet and so is not sent.
     */
    void addsing() {
        String filePaths = Utils.getQiNiuUpLoadedHashes(uploadHashs);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "AddParttimeJob");
        params.put("projectid", singleid);
        params.put("userid", application.getUserid());
        params.put("memo", memo);
        params.put("workload", count);
        params.put("workerids", selecid);
        params.put("esignature", filePaths);

        sendData(params, "AddParttimeJob", "post");
    }

    /**
     * Status "0" means success, and any other status shows the server's result text; a parse
     * failure is only printed, with no toast.
     */
    private void dealAddParttimeJob(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.getString("status").equals("0")) {
                if ("0".equals(flag)) {

                    Tools.showToast("添加成功", context);
                    finish();
                } else if ("1".equals(flag)) {
                    // Continuous mode clears the inputs, the worker selection and the signature
                    // preview so that the next record starts blank.
                    edt_memo.setText("");//备注

                    isall = "0";
                    selecid = "";// 所选工人id

                    iv_sign.setImageDrawable(getResources().getDrawable(R.drawable.ic_sign_default));

                    memberNames = "";// 所选工人名字
                    strpersion = "";
                    edt_rengong.setText("");

                    edt_count.setText("");

                    // Emptying mlist and uploadHashs stops the previous signature's path and hash
                    // from being sent with the next record.
                    mlist.clear();
                    uploadHashs.clear();
                    Tools.showToast("添加成功", context);
                }
            } else {
                Tools.showToast(jsonObject.getString("result"), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 签名回调事件
    private View.OnClickListener signListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The dialog passes the drawn Bitmap back through refreshActivity, which saves and
            // uploads it before showing it.
            final WritePadDialog writeTabletDialog = new WritePadDialog(AddSingActivity.this,
                    new DialogListener() {
                        public void refreshActivity(Object object) {
                            mSignBitmap = (Bitmap) object;
                            signPath = createFile();
                            // The preview is only updated when createFile managed to write the
                            // file.
                            if (signPath != null) {
                                iv_sign.setImageBitmap(mSignBitmap);
                            }
                        }
                    });
            writeTabletDialog.show();
        }
    };

    // 文件保存
    private String createFile() {
        // Writes to the fixed name sign.png at the root of external storage, so each new signature
        // overwrites the previous file, while mlist gains another entry for it. The whole list is
        // handed to the uploader each time.
        String _path = null;
        try {
            String sign_dir = Environment.getExternalStorageDirectory() + File.separator;
            _path = sign_dir + "sign" + ".png";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // For PNG, a lossless format, Android ignores the quality value 20.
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
                // 文件上传七牛
                qiNiuUpLoadMeetingPics(mlist, upLoadToken);
            } else {
                Tools.showToast("保存失败", context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            _path = null;
            Tools.showToast("保存失败", context);
        }
        // Returns null if the file cannot be written; an upload failure still returns the path.
        return _path;
    }

    // 上传图片
    private void qiNiuUpLoadMeetingPics(ArrayList<String> paths, String token) {
        // Runs once per file result; the callback's flag parameter shadows the activity's flag
        // field, so the submit mode is left unchanged.
        qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {
            @Override
            public void onFileOperatorComplete(String filePath, String hash, double progress,
                                               String flag) {
                // The progress dialog is dismissed on every callback, whether or not that upload
                // succeeded.
                processObj.dismiss();

                // Only flag "1" stores a hash; since the map is keyed by path, a later successful
                // upload of sign.png replaces the earlier hash.
                if ("1".equalsIgnoreCase(flag)) {
                    uploadHashs.put(filePath, hash);
                }
                Logs.p("filePath:" + filePath + "----hash:" + hash + "  -------  flag:" + flag + "-------progress:" + progress);
            }
        });
    }

    // 签名结束

    // 接收所选工人
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only a result code of 10001 is handled; the request code is not checked.
        if (resultCode == 10001) {
            if (data != null) {
                Intent intent = data;
                isall = "0";
                memberIds = intent.getStringExtra("memberIds");
                memberNames = intent.getStringExtra("memberNames");
                edt_rengong.setText(memberNames);

                // Mirroring the names into strpersion lets sendparms pass its worker check once
                // workers are picked.
                strpersion = memberNames;

                selecid = memberIds;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the raw reply string as the token, without parsing it as JSON.
     */
    private void dealGetToken(String token) {
        upLoadToken = token;
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {

        if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
            dealGetToken(jsonStr);
        } else if ("AddParttimeJob".equalsIgnoreCase(method)) {
            dealAddParttimeJob(jsonStr);
        }

        return true;
    }
}
