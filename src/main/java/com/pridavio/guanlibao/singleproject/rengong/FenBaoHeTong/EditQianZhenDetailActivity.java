/*
 * Edit screen for an existing record's name, price and handwritten signature. At startup it
 * requests an upload token, fills the fields from the intent and loads the stored signature
 * thumbnail. Tapping the signature opens a writing pad; the drawn bitmap is written to a PNG file
 * and uploaded, and each successful upload's hash is stored in uploadHashs. Saving posts
 * EditCertificate, and onRecvData routes both the token reply and the edit reply to their
 * handlers.
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EditQianZhenDetailActivity extends BaseActivity {

	@ViewInject(R.id.memo)
	private EditText memo;

	@ViewInject(R.id.count)
	private EditText count;

	@ViewInject(R.id.add_Ok)
	private Button add_Ok;

	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;

	private Context context = this;
	String pic = "";
	String detailid = "";
	String contractid = "";

	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;

	ArrayList<String> mlist = new ArrayList<String>();
	private Bitmap mSignBitmap;
	private String signPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_qianzhen_detail);
		ViewUtils.inject(this);
		// upLoadToken is set only when the GetQiniuUploadToken reply reaches dealGetToken, so a
		// signature drawn before that uploads with whatever value the field held.
		getUploadToken("project");
		iv_sign.setOnClickListener(signListener);
		contractid = getIntent().getExtras().getString("contractid");
		detailid = getIntent().getExtras().getString("id");
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		memo.setText(getIntent().getExtras().getString("memo"));
		count.setText(getIntent().getExtras().getString("count"));
		pic = getIntent().getExtras().getString("pic");
		// An empty thumbnail URL skips loading and leaves the view's default image.
		String strpath = Utils.createQiNiuDownLoadThumbUrls(pic);
		if (!TextUtils.isEmpty(strpath)) {
			Drawable tmpDrawable = Utils.asynLoadImage(context, strpath,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String image) {
							iv_sign.setImageDrawable(imageDrawable);
						}
					});
			// A non-null return is shown at once; otherwise the callback sets the image once
			// loading finishes.
			if (tmpDrawable != null) {
				iv_sign.setImageDrawable(tmpDrawable);
			}
		}
		add_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only uploads that reported flag "1" are in uploadHashs, so a signature whose
				// upload has not finished or failed stops the save.
				String filePaths = Utils.getQiNiuUpLoadedHashes(uploadHashs);
				// With no new signature drawn the check is skipped, and esignature carries
				// whatever getQiNiuUpLoadedHashes returns for the map.
				if (mSignBitmap != null && TextUtils.isEmpty(filePaths)) {
					Tools.showToast("签名未上传成功，请稍候或重新签名", context);
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("op", "EditCertificate");
				params.put("id", detailid);
				params.put("projecttype", "1");
				// The memo field's text is sent as "name" and the count field's text as "price".
				params.put("name", memo.getText().toString());
				params.put("price", count.getText().toString());
				params.put("esignature",filePaths);
				sendData(params, "EditCertificate", "post");
			}
		});
	}

	private void dealEditCertificate(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Status "0" is success; any other status shows the server's "result" text and keeps
			// the screen open, and parse failures are only printed.
			if (jsonObject.getString("status").equals("0")) {
				Tools.showToast("修改成功", context);
				Intent intent = new Intent();
				intent.putExtra("contractid", contractid);
				// Result 110 carries contractid back so the caller knows which contract changed.
				setResult(110, intent);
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
			WritePadDialog writeTabletDialog = new WritePadDialog(
					EditQianZhenDetailActivity.this, new DialogListener() {
						@Override
						public void refreshActivity(Object object) {
							// createFile both writes the bitmap and starts its upload; the preview
							// changes only when a file path comes back.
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
	 * Writes the current signature to sign.png at the external storage root, overwriting the
	 * previous file, then uploads it. PNG is lossless, so the quality value of 20 has no effect.
	 */
	private String createFile() {
		String sign_dir = null;
		String _path = null;
		try {
			sign_dir = Environment.getExternalStorageDirectory() + File.separator;
			_path = sign_dir + "sign" + ".png";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
			byte[] photoBytes = baos.toByteArray();
			if (photoBytes != null) {
				FileOutputStream fos = new FileOutputStream(new File(_path));
				try {
					fos.write(photoBytes);
				} finally {
					fos.close();
				}
				// mlist is never cleared, so each new signature appends the same path again and
				// the whole list is passed to the upload.
				mlist.add(_path);
				qiNiuUpLoadMeetingPics(mlist, upLoadToken);
			} else {
				Tools.showToast("保存失败", context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, which keeps the old preview in refreshActivity.
			_path = null;
			Tools.showToast("保存失败", context);
		}
		return _path;
	}

	private void qiNiuUpLoadMeetingPics(ArrayList<String> paths, String token) {
		qiNiuUpLoadFiles(paths, token,
				new QinNiuFileUtils.OnFileOperatorCompleteListener() {
					@Override
					public void onFileOperatorComplete(String filePath,
							String hash, double progress, String flag) {
						// The dialog is dismissed on every callback, whether the upload succeeded
						// or not.
						processObj.dismiss();
						if ("1".equalsIgnoreCase(flag)) {
							// Keyed by file path, so a later upload of sign.png replaces the
							// earlier hash.
							uploadHashs.put(filePath, hash);
						}
						Logs.p("filePath:" + filePath + "----hash:" + hash
								+ "  -------  flag:" + flag + "-------progress:"
								+ progress);
					}
				});
	}
	private void dealGetToken(String token) {
		// The raw reply text is used as the token without JSON parsing.
		upLoadToken = token;
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {

		// Method names are compared ignoring case.
		if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
			dealGetToken(jsonStr);
		} else if ("EditCertificate".equalsIgnoreCase(method)) {
			dealEditCertificate(jsonStr);
		}
		return true;
	}
}
