/*
 * Screen for editing an existing part-time job record. The note, cost, worker text and stored
 * signature come in as intent extras, and the stored signature is shown as a Qiniu thumbnail. The
 * user can pick new workers and draw a new signature, which is saved and uploaded the same way as
 * on the add screen. Submitting posts EditParttimeJob, and on success the screen returns result
 * code 2015 with detailid and finishes.
 */
package com.pridavio.guanlibao.singleproject.rengong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.common.util.AsyncImageLoader;
import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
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

public class EditSingDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_worker)
    private TextView tv_worker; // 显示所选工人

    @ViewInject(R.id.ll_rengong)
    private LinearLayout ll_rengong; // 点击选择工人

    /**
     * Id of the record being edited, sent as id and returned to the caller on success.
     */
    String detailid = "";

    private Context context = this;

    @ViewInject(R.id.tv_memo)
    private EditText tv_memo;

    @ViewInject(R.id.tv_count)
    private EditText tv_count;

    @ViewInject(R.id.add_Ok)
    private Button add_Ok;

    @ViewInject(R.id.iv_sign)
    private ImageView iv_sign;

    private String memberIds = "";

    /**
     * Names from the picker, shown in tv_worker.
     */
    private String memberNames = "";//工人名字

    String rengong = "";

    /**
     * Signature value passed in by the caller; it is only used to build the preview URL, and the
     * edit request sends new upload hashes instead.
     */
    String esignature = "";

    private String signPath = "";

    // 签名图片的路径
    ArrayList<String> mlist = new ArrayList<String>();

    private Bitmap mSignBitmap;

    @ViewInject(R.id.ll_rtn_contract)
    private LinearLayout ll_rtn_contract;

    /**
     * Stays empty until the picker returns, so an edit without re-picking sends an empty
     * workerids.
     */
    String workids = "";

    String memo = "";

    String workload = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sing_detail);
        ViewUtils.inject(this);

        ll_rtn_contract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // 获取七牛token
        getUploadToken("project");

        iv_sign.setOnClickListener(signListener);

        // Every extra is read through getExtras(), so the caller must supply a bundle;
        // QianZhengDetail puts all five keys.
        detailid = getIntent().getExtras().getString("detailid");
        tv_memo.setText(getIntent().getExtras().getString("memo"));
        tv_count.setText(getIntent().getExtras().getString("count"));
        tv_worker.setText(getIntent().getExtras().getString("worker"));

        esignature = getIntent().getExtras().getString("esignature");

        // An empty thumbnail URL skips the preview, leaving the layout's default image.
        String strpath = Utils.createQiNiuDownLoadThumbUrls(esignature);

        if (!TextUtils.isEmpty(strpath)) {

            // A non-null return is shown at once; otherwise the preview is set when the callback
            // delivers the drawable.
            Drawable tmpDrawable = Utils.asynLoadImage(context, strpath,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                                String image) {
                            iv_sign.setImageDrawable(imageDrawable);
                        }
                    });

            if (tmpDrawable != null) {
                iv_sign.setImageDrawable(tmpDrawable);
            }
        }
        ll_rengong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlike the add screen, no isall extra is passed to the picker.
                Intent intent = new Intent(EditSingDetailActivity.this,
                        AddTimes.class);
                Bundle b = new Bundle();
                b.putString("flag", "addsing");
                intent.putExtras(b);
                startActivityForResult(intent, 10001);
            }
        });

        add_Ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String filePaths = Utils.getQiNiuUpLoadedHashes(uploadHashs);
                // Blocks the submit when a signature was drawn here but no upload has finished
                // yet; with no new signature, mSignBitmap is null and the request goes ahead with
                // whatever getQiNiuUpLoadedHashes returns for an empty map.
                if (mSignBitmap != null && TextUtils.isEmpty(filePaths)) {
                    Tools.showToast("签名未上传成功，请稍候或重新签名", context);
                    return;
                }

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("op", "EditParttimeJob");
                params.put("id", detailid);
                // Note and workload are read directly from the edit fields at the moment of the
                // tap.
                params.put("memo", tv_memo.getText().toString());
                params.put("workload", tv_count.getText().toString());
                params.put("workerids", workids);
                params.put("esignature", filePaths);
                sendData(params, "EditParttimeJob", "post");
            }
        });
    }

    /**
     * On status "0", result code 2015 tells QianZhengDetail to reload the record for the returned
     * detailid; any other status only shows the server's message.
     */
    private void dealEditParttimeJob(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.getString("status").equals("0")) {
                Tools.showToast("修改成功", context);

                Intent intent = new Intent();
                intent.putExtra("detailid", detailid);
                setResult(2015, intent);
                finish();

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
            // The dialog returns the drawn Bitmap, which is saved, uploaded and then previewed.
            final WritePadDialog writeTabletDialog = new WritePadDialog(EditSingDetailActivity.this, new DialogListener() {
                public void refreshActivity(Object object) {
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

    // 文件保存
    private String createFile() {
        // Uses the same fixed sign.png path as the add screen, overwriting it each time, and adds
        // the path to mlist again on each save.
        String _path = null;
        try {
            String sign_dir = Environment.getExternalStorageDirectory()
                    + File.separator;
            _path = sign_dir + "sign" + ".png";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The quality value 20 is ignored because PNG is lossless.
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
            Tools.showToast("保存失败", context);
            _path = null;
        }
        return _path;
    }

    // 上传图片
    private void qiNiuUpLoadMeetingPics(ArrayList<String> paths, String token) {
        // The flag parameter marks a file's result, and only "1" records its hash; the progress
        // dialog is dismissed on every callback.
        qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {
            @Override
            public void onFileOperatorComplete(String filePath, String hash,
                                               double progress, String flag) {
                processObj.dismiss();

                if ("1".equalsIgnoreCase(flag)) {
                    uploadHashs.put(filePath, hash);
                }
                Logs.p("filePath:" + filePath + "----hash:" + hash
                        + "  -------  flag:" + flag + "-------progress:"
                        + progress);
            }
        });
    }

    private void dealGetToken(String token) {
        upLoadToken = token;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10001 is handled, whatever the request code; the picked ids replace
        // workids for the next submit.
        if (resultCode == 10001) {
            if (data != null) {
                Intent intent = data;
                workids = intent.getStringExtra("memberIds");
                memberNames = intent.getStringExtra("memberNames");
                tv_worker.setText(memberNames);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {

        if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
            dealGetToken(jsonStr);
        } else if ("EditParttimeJob".equalsIgnoreCase(method)) {
            dealEditParttimeJob(jsonStr);
        }

        return true;
    }
}
