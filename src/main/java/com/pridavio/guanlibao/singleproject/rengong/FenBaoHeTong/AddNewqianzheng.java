/*
 * Records a new certificate entry for a contract: the user types a description and a price, can
 * draw a signature, and then posts everything with op AddCertificate. The drawn signature is
 * written to a PNG file and uploaded at once. The upload callback stores the file's hash in
 * uploadHashs, and addqianzhen reads those hashes into the esignature field. Both buttons save the
 * entry, but first they set flag, which decides what dealAddCertificate does when the reply
 * arrives: finish the screen or clear the form for another entry.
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

import com.common.qiniu.QinNiuFileUtils;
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

public class AddNewqianzheng extends BaseActivity {
	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;
//	签证信息
	@ViewInject(R.id.memo)
	private EditText ed_memo;
//	价格
	@ViewInject(R.id.count)
	private EditText ed_count;
	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;
	@ViewInject(R.id.add_Ok)
	private Button add_Ok;
	@ViewInject(R.id.btn_go)
	private Button btn_go;
	/**
	 * The most recent bitmap from the signature pad. createFile compresses it, so it must be set
	 * before createFile runs.
	 */
	private Bitmap mSignBitmap;
	String memo="";
	String count="";
	/**
	 * Paths handed to the uploader. The list is only emptied after a successful "save and
	 * continue", so until then each new signature adds the same path again.
	 */
	ArrayList<String> mlist=new ArrayList<>();
	private String signPath = "";
	private Context context=this;
	/**
	 * "0" means close after saving and "1" means clear the form and stay. Each button sets it
	 * before calling sendparams, and dealAddCertificate reads it.
	 */
	String flag="0";
	String contractid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_newqianzheng);
		ViewUtils.inject(this);
		// The token arrives asynchronously through onRecvData/dealGetToken. A signature drawn
		// before that reply is uploaded with whatever upLoadToken holds at that moment.
		getUploadToken("project");
		iv_sign.setOnClickListener(signListener);
		// The launching intent must carry extras with key "id", because getExtras() is
		// dereferenced directly. The value is sent as the request's "id".
		contractid=getIntent().getExtras().getString("id");
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		add_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				flag="0";
				sendparams();
			}
		});
		btn_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag="1";
				sendparams();

			}
		});
	}
	/**
	 * Only the description is required. An empty price is posted as an empty string.
	 */
	void sendparams(){
		memo=ed_memo.getText().toString();
		count=ed_count.getText().toString();
		if(TextUtils.isEmpty(memo)){
			Tools.showToast("请输入事项描述",context);
		}else {
			addqianzhen();
		}
	}
	//添加签证

	void addqianzhen(){
		// Only hashes whose upload reported success are present here. A signature that is still
		// uploading, or that failed, is left out of esignature.
		String filePaths = Utils.getQiNiuUpLoadedHashes(uploadHashs);
		HashMap<String, String> params = new HashMap<>();
		params.put("op", "AddCertificate");
		params.put("id", contractid);
		params.put("projecttype", "1");
		params.put("name", memo);
		params.put("price", count);
		params.put("esignature", filePaths);
		sendData(params,"AddCertificate","post");
	}
	private View.OnClickListener signListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WritePadDialog writeTabletDialog = new WritePadDialog(
					AddNewqianzheng.this, new DialogListener() {
				@Override
				public void refreshActivity(Object object) {
					mSignBitmap = (Bitmap) object;
					signPath = createFile();
					iv_sign.setImageBitmap(mSignBitmap);
				}
			});
			writeTabletDialog.show();
		}
	};
	private String createFile() {
		String _path = null;
		try {
			String sign_dir = Environment.getExternalStorageDirectory()
					+ File.separator;
			_path = sign_dir + "sign" + ".png";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality argument 20.
			mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
			byte[] photoBytes = baos.toByteArray();
			if (photoBytes != null) {
				// The same file name is reused for every signature, so each save overwrites the
				// previous PNG.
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
			Tools.showToast("保存失败",context);
			_path = null;
		}
		return _path;
	}

	private void qiNiuUpLoadMeetingPics(ArrayList<String> paths, final String token){
		qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {
			@Override
			public void onFileOperatorComplete(String filePath, String hash, double progress, String flag) {
				// Here flag is the uploader's status parameter, not the activity's flag field; "1"
				// means the upload succeeded.
				processObj.dismiss();
				//1为成功
				if("1".equalsIgnoreCase(flag)){
					uploadHashs.put(filePath, hash);
				}
				Logs.p("filePath:" + filePath + "----hash:" + hash + "  -------  flag:" + flag + "-------progress:" + progress);
			}
		});
	}
	private void dealGetToken(String token) {
		upLoadToken = token;
	}

	private void dealAddCertificate(String jsonStr) {
		try{
			JSONObject jsonObject=new JSONObject(jsonStr);
			// A status of "0" means success. Any other status shows the server's "result" text,
			// and the form is left unchanged.
			if(jsonObject.getString("status").equals("0")){
				if("0".equals(flag)){
					Tools.showToast("添加成功",context);
					setResult(2);
					AddNewqianzheng.this.finish();
				}else if("1".equals(flag)){
					ed_memo.setText("");
					ed_count.setText("");
					signPath="";
					iv_sign.setImageDrawable(getResources().getDrawable(R.drawable.ic_sign_default));
					mlist.clear();
					uploadHashs.clear();
					Tools.showToast("添加成功",context);
				}

			}else{
				Tools.showToast(jsonObject.getString("result"),context);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}


	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
			dealGetToken(jsonStr);
		} else if("AddCertificate".equalsIgnoreCase(method)){
			dealAddCertificate(jsonStr);
		}
		return true;
	}

}
