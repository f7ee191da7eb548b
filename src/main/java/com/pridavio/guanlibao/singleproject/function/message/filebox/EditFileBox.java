/*
 * An Android screen for editing an existing file-box entry: its name, type, memo, readers and
 * pictures. On first start the fields come from the launch extras; after recreation they come from
 * the saved state. The saved state also carries the picture lists and the upload hashes. New
 * photos from the camera or the gallery are added to the grid at once and uploaded to Qiniu, and
 * each successful upload's hash is stored in uploadHashs under its local path. Uploads use
 * whatever upLoadToken holds at that moment, and the GetQiniuUploadToken reply sets it. Saving
 * posts an EditCmpFile request whose fileurl joins the new hashes with the kept ones, and
 * onRecvData routes that reply.
 */
package com.pridavio.guanlibao.singleproject.function.message.filebox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ExpandAndDisplayGridViewAdapter;
import com.pridavio.guanlibao.singleproject.listeners.OnDeletePicListener;
import com.pridavio.guanlibao.singleproject.manage.SelectMembersActivity1;
import com.pridavio.guanlibao.singleproject.view.AddMeetingGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class EditFileBox extends BaseActivity {
	protected static final String TAG = "EditFileBox";
	private LinearLayout returnbutton;// 返回按钮
	@ViewInject(R.id.gridView)
	private AddMeetingGridView gridView;
	private TextView new_button;
	@ViewInject(R.id.tv_file_name)
	private TextView tv_file_name;// 文件夹名称
	@ViewInject(R.id.tv_type)
	private TextView tv_type;//文件夹类型
	@ViewInject(R.id.tv_context)
	private EditText tv_context;// 文本备注
	@ViewInject(R.id.tv_person)
	private TextView tv_person;// 参与人
	@ViewInject(R.id.lin_person)
	private LinearLayout lin_person;
	// 图片控制的Adapter
	private ExpandAndDisplayGridViewAdapter expandAndDisplayGridViewAdapter;

	// 图片及缩略图集合
	private ArrayList<String> picsthumbList = new ArrayList<String>();
	/**
	 * Full-size entries, kept parallel to picsthumbList by index; both lists are handed to the
	 * grid adapter, and new local photos go into both.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	// 要编辑的Id
	private String fileid = "";
	private String memo = "";
	private String isall = "";
	private String employeeid = "";
	private String employeename = "";
	private String createtime = "";
	/**
	 * Read only from the launch extras and not put into the saved state, so after recreation the
	 * grid's pictures come from the saved picList instead.
	 */
	private String downloadurl = "";
	private String filetype = "";
	private String filename = "";
	/**
	 * Comma-separated hashes of the pictures the file already had; deletions trim it and EditFile
	 * appends it after the new hashes.
	 */
	private String fileurl = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Taken from the views rather than the fields, so text typed since loading survives
		// recreation.
		memo = tv_context.getText().toString();
		filename = tv_file_name.getText().toString();
		outState.putString("fileid", fileid);
		outState.putString("memo", memo);
		outState.putString("isall", isall);
		outState.putString("employeeid", employeeid);
		outState.putString("employeename", employeename);
		outState.putString("createtime", createtime);
		outState.putString("filetype", filetype);
		outState.putString("filename", filename);
		outState.putString("fileurl", fileurl);
		outState.putString("memberIds", memberIds);
		outState.putString("memberNames", memberNames);
		outState.putStringArrayList("picList", picList);
		outState.putStringArrayList("picsthumbList", picsthumbList);
		outState.putString("upLoadToken", upLoadToken);
		// Stored as a Serializable; onCreate casts it back to HashMap<String, String>.
		outState.putSerializable("uploadHashs", uploadHashs);
		// The camera can return after this activity was recreated, and onActivityResult needs this
		// name to find the photo it wrote.
		outState.putSerializable("localTempImageFileName",
				localTempImageFileName);
		super.onSaveInstanceState(outState);

	}
	
	private String memberIds = "";
	private String memberNames = "";
	/**
	 * Request code for camera capture, matched against requestCode in onActivityResult; PHOTOH
	 * below is the gallery's.
	 */
	public static final int PHOTOHRAPH = 4;// 拍照
	public static final int PHOTOH = 5;// 本地照片
	/**
	 * Passed to the adapter's setImgCount as the picture limit for the grid.
	 */
	private static final int FILEBOX_MOST_PIC_COUNT = 8;

	/**
	 * Opens the member picker with the current selection and isall; its answer is handled by
	 * resultCode in onActivityResult, not by request code 10001.
	 */
	@OnClick(R.id.lin_person)
	public void selectPerson(View view) {
					Intent intent = new Intent(EditFileBox.this, SelectMembersActivity1.class);
					Bundle bundle = new Bundle();
					//当前参与者人员id
					bundle.putBoolean("flag", false);
					
					bundle.putString("memberIds", memberIds);
					bundle.putString("memberNames", memberNames);
					
					bundle.putString("isall", isall);
					intent.putExtras(bundle);
					startActivityForResult(intent, 10001);
	}
	@ViewInject(R.id.ll_filebox_type)
	private LinearLayout ll_filebox_type;
	
	/**
	 * Each button sets both the visible label and the filetype code, using the same 0 to 3 mapping
	 * that onCreate reads back; only code 3 hides the reader row.
	 */
	@OnClick(R.id.ll_filebox_type)
	public void selectType(View view) {
				final MyAlertDialog builder = new MyAlertDialog(EditFileBox.this, R.style.MyDialogStyle);
				 View textEntryView = LayoutInflater.from(EditFileBox.this).inflate(R.layout.add_fee_type, null);
				 
				 builder.setContentView(textEntryView);
				 builder.show();
				 builder.setCanceledOnTouchOutside(true);//点击外部windows消失
				 
				 Button btn_cancle = (Button) textEntryView.findViewById(R.id.btn_cancle);
				 btn_cancle.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						builder.cancel();
					}
				});
				 Button btn_qiye = (Button) textEntryView.findViewById(R.id.btn_qiye);
				 btn_qiye.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						tv_type.setText("企业介绍");
						filetype = "1";
						lin_person.setVisibility(View.VISIBLE);
						builder.cancel();
					}
				});
				 Button btn_guizhang = (Button) textEntryView.findViewById(R.id.btn_guizhang);
				 btn_guizhang.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						tv_type.setText("规章制度");
						filetype = "0";
						lin_person.setVisibility(View.VISIBLE);
						builder.cancel();
					}
				});
				 Button btn_xiaoshou = (Button) textEntryView.findViewById(R.id.btn_xiaoshou);
				 btn_xiaoshou.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						tv_type.setText("销售资料 ");
						filetype = "2";
						lin_person.setVisibility(View.VISIBLE);
						builder.cancel();
					}
				});
				 Button btn_baomigui = (Button) textEntryView.findViewById(R.id.btn_baomigui);
				 btn_baomigui.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						tv_type.setText("保密柜");
						filetype = "3";
						lin_person.setVisibility(View.GONE);
						builder.cancel();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_filebox);
		ViewUtils.inject(this);
		// Saved state takes priority over the intent, so edits made before recreation are not
		// replaced by the launch values.
		if (savedInstanceState != null) {
			fileid = savedInstanceState.getString("fileid");
			memo = savedInstanceState.getString("memo");
			isall = savedInstanceState.getString("isall");
			employeeid = savedInstanceState.getString("employeeid");
			employeename =savedInstanceState.getString("employeename");
			createtime = savedInstanceState.getString("createtime");
			filetype = savedInstanceState.getString("filetype");
			filename = savedInstanceState.getString("filename");
			fileurl = savedInstanceState.getString("fileurl");
			memberIds = savedInstanceState.getString("memberIds");
			memberNames = savedInstanceState.getString("memberNames");
			upLoadToken = savedInstanceState.getString("upLoadToken");
			picList = savedInstanceState.getStringArrayList("picList");
			picsthumbList= savedInstanceState.getStringArrayList("picsthumbList");
			uploadHashs = (HashMap<String, String>) savedInstanceState
					.getSerializable("uploadHashs");
			localTempImageFileName = savedInstanceState
					.getString("localTempImageFileName");
		} else {
			Bundle bundle  = getIntent().getExtras();
			fileid =  bundle.getString("fileid");
			memo =  bundle.getString("memo");
			isall =  bundle.getString("isall");
			employeeid =  bundle.getString("employeeid");
			employeename =  bundle.getString("employeename");
			createtime =  bundle.getString("createtime");
			downloadurl =  bundle.getString("downloadurl");
			filetype =  bundle.getString("filetype");
			filename =  bundle.getString("filename");
			fileurl =  bundle.getString("fileurl");
			// The caller passes the reader list under readers and readersname; the rest of the
			// class calls them memberIds and memberNames.
			memberIds =  bundle.getString("readers");
			memberNames =  bundle.getString("readersname");
		}
		// 获取七牛上传令牌
		getUploadToken("filesbox");
		expandAndDisplayGridViewAdapter = new ExpandAndDisplayGridViewAdapter(
				this, new OnDeletePicListener() {
					@Override
					public void onDeletePic(String imgPath, int position) {
						//删除图片时移除对应的七牛哈希记录
						uploadHashs
								.remove(imgPath);
						// The file's own pictures come first in the grid, in fileurl's order, so
						// one of them deleted leaves fileurl as well.
						if (!TextUtils.isEmpty(fileurl) && position < fileurl.split(",").length) {
							// Example: fileurl "a,b,c" and position 1 gives "a,c"; a newly added
							// photo at position 3 fails the length check (3 is not less than 3)
							// and leaves fileurl unchanged.
							ArrayList<String> hashes = new ArrayList<String>(Arrays.asList(fileurl.split(",")));
							hashes.remove(position);
							fileurl = TextUtils.join(",", hashes);
						}
					}
				});
		expandAndDisplayGridViewAdapter.setImgCount(FILEBOX_MOST_PIC_COUNT);// 控制图片数量
		returnbutton = (LinearLayout) findViewById(R.id.returnbutton);
		returnbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_file_name.setText(filename);
		// A filetype outside 0 to 3 leaves tv_type and the reader row as the layout defines them.
		if ("0".equalsIgnoreCase(filetype) )
		{
			tv_type.setText("规章制度");
		} else if ("1".equalsIgnoreCase(filetype) )
		{
			tv_type.setText("企业介绍");
		} else if ("2".equalsIgnoreCase(filetype) )
		{
			tv_type.setText("销售资料");
		} else if ("3".equalsIgnoreCase(filetype) )
		{
			tv_type.setText("保密柜");
			lin_person.setVisibility(View.GONE);
		} 
		tv_context.setText(memo);
		//只读和读写者
		if ("1".equals(isall)) {
			tv_person.setText("全体");
		}else {
			tv_person.setText(memberNames);
		}
	
		new_button = (TextView) findViewById(R.id.new_button);
		new_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditFile();
			}
		});
		
		// Both helpers derive comma-separated URL lists from the same downloadurl, and split here
		// gives two lists that match index for index.
		String pics = Utils.createQiNiuDownLoadUrls(downloadurl);// 七牛文件服务器下载链接
		String pics_thumb = Utils.createQiNiuDownLoadThumbUrls(downloadurl);
		if(!TextUtils.isEmpty(pics_thumb)){
			String[] tmps_thumb = pics_thumb.split(",");
			for (String pic_thumb : tmps_thumb) {
				picsthumbList.add(pic_thumb);
			}
		}
		if (!TextUtils.isEmpty(pics)) {
			String[] tmps = pics.split(",");
			for (String pic : tmps) {
				picList.add(pic);
			}

		}
		expandAndDisplayGridViewAdapter.setMlist(picList);
		expandAndDisplayGridViewAdapter.setmThumbList(picsthumbList);
		gridView.setAdapter(expandAndDisplayGridViewAdapter);
		expandAndDisplayGridViewAdapter.notifyDataSetChanged();
	}
	/**
	 * Example: uploadHashs holding one successful upload "h1" and fileurl "a,c" give fileurl
	 * "h1,a,c". Only uploads whose callback reported flag "1" are included, because only those
	 * enter uploadHashs.
	 */
	protected void EditFile() {
		String filePaths = Utils.getQiNiuUpLoadedHashes(uploadHashs);// 图片
		if(!"".equals(fileurl)){
			 filePaths = filePaths+","+fileurl;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "EditCmpFile");
		params.put("fileid", fileid);
		// Name and memo are read from the views at send time, not from the fields.
		params.put("filename", tv_file_name.getText().toString());
		params.put("filetype", filetype);
		params.put("memo", tv_context.getText().toString());
		params.put("fileurl", filePaths);
		params.put("isall", isall);
		params.put("readarr", memberIds);
		sendData(params, "EditCmpFile", "post");
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the photo file is missing or empty, the method returns here, so the member-picker
		// branches and super are skipped for this call.
		if (requestCode == PHOTOHRAPH) {
			File f = new File(CameraUtils.FILE_PIC_SCREENSHOT,
					localTempImageFileName);
			// 拍照文件存在且不为空时才处理
			if (f.exists() && f.length() > 0) {

				String fileName = localTempImageFileName;// 照片名称

				// 先对原图片进行压缩
				CameraUtils.compressImgFile(fileName);

				// 七牛上传
				ArrayList<String> mArrayList = new ArrayList<String>();
				if (!TextUtils.isEmpty(f.getAbsolutePath()))
				{
					mArrayList.add(f.getAbsolutePath());
				}
				qiNiuUpLoadMeetingPics(mArrayList, upLoadToken);
				if (mArrayList != null && mArrayList.size() > 0) {

					// The local path goes into both lists so the new photo shows in the grid
					// before its upload finishes.
					picList.addAll(mArrayList);// 添加到大图list中
					picsthumbList.addAll(mArrayList);// 添加到缩略图list中
				}
				expandAndDisplayGridViewAdapter.setMlist(picList);
				expandAndDisplayGridViewAdapter.setmThumbList(picsthumbList);
				gridView.setAdapter(expandAndDisplayGridViewAdapter);
				expandAndDisplayGridViewAdapter.notifyDataSetChanged();
			} else {
				return;
			}
		}
		
		// The gallery returns its chosen paths under the imagelists extra.
		if (requestCode == PHOTOH && data != null)
		{// 本地照片取图片，七牛上传
			Bundle bundle = new Bundle();
			bundle = data.getExtras();
			ArrayList<String> mArrayList = new ArrayList<String>();
			mArrayList.addAll(bundle.getStringArrayList("imagelists"));
			qiNiuUpLoadMeetingPics(mArrayList, upLoadToken);// 七牛上传
			if (mArrayList != null && mArrayList.size() > 0)
			{
				picList.addAll(mArrayList);// 添加到大图list中
				picsthumbList.addAll(mArrayList);// 添加到缩略图list中
			}
			 expandAndDisplayGridViewAdapter.setMlist(picList);
			expandAndDisplayGridViewAdapter.setmThumbList(picsthumbList);
			gridView.setAdapter(expandAndDisplayGridViewAdapter);
			expandAndDisplayGridViewAdapter.notifyDataSetChanged();
		}
		// The member results are checked by resultCode alone, whatever request started them.
		if (resultCode == SelectMembersActivity1.RESULT_MEMBERS && data != null) {
			Intent intent = data;
			memberIds = intent.getStringExtra("memberIds");
			memberNames = intent.getStringExtra("memberNames");
			isall = "0";
			tv_person.setText(memberNames);
		}
		// memberIds is cleared even when the returned isall is not "1"; the label changes only for
		// "1".
		if (resultCode ==SelectMembersActivity1.RESULT_ALL && data != null) {
			Intent intent = data;
			isall = intent.getStringExtra("isall");
			if ("1".equals(isall)) {
				tv_person.setText("全体");
			}
			memberIds = "";
		}
		// No data is needed here; readers become none and the label shows 无.
		if (resultCode == SelectMembersActivity1.RESULT_NONE) {
			isall = "0";
			memberIds = "";
			tv_person.setText("无");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将图片上传到七牛，上传成功后记录对应的哈希
	 * 
	 * @param paths
	 * @param token
	 */
	private void qiNiuUpLoadMeetingPics(final ArrayList<String> paths, String token) {
		// A one-element array lets the anonymous listener count completions, since a captured
		// local variable cannot be reassigned.
		final int[] doneCount = {0};
		qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {

			@Override
			public void onFileOperatorComplete(String filePath,
					String hash, double progress, String flag) {
				// Runs once per file, so the progress dialog is dismissed after the last file
				// finishes.
				doneCount[0]++;
				if (doneCount[0] >= paths.size()) {
					processObj.dismiss();
				}
				// Only callbacks with flag "1" store a hash. The key is the local path, which is
				// what onDeletePic removes and what EditFile collects from.
				if ("1".equalsIgnoreCase(flag)) {
					uploadHashs
							.put(filePath, hash);
				}
				Logs.p("filePath:" + filePath + "----hash:" + hash + "  -------  flag:"
						+ flag + "-------progress:" + progress);
			}
		});
	}
	/**
	 * 处理上传令牌的返回串
	 * 
	 * @param token
	 */
	private void dealGetToken(String token) {
		// The reply string is stored as the token as it stands, with no JSON parsing.
		upLoadToken = token;

	}

	
	@Override
	public boolean onRecvData(String jsonStr, String method)
	{
		// Replies are routed by request name without regard to case, and the method returns true
		// for every name.
		if ("GetQiniuUploadToken".equalsIgnoreCase(method))
		{
			dealGetToken(jsonStr);
		} else if ("EditCmpFile".equalsIgnoreCase(method))
		{
			dealEditCmpFile(jsonStr);
		} 

		return true;
	}

	
	/**
	 * 处理编辑文件的返回json串
	 * 
	 * @param data
	 */
	private void dealEditCmpFile(String data)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(data);
			String status = Utils.getValue(jsonObject, "status");
			if (!"0".equals(status))
			{
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(EditFileBox.this,
						Utils.getValue(jsonObject, "result"), Toast.LENGTH_SHORT)
						.show();

			}else if ("0".equals(status)) {
				Tools.showToast(Utils.getValue(jsonObject, "result"), EditFileBox.this);
				Intent i = new Intent(EditFileBox.this, FileBoxFragment.class);
				startActivity(i);
				finish();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
