/*
 * Builds and publishes a new meeting from a subject, a time, a set of participants, some content
 * and up to eight pictures. Photos from the camera or the album are appended to mlist, shown in
 * the grid and uploaded with the upload token requested in onCreate; each successful upload stores
 * its hash in uploadHashs, keyed by local path. The publish button checks the fields, then
 * AddCmpMeetingFile posts AddMeeiting with the hashes gathered so far. Replies are routed by
 * onRecvData, and form state is saved in onSaveInstanceState and restored in onCreate before
 * initView fills the widgets.
 */
package com.pridavio.guanlibao.singleproject.function.message.meeting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.qiniu.QinNiuFileUtils;
import com.common.util.CameraUtils;
import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ExpandGridViewAdapter;
import com.pridavio.guanlibao.singleproject.listeners.OnDeletePicListener;
import com.pridavio.guanlibao.singleproject.manage.SelectMembersActivity1;
import com.pridavio.guanlibao.singleproject.view.AddMeetingGridView;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建会议
 */
public class AddMetting extends BaseActivity{

	TextView yuhui;
	LinearLayout imgs,word,vieco;;
	/**
	 * Request codes checked in onActivityResult for a camera capture and for an album pick.
	 */
	public static final int PHOTOHRAPH = 4;// 拍照
	public static final int PHOTOH = 5;// 页面相册
	LinearLayout returnbutton;
	TextView new_button, tv_time, tv_person,recordingHint;
	EditText tv_context,tv_name;
	LinearLayout lin_time, lin_person;
	ImageView camera, meeting_fujian, meeting_photo,yuying;
	private ExpandGridViewAdapter expandGridViewAdapter;
	private AddMeetingGridView gv;
	protected static final String TAG = AddMetting.class.getSimpleName();
	/**
	 * Passed to the grid adapter as the picture limit.
	 */
	private static final int MEETING_MOST_PIC_COUNT = 8;
	MyApplication application;
	ArrayList<String> mArrayList;
	ArrayList<String> mlist;
	private LayoutInflater inflater;
	private String selecid;
	/**
	 * "1" means all members: the participant label shows 全体 and selecid is cleared. "0" means an
	 * explicit selection.
	 */
	private String isall="";
	private String strpersion="";
	private Toast mToast;
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	int ret = 0;
	private EditVoiceDlg editvoice=null;
	ProgressDialog progressDialog;
	
	
	private String meetingdate="";
	private String title="";
	private String memo="";
	
	
	/**
	 * Sent back to SelectMembersActivity1 so it can show the current choice; unlike strpersion and
	 * selecid, these are not saved in onSaveInstanceState and are empty after recreation.
	 */
	private String memberIds="";
	private String memberNames="";
	
