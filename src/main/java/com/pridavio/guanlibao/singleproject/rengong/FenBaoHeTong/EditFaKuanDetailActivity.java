/*
 * Edits an existing fine record: its reason, note, amount and handwritten signature. onCreate
 * requests a Qiniu upload token and shows the stored signature's thumbnail. Tapping the image
 * opens a writing pad; its bitmap is written to a file and uploaded, and a successful upload's
 * hash is kept in uploadHashs under the file path. sendparams checks the fields and will not
 * submit while a newly drawn signature has no hash. Otherwise it sends the new hash, or the stored
 * pic when nothing new was uploaded. onRecvData stores the token reply and routes the
 * EditCertificate reply, which closes the screen on status "0".
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.qiniu.QinNiuFileUtils;
import com.common.util.AsyncImageLoader;
import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.view.handwriting.DialogListener;
import com.pridavio.guanlibao.singleproject.view.handwriting.WritePadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 编辑罚款单：罚款原因、备注、金额和手写签名，以 EditCertificate（projecttype 3）提交。extras 来自
 * FaKuanDetailActivity：id、name、memo、fee、pic（签名的七牛 hash）。成功后以结果码 7 返回。
 */
public class EditFaKuanDetailActivity extends BaseActivity {

	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;

	@ViewInject(R.id.ed_name)
	private EditText ed_name;

	@ViewInject(R.id.ed_memo)
	private EditText ed_memo;

	@ViewInject(R.id.ed_fee)
	private EditText ed_fee;

	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;

	@ViewInject(R.id.add_Ok)
	private Button add_Ok;

	private Context context = this;
	String detailid = "";
	/**
	 * The signature stored now. It is sent again unless a new signature has been uploaded.
	 */
	String pic = "";
	private Bitmap mSignBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_fakuandetail);
		ViewUtils.inject(this);
		// The token reply arrives in onRecvData and is kept in upLoadToken, which uploadSign
		// passes to the upload.
		getUploadToken("project");
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getExtras is read without a null check, so this screen expects to be started with
		// extras.
		detailid = getIntent().getExtras().getString("id");
		ed_name.setText(getIntent().getExtras().getString("name"));
		ed_memo.setText(getIntent().getExtras().getString("memo"));
		ed_fee.setText(getIntent().getExtras().getString("fee"));
		pic = getIntent().getExtras().getString("pic");
		if (pic == null) {
			pic = "";
		}
		String strpath = Utils.createQiNiuDownLoadThumbUrls(pic);
		// When the built URL is empty, no load is attempted and the image keeps its layout
		// default.
		if (!TextUtils.isEmpty(strpath)) {
			Drawable tmpDrawable = Utils.asynLoadImage(context, strpath,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String image) {
							iv_sign.setImageDrawable(imageDrawable);
						}
					});
			// A non-null return is shown at once; otherwise the image appears only when the
			// callback fires.
			if (tmpDrawable != null) {
				iv_sign.setImageDrawable(tmpDrawable);
			}
		}
		iv_sign.setOnClickListener(signListener);
		add_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendparams();
			}
		});
	}

	/**
	 * Reason and amount are required, as when the fine was added.
	 */
	void sendparams() {
		String name = ed_name.getText().toString();
		String fee = ed_fee.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Tools.showToast("请输入罚款原因", context);
		} else if (TextUtils.isEmpty(fee)) {
			Tools.showToast("请输入罚款金额", context);
		} else if (mSignBitmap != null && TextUtils.isEmpty(Utils.getQiNiuUpLoadedHashes(uploadHashs))) {
			Tools.showToast("签名未上传成功，请稍候或重新签名", context);
		} else {
			String filePaths = Utils.getQiNiuUpLoadedHashes(uploadHashs);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("op", "EditCertificate");
			params.put("id", detailid);
			params.put("projecttype", "3");
			params.put("name", name);
			params.put("memo", ed_memo.getText().toString());
			params.put("price", fee);
			// Example: with no new upload filePaths is "", so the stored pic hash is sent back
			// unchanged.
			params.put("esignature", TextUtils.isEmpty(filePaths) ? pic : filePaths);
			sendData(params, "EditCertificate", "post");
		}
	}

	private void dealEditCertificate(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// getString throws when status is missing; that goes to the catch, and no toast is
			// shown.
			if (jsonObject.getString("status").equals("0")) {
				Tools.showToast("修改成功", context);
				// 7 makes FaKuanDetailActivity close and the contract screen reload.
				setResult(7);
				finish();
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener signListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WritePadDialog writeTabletDialog = new WritePadDialog(EditFaKuanDetailActivity.this,
					new DialogListener() {
						@Override
						public void refreshActivity(Object object) {
							// The bitmap is shown before the upload, so the preview appears even
							// if the upload then fails.
							mSignBitmap = (Bitmap) object;
							iv_sign.setImageBitmap(mSignBitmap);
							uploadSign();
						}
					});
			writeTabletDialog.show();
		}
	};

	/**
	 * Writes the signature to sign.png in the app's files and uploads it. The path never changes,
	 * so a redrawn signature replaces the hash of the earlier one.
	 */
	private void uploadSign() {
		File f = new File(getFilesDir(), "sign.png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			mSignBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("保存失败", context);
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Logs.p(e);
				}
			}
		}
		// Dropping the earlier hash first means sendparams finds no hash until this upload
		// succeeds, and it refuses to save until then.
		uploadHashs.remove(f.getAbsolutePath());
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(f.getAbsolutePath());
		qiNiuUpLoadFiles(paths, upLoadToken, new QinNiuFileUtils.OnFileOperatorCompleteListener() {
			@Override
			public void onFileOperatorComplete(String filePath, String hash, double progress,
					String flag) {
				// The progress dialog is dismissed on every callback, whatever the flag.
				processObj.dismiss();
				// Only flag "1" records the hash; any other flag leaves the path without one, so
				// saving stays blocked until a redrawn signature uploads.
				if ("1".equalsIgnoreCase(flag)) {
					uploadHashs.put(filePath, hash);
				}
			}
		});
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
			// The raw reply text is kept as the token.
			upLoadToken = jsonStr;
		} else if ("EditCertificate".equalsIgnoreCase(method)) {
			dealEditCertificate(jsonStr);
		}
		return true;
	}
}
