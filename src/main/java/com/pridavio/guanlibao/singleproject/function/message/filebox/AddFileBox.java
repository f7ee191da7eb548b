/*
 * Screen for creating a company file entry, where the user enters a title and content, picks a
 * file type and readers, and attaches photos. Photos from the camera or the picker are appended to
 * mlist, shown through the grid adapter and uploaded to Qiniu with the token that onCreate
 * requests. Each successful upload stores its path-to-hash pair in uploadHashs, and deleting a
 * picture removes that pair. Submitting validates the form, then addFileBox posts the fields and
 * hashes as AddCmpFile, and onRecvData routes the server replies. Form state, the picture list,
 * the token and the camera file name are saved across recreation.
 */
package com.pridavio.guanlibao.singleproject.function.message.filebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.qiniu.QinNiuFileUtils;
import com.common.util.CameraUtils;
import com.common.util.Logs;
import com.common.util.MyAlertDialog;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ExpandGridViewAdapter;
import com.pridavio.guanlibao.singleproject.listeners.OnDeletePicListener;
import com.pridavio.guanlibao.singleproject.manage.SelectMembersActivity1;
import com.pridavio.guanlibao.singleproject.view.AddMeetingGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFileBox extends BaseActivity {
	ImageView camera;
	LinearLayout vieco;
	LinearLayout word;
	ImageView yuying;
	TextView yuhui;
	EditText tv_name;//文件标题
	EditText tv_context;//内容
	LinearLayout lin_person;//可阅读人员
	TextView tv_person;//可阅读人员
	LinearLayout lin_filetype;
	TextView tv_filetype;//文件类型
	LinearLayout returnbutton;//返回
	private AddMeetingGridView gv;
	private ExpandGridViewAdapter expandGridViewAdapter;
	private static final int FILEBOX_MOST_PIC_COUNT = 8;						// 	最多显示的	图片数量
	LinearLayout imgs;
	ImageView meeting_photo,meeting_fujian;
	/**
	 * Request code checked in onActivityResult for a camera capture; the photo is read from
	 * CameraUtils.FILE_PIC_SCREENSHOT under localTempImageFileName.
	 */
	public static final int PHOTOHRAPH = 4;//相机拍照	
	/**
	 * Request code for gallery picks; the result's "imagelists" extra carries the chosen paths.
	 */
	public static final int PHOTOH = 5;// 相册图片	
	protected static final String TAG = "AddMetting";
	TextView new_button; 
	TextView recordingHint;
	/**
	 * Local paths of the attached pictures in the order they were added; the same list is given to
	 * the grid adapter and passed in full to the uploader each time pictures are added.
	 */
	ArrayList<String> mlist = new ArrayList<String>();
	MyApplication application;
	private String filetype="";//0：规章制度；1：企业介绍；2销售资料；3保密柜；
	private String filetypeName = "";
	/**
	 * Set to "" after individual members are chosen and to "0" after "none" is chosen.
	 */
	private String isall="0";//是否选择全体人员：1全体人员
	private String filename = "";
	private String memo = "";
	private String memberIds = ""; 	//已选择的人员ID
	private String memberNames = "";	//已选择的人员昵称

	/**
	 * The edit texts are copied into fields first so the bundle holds what the user typed.
	 * filetypeName is rebuilt from filetype because the type dialog only sets the label and the
	 * code, never this field. An unset filetype leaves filetypeName unchanged.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		filename = tv_name.getText().toString();
		memo = tv_context.getText().toString();
		
		// Example: filetype "3" saves filetypeName "保密柜", which initView writes back into
		// tv_filetype after recreation.
		if("0".equals(filetype)){
			filetypeName = "规章制度";
		} else if("1".equals(filetype)){
			filetypeName = "企业介绍";
		} else if("2".equals(filetype)){
			filetypeName = "销售资料";
		} else if("3".equals(filetype)){
			filetypeName = "保密柜";
		}
		
		outState.putString("filename", filename);
		outState.putString("memo", memo);
		outState.putString("isall", isall);
		outState.putString("memberIds", memberIds);
		outState.putString("memberNames", memberNames);
		
		outState.putString("filetype", filetype);
		outState.putString("filetypeName", filetypeName);
		outState.putStringArrayList("mlist", mlist);
		
		// Qiniu
		outState.putString("uploadToken", upLoadToken);
		// Kept so a camera result that arrives after recreation can still locate the captured
		// file.
		outState.putString("localTempImageFileName", localTempImageFileName);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_filebox);
		application=(MyApplication) getApplication();
		// Restoring has to come before the adapter receives mlist and before initView, which
		// copies filename, memo, memberNames and filetypeName into the views.
		if(savedInstanceState!=null){
			filename = savedInstanceState.getString("filename");
			memo = savedInstanceState.getString("memo");
			isall = savedInstanceState.getString("isall");
			memberIds = savedInstanceState.getString("memberIds");
			memberNames = savedInstanceState.getString("memberNames");
			
			filetype = savedInstanceState.getString("filetype");
			filetypeName = savedInstanceState.getString("filetypeName");
			// This replaces the list object, so the adapter must be given mlist after this point
			// to see the restored paths.
			mlist = savedInstanceState.getStringArrayList("mlist");
			
			upLoadToken = savedInstanceState.getString("uploadToken");
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
		}
		
		gv=(AddMeetingGridView) findViewById(R.id.gridView);
		// Deleting a picture in the grid drops its uploaded hash, so addFileBox no longer sends
		// it.
		expandGridViewAdapter = new ExpandGridViewAdapter(AddFileBox.this, new OnDeletePicListener() {
			@Override
			public void onDeletePic(String imgPath, int position) {
				uploadHashs.remove(imgPath);
			}
		});
		expandGridViewAdapter.setImgCount(FILEBOX_MOST_PIC_COUNT);
		expandGridViewAdapter.setMlist(mlist);
		gv.setAdapter(expandGridViewAdapter);
		
		//返回
		returnbutton=(LinearLayout) findViewById(R.id.returnbutton);
		returnbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Binds tv_name, tv_context and tv_filetype, which the submit check and
		// onSaveInstanceState read.
		initView();
		
		new_button = (TextView) findViewById(R.id.new_button);
		new_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failure is shown: an empty title, then an
				// empty type label, then content over 1000 characters. The type is judged by the
				// label text, which is restored from filetypeName after recreation.
				if (tv_name.getText().toString().equals("")) {
					Tools.showToast("请输入文件标题", AddFileBox.this);
				}
				
				else if(tv_filetype.getText().toString().equals("")){
					Tools.showToast("请选择文件类型",AddFileBox.this);
				}else if(tv_context.getText().toString().length()>1000){
					Tools.showToast("会议内容应小于1000字", AddFileBox.this);
				}else{
					addFileBox();  //新建文件
				}
			}
		});
		// The reply arrives in onRecvData as GetQiniuUploadToken and is stored in upLoadToken;
		// uploads started before then use whatever upLoadToken holds at that moment.
		getUploadToken("filesbox");
	}

	/**
	 * Builds the request from the current form and from uploadHashs alone, so a picture whose
	 * upload has not yet reported success is not included in fileurl.
	 */
	private void addFileBox() {
		String filePaths = Utils.getQiNiuUpLoadedHashes(uploadHashs);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "AddCmpFile");
		params.put("companycode", MyApplication.getInstance().getCompanycode());
		params.put("userid", application.getUserid());
		params.put("filename", tv_name.getText().toString());
		params.put("memo", tv_context.getText().toString());
		params.put("isall", isall);//1全体
		params.put("readarr",memberIds);
		params.put("fileurl", filePaths);
		params.put("filetype", filetype);
		//发送文件信息到服务器
		sendData(params, "AddCmpFile", "post");
	}
	/**
	 * Expects a JSON object with a string status. "0" shows a success toast and closes the screen,
	 * any other status shows the server's result text, and unparseable JSON or a missing key shows
	 * the generic busy message.
	 */
	private void dealAddCmpFile(String jsonStr) {
		try {
			JSONObject jsonobject = new JSONObject(jsonStr);
			String status = jsonobject.getString("status");	//JSON字符串状态位 ： 0-成功
			if (!"0".equals(status)) { //失败
				Toast.makeText(getApplicationContext(), jsonobject.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "成功！", Toast.LENGTH_SHORT).show();
				finish();
			}

		} catch (JSONException e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * Binds the views and wires the reader and file-type pickers, then fills the fields from the
	 * restored values, which are empty strings on a fresh start.
	 */
	private void initView() {
		imgs = (LinearLayout)findViewById(R.id.imgs);
		recordingHint = (TextView)findViewById(R.id.recording_hint);
		word = (LinearLayout)findViewById(R.id.word);
		vieco = (LinearLayout)findViewById(R.id.vieco);
		tv_name = (EditText) findViewById(R.id.tv_name);//标题
		yuhui = (TextView)findViewById(R.id.yuhui);
		tv_context = (EditText) findViewById(R.id.tv_context);
		lin_person = (LinearLayout) findViewById(R.id.lin_person);
		tv_person = (TextView) findViewById(R.id.tv_person);
		lin_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current selection so the picker can start from it. Its result is told
				// apart in onActivityResult by resultCode only, not by the 10001 request code.
				Intent intent = new Intent(AddFileBox.this, SelectMembersActivity1.class);
				Bundle b = new Bundle();
				b.putBoolean("flag",false);
				b.putString("memberIds",memberIds);
				b.putString("memberNames",memberNames);
				b.putString("isall", isall);
				intent.putExtras(b);
				startActivityForResult(intent, 10001);
			}
		});
		
		lin_filetype = (LinearLayout) findViewById(R.id.lin_filetype);
		tv_filetype = (TextView) findViewById(R.id.tv_filetype);
		lin_filetype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each type button sets both the visible label and the filetype code, then closes
				// the dialog. Choosing "保密柜" (code 3) hides the reader row, and the other types
				// show it.
				final MyAlertDialog builder = new MyAlertDialog(AddFileBox.this,R.style.MyDialogStyle);
				View textEntryView = LayoutInflater.from(AddFileBox.this)
						.inflate(R.layout.add_fee_type, null);
				builder.setContentView(textEntryView);
				builder.show();
				builder.setCanceledOnTouchOutside(true);
				Button btn_cancle = (Button) textEntryView.findViewById(R.id.btn_cancle);
				btn_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.cancel();
					}
				});
				
				Button btn_qiye = (Button) textEntryView.findViewById(R.id.btn_qiye);
				btn_qiye.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_filetype.setText("企业介绍");
						filetype="1";
						lin_person.setVisibility(View.VISIBLE);
						builder.cancel();
					}
				});
				
				Button btn_guizhang = (Button) textEntryView.findViewById(R.id.btn_guizhang);
				btn_guizhang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_filetype.setText("规章制度");
						filetype="0";
						lin_person.setVisibility(View.VISIBLE);
						builder.cancel();
					}
				});
				
				Button btn_xiaoshou = (Button) textEntryView.findViewById(R.id.btn_xiaoshou);
				btn_xiaoshou.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_filetype.setText("销售资料 ");
						filetype="2";
						lin_person.setVisibility(View.VISIBLE);
						builder.cancel();
					}
				});
				
				Button btn_baomigui = (Button) textEntryView.findViewById(R.id.btn_baomigui);
				btn_baomigui.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_filetype.setText("保密柜");
						filetype="3";
						// Hiding the row does not clear memberIds or isall, so a reader choice
						// made earlier is still sent.
						lin_person.setVisibility(View.GONE);
						builder.cancel();
					}
				});
			}
		});
		
		tv_name.setText(filename);
		tv_context.setText(memo);
		tv_person.setText(memberNames);
		tv_filetype.setText(filetypeName);
	}
    /**
     * Request-code branches handle pictures and result-code branches handle the member picker.
     * They are separate ifs, so every result is tested against all of them.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
       // Only the file is checked: the capture counts when the file named by
       // localTempImageFileName exists and is non-empty, whatever the result code.
       if (requestCode==PHOTOHRAPH) {
			File f = new File(CameraUtils.FILE_PIC_SCREENSHOT, localTempImageFileName);
			if (!f.exists() || f.length() <= 0) {
				return;
			}
			// The file is compressed before its path is added and uploaded.
			CameraUtils.compressImgFile(localTempImageFileName);
			mlist.add(f.getAbsolutePath());
			expandGridViewAdapter.setMlist(mlist);
			gv.setAdapter(expandGridViewAdapter);
			expandGridViewAdapter.notifyDataSetChanged();

			// The whole list is uploaded again, not just the new photo; uploadHashs is keyed by
			// path, so a repeated success overwrites the same entry.
			qiNiuUpLoadMeetingPics(mlist, upLoadToken);
		}
		if (requestCode == PHOTOH && data != null) {
			//用户选取的照片的地址列表
			Bundle bundle = new Bundle();
			bundle = data.getExtras();
			// getStringArrayList returns null when the extra is absent, and addAll(null) throws.
			mlist.addAll(bundle.getStringArrayList("imagelists"));
			expandGridViewAdapter.setMlist(mlist);
			gv.setAdapter(expandGridViewAdapter);
			expandGridViewAdapter.notifyDataSetChanged();
			
			qiNiuUpLoadMeetingPics(mlist, upLoadToken);
		}
		
		// Individual members were chosen, so isall is cleared to an empty string rather than "0".
		if(resultCode==SelectMembersActivity1.RESULT_MEMBERS && data != null) {
			memberIds = data.getStringExtra("memberIds");
			memberNames = data.getStringExtra("memberNames");
			isall = "";
			tv_person.setText(memberNames);
		}
		//返回成功
		if(resultCode==SelectMembersActivity1.RESULT_ALL && data != null) {
			memberIds = data.getStringExtra("memberIds");
			memberNames = data.getStringExtra("memberNames");
			isall = data.getStringExtra("isall");
			
			if("1".equals(isall)) {	//全体人员
				tv_person.setText("全体");
			}
			memberIds = "";
		}
		//返回无
		if(resultCode==SelectMembersActivity1.RESULT_NONE) {
			isall = "0";
			memberIds = "";
			memberNames = "";
			
			tv_person.setText("无");
		}
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * 图片上传到七牛云
	 */
	private void qiNiuUpLoadMeetingPics(final ArrayList<String> mlist, String token) {
		// doneCount is a one-element array so the anonymous listener can increment it. It counts
		// callbacks across all files of this call, for example three paths give three callbacks,
		// and the third one closes processObj.
		final int[] doneCount = {0};
		qiNiuUpLoadFiles(mlist, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {
			@Override
			public void onFileOperatorComplete(String filePath, String hash, double progress, String flag) {
				
				// The progress dialog is dismissed after the last file's callback, whatever the
				// flag. A flag of "1" means the upload succeeded.
				doneCount[0]++;
				if (doneCount[0] >= mlist.size()) {
					processObj.dismiss();
				}
				if("1".equalsIgnoreCase(flag)) {	//上传成功
					// A failed upload leaves no hash, so that picture is left out of the
					// AddCmpFile request.
					uploadHashs.put(filePath, hash);
				}
				Logs.p("filePath:"+filePath+"----hash:"+hash+"  -------  flag:"+flag+"-------progress:"+progress);
			}
		});
	}

	//************* 七牛上传凭证 *************
	private void dealGetToken(String jsonStr) {
		// The whole reply body is stored as the token without parsing.
		upLoadToken = jsonStr;
	}

	//************* 同步服务器数据 *************
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Method names are matched ignoring case, unknown methods are ignored, and the result is
		// true in every case.
		if( "GetQiniuUploadToken".equalsIgnoreCase(method) ) {  //上传凭证返回
			dealGetToken(jsonStr);
		} else if( "AddCmpFile".equalsIgnoreCase(method)) {
			dealAddCmpFile(jsonStr);
		}
		return true;
	}
}