	@Override  
    protected void onSaveInstanceState(Bundle outState) {//方法用来保存Activity的状态  
		    // The widget text is copied into the fields first, because initView fills the widgets
		    // from these fields after recreation.
		    title = tv_name.getText().toString();
			meetingdate = tv_time.getText().toString();
			memo = tv_context.getText().toString();
			
		    outState.putString("meetingdate", meetingdate);
		    outState.putString("title", title);
		    outState.putString("memo", memo);
		    outState.putString("isall", isall);
		    outState.putString("readarr", selecid);
		    outState.putString("readNamearr", strpersion);
		    
		    outState.putStringArrayList("fileAbsPath", mlist);
		    outState.putString("upLoadToken", upLoadToken);
		    // The temporary photo name must survive recreation so the camera result can still find
		    // the file it wrote.
		    outState.putString("localTempImageFileName", localTempImageFileName);
		    super.onSaveInstanceState(outState);
    }  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmeeting);
		application = (MyApplication) getApplication();
		// The fields must be restored before initView runs, since it writes them into the widgets.
		if (savedInstanceState != null) {  
			meetingdate = savedInstanceState.getString("meetingdate");
	    	title = savedInstanceState.getString("title");
	    	memo = savedInstanceState.getString("memo");
	    	isall = savedInstanceState.getString("isall");
	    	selecid = savedInstanceState.getString("readarr");
	    	strpersion = savedInstanceState.getString("readNamearr");
	    	mlist = savedInstanceState.getStringArrayList("fileAbsPath");
	    	upLoadToken = savedInstanceState.getString("upLoadToken");
	    	localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
	    }
		mArrayList = new ArrayList<String>();
		
		if (mlist == null) {
			mlist = new ArrayList<String>();
		}
		editvoice = new EditVoiceDlg(this);
		expandGridViewAdapter = new ExpandGridViewAdapter(this,
				new OnDeletePicListener() {
					
					@Override
					public void onDeletePic(String imgPath, int position) {
						// Dropping the hash keeps a deleted picture out of the files parameter
						// sent on publish.
						uploadHashs.remove(imgPath);
						
					}
				});

		expandGridViewAdapter.setImgCount(MEETING_MOST_PIC_COUNT);
		gv = (AddMeetingGridView) findViewById(R.id.gridView);
		gv.setSelector(new ColorDrawable(0));
		// 设置当前所添加图片的集合
		expandGridViewAdapter.setMlist(mlist);
		gv.setAdapter(expandGridViewAdapter);
		expandGridViewAdapter.notifyDataSetChanged();

		returnbutton = (LinearLayout) findViewById(R.id.returnbutton);
		returnbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		initView();
		new_button = (TextView) findViewById(R.id.new_button);
		new_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 标题
				 if(tv_name.getText().toString().equals("")){
					 Tools.showToast("请输入会议主题", AddMetting.this);
				 }else if(tv_time.getText().toString().equals("")){//时间
					 Tools.showToast("请输入会议时间", AddMetting.this);
				 }else if(tv_person.getText().toString().equals("")){//与会人
					 Tools.showToast("请选择与会人", AddMetting.this);
				 }else if(TextUtils.isEmpty(tv_context.getText().toString())){//内容
					 Tools.showToast("请输入会议内容", AddMetting.this);
				 }else if(tv_context.getText().toString().length()>1000){//内容
					 Tools.showToast("会议内容应小于1000字", AddMetting.this);
				 }else{
					 // Uploads may still be running at this point; only hashes that have already
					 // come back are included.
					 AddCmpMeetingFile();
				 }
			}
		});
		// 获取七牛上传token
		getUploadToken("meeting");
	}

	// 发布会议
	void AddCmpMeetingFile() {
		try {
			// Converts the hashes collected so far into the string sent as "files".
			String filePath = Utils.getQiNiuUpLoadedHashes(uploadHashs);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("op", "AddMeeiting");
			params.put("companycode",
					application.getCompanycode());
			params.put("userid",
					application.getUserid());
			params.put("meetingdate", tv_time.getText().toString());
			params.put("title", tv_name.getText().toString());
			
			params.put("memo", tv_context.getText().toString());
			params.put("isall", isall);
			// Either the current user id followed by the chosen ids, or "" when all members or no
			// members are chosen.
			params.put("readarr", selecid);
			params.put("files", filePath);
			
			sendData(params, "AddMeeiting", "post");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealAddMeeiting(String jsonStr) {
		try {
			JSONObject jsonobject;
			jsonobject = new JSONObject(jsonStr);
			String status = jsonobject.getString("status");

			if (!"0".equals(status)) {
				Toast.makeText(getApplicationContext(),
						jsonobject.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "成功！", Toast.LENGTH_SHORT).show();
			}
			// The screen closes on both success and a server error; only a reply that fails to
			// parse keeps it open.
			finish();
		} catch (JSONException e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(),
					"系统繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
		}

	}

	private void initView() {
		imgs=(LinearLayout)findViewById(R.id.imgs);
		recordingHint=(TextView)findViewById(R.id.recording_hint);
		word=(LinearLayout)findViewById(R.id.word);
		vieco=(LinearLayout)findViewById(R.id.vieco);
		
		tv_name=(EditText)findViewById(R.id.tv_name);
		tv_name.setText(title);
		yuhui=(TextView)findViewById(R.id.yuhui);
		yuhui.setText("@与会人");
		
		tv_context=(EditText)findViewById(R.id.tv_context);
		tv_context.setText(memo);
		lin_person = (LinearLayout) findViewById(R.id.lin_person);
		tv_person = (TextView) findViewById(R.id.tv_person);
		if("1".equals(isall)){
			tv_person.setText("全体");
			selecid="";
		}else{
			tv_person.setText(strpersion);
		}
		lin_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddMetting.this,
						SelectMembersActivity1.class);
				Bundle b = new Bundle();
				b.putBoolean("flag", false);
				b.putString("memberIds", memberIds);
				b.putString("memberNames", memberNames);
				b.putString("isall", isall);
				intent.putExtras(b);
				// The reply is matched by resultCode in onActivityResult, not by this request
				// code.
				startActivityForResult(intent, 10001);
			}
		});
		lin_time = (LinearLayout) findViewById(R.id.lin_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(meetingdate);
		lin_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddMetting.this,
						WheelViewActivity.class);
				// The picker's reply is recognised by its resultCode of 10002.
				startActivityForResult(intent, 10002);
			}
		});
	}

	private void showTip(String str) {
		mToast.setText(str);
		mToast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing or empty photo file means the capture was cancelled, so nothing is added.
		if (requestCode == PHOTOHRAPH) {
			File f = new File(CameraUtils.FILE_PIC_SCREENSHOT,
					localTempImageFileName);
			if(f.exists() && f.length() > 0) {
				CameraUtils.compressImgFile(localTempImageFileName);
				
				mlist.add(f.getAbsolutePath());
				expandGridViewAdapter.setMlist(mlist);
				gv.setAdapter(expandGridViewAdapter);
				expandGridViewAdapter.notifyDataSetChanged();
				// The whole mlist is uploaded again, including earlier pictures; because
				// uploadHashs is keyed by path, a repeated success overwrites the same entry.
				qiNiuUpLoadMeetingPics(mlist,upLoadToken);
			}
		}
		if (requestCode == PHOTOH) {
			if (data != null) {

				Bundle bundle = new Bundle();
				mArrayList = data.getExtras().getStringArrayList("imagelists");
				mlist.addAll(mArrayList);
				// 将选择的图片返回后设置到界面上
				expandGridViewAdapter.setMlist(mlist);
				gv.setAdapter(expandGridViewAdapter);
				expandGridViewAdapter.notifyDataSetChanged();
				qiNiuUpLoadMeetingPics(mlist,upLoadToken);
			}
		}
		// This check and the ones below test only resultCode, so they apply no matter which
		// request produced the result.
		if (resultCode == 10002) {// 时间回调
			if (data != null) {
				String dateTime = data.getStringExtra("dateTime");
				tv_time.setText(dateTime);

			}
		}

		if (resultCode == SelectMembersActivity1.RESULT_MEMBERS) {// 人员选择

			if (data != null) {
				isall="0";
				memberIds=data.getStringExtra("memberIds");
				memberNames=data.getStringExtra("memberNames");
				
				tv_person.setText(memberNames);
				strpersion=memberNames;
				// The current user is put in front of the chosen ids: user "7" choosing "12,15"
				// gives "7,12,15".
				selecid=application.getUserid()+","+memberIds;
				System.out.println("所选人的ID "+memberIds);
			}
		}
		if (resultCode == SelectMembersActivity1.RESULT_ALL) {// 发布范围人员
			if (data != null) {

				// The label changes only when isall is "1"; otherwise it keeps its previous text,
				// and selecid is cleared in both cases.
				isall=data.getStringExtra("isall");
				memberIds=data.getStringExtra("memberIds");
				memberNames=data.getStringExtra("memberNames");
				if("1".equals(isall)){
					tv_person.setText("全体");
				}
				selecid="";
			}
		}
		// Needs no data: it resets the whole selection and shows 无.
		if (resultCode == SelectMembersActivity1.RESULT_NONE) {// 人员选择
			isall="0";
			memberIds="";
			memberNames="";
			selecid="";
			tv_person.setText("无");
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	class MydeleteListenervoice implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Reveals the vieco panel and closes the voice dialog.
	 */
	class MyOnClickListenervoice implements View.OnClickListener {
		private EditText et_1;
		@Override
		public void onClick(View v) {
			vieco.setVisibility(View.VISIBLE);
			editvoice.dismiss();
		}

		public EditText getEt_1() {
			return et_1;
		}

		public void setEt_1(EditText et_1) {
			this.et_1 = et_1;
		}
	}
	
	private void qiNiuUpLoadMeetingPics(final ArrayList<String> paths, String token) {
		// A one-element array lets the anonymous listener increment a counter that is shared
		// across the callbacks of this batch.
		final int[] doneCount = {0};
		qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {
			@Override
			public void onFileOperatorComplete(String filePath, String hash,
					double progress, String flag) {
				// The progress dialog is dismissed after the last file's callback. A hash is
				// stored only when flag is "1".
				doneCount[0]++;
				if (doneCount[0] >= paths.size()) {
					processObj.dismiss();
				}
				if("1".equalsIgnoreCase(flag)) {//上传成功
					uploadHashs.put(filePath, hash);
				}
				Logs.p("filePath:"+filePath+"----hash:"+hash+"  -------  flag:"+flag+"-------progress:"+progress);
			}
		});
	}
	
	
	private void dealGetToken(String jsonStr) {
		// The whole response body is stored as the token, without any JSON parsing.
		upLoadToken = jsonStr;
	}
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Methods are matched case-insensitively; other methods are ignored, and true is returned
		// for every call.
		if ("AddMeeiting".equalsIgnoreCase(method))
			dealAddMeeiting(jsonStr);
		else if ("GetQiniuUploadToken".equalsIgnoreCase(method))
			dealGetToken(jsonStr);
		return true;
	}
	
	
}
