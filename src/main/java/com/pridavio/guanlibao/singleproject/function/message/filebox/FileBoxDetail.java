/*
 * Shows one file-box entry and lets the user edit, delete or transfer it. onCreate reads fileid
 * and the header texts from the launching intent, wires the buttons and asks the server for the
 * entry's detail. Each request goes out through sendData under a name, and onRecvData routes each
 * reply by that name to its deal handler. dealGetCmpFileDetail fills the memo, the image grid and
 * the fields that the edit button forwards, so those fields stay null until that reply has
 * arrived. Deleting the entry, or a transfer the server accepts, closes the screen.
 */
package com.pridavio.guanlibao.singleproject.function.message.filebox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.MyAlertDialog;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.DisplayIMGGridViewAdapter;
import com.pridavio.guanlibao.singleproject.view.ExpandGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FileBoxDetail extends BaseActivity {
	@ViewInject(R.id.text_photo)
	private TextView text_photo;
	@ViewInject(R.id.tv_subtitle)
	private TextView tv_subtitle;
	private ExpandGridView userGridview;
	private DisplayIMGGridViewAdapter displayIMGGridViewAdapter;
	MyApplication application;
	/**
	 * Thumbnail URLs parsed from downloadurl, handed to the grid adapter as its thumb list.
	 */
	private ArrayList<String> listpath = new ArrayList<String>();
	/**
	 * Full-size URLs parsed from the same downloadurl, handed to the grid adapter as its main
	 * list.
	 */
	private ArrayList<String> listbigpath = new ArrayList<String>();
	/**
	 * Starts as the intent's value and is replaced by the server's fileid once the detail reply is
	 * parsed; the transfer and delete requests send whatever value it holds then.
	 */
	private String fileid = "";
	private String memo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filebox_detail);
		ViewUtils.inject(FileBoxDetail.this);

		Intent i = getIntent();
		findViewById(R.id.returnbutton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FileBoxDetail.this.finish();
					}
				});
		application = (MyApplication) getApplication();
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with extras holding fileid, title, employeename and meetingdate.
		fileid = i.getExtras().getString("fileid");
		// dealGetCmpFileDetail writes to displayIMGGridViewAdapter, which is created a few lines
		// below, so the reply must be handled after onCreate has finished.
		GetCmpFileDatile();

		userGridview = (ExpandGridView) findViewById(R.id.gridview);
		displayIMGGridViewAdapter = new DisplayIMGGridViewAdapter(this);
		userGridview.setAdapter(displayIMGGridViewAdapter);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(i.getExtras().getString("title"));
		// String concatenation turns a missing extra into the text null; employeename "A" with no
		// meetingdate shows "A   null".
		tv_subtitle.setText(i.getExtras().getString("employeename") + "   "
				+ i.getExtras().getString("meetingdate"));

		findViewById(R.id.tv_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(FileBoxDetail.this,
								EditFileBox.class);
						// Copies every field loaded by dealGetCmpFileDetail; if the button is
						// tapped before that reply, all values except memo and fileid are passed
						// as null.
						Bundle b = new Bundle();
						b.putString("memo", memo);
						b.putString("fileid", fileid);
						b.putString("filename", filename);
						b.putString("employeeid", employeeid);
						b.putString("employeename", employeename);
						b.putString("downloadurl", downloadurl);
						b.putString("createtime", createtime);
						b.putString("filetype", filetype);
						b.putString("isall", isall);
						b.putString("fileurl", fileurl);
						b.putString("readers", readers);
						b.putString("readersname", readersname);
						intent.putExtras(b);
						startActivity(intent);
						// Closing here means that when EditFileBox finishes, the user goes back
						// past this screen rather than to it.
						finish();
					}
				});
		findViewById(R.id.tv_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DelCmpFile();
					}
				});
		findViewById(R.id.tv_transfer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reuses the add_fee_type layout as a picker: cancel only closes it, and
						// each of the four option buttons sends a transfer with its code and then
						// closes the dialog.
						final MyAlertDialog builder = new MyAlertDialog(
								FileBoxDetail.this, R.style.MyDialogStyle);
						View textEntryView = LayoutInflater.from(
								FileBoxDetail.this).inflate(
								R.layout.add_fee_type, null);
						builder.setContentView(textEntryView);
						builder.show();
						builder.setCanceledOnTouchOutside(true);
						Button btn_cancle = (Button) textEntryView
								.findViewById(R.id.btn_cancle);
						btn_cancle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.cancel();
							}
						});
						Button btn_qiye = (Button) textEntryView
								.findViewById(R.id.btn_qiye);
						btn_qiye.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each button sends its own type code: this one "1", then
								// "0", "2" and "3".
								TransferFile("1");
								builder.cancel();
							}
						});

						Button btn_guizhang = (Button) textEntryView
								.findViewById(R.id.btn_guizhang);
						btn_guizhang.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TransferFile("0");
								builder.cancel();
							}
						});

						Button btn_xiaoshou = (Button) textEntryView
								.findViewById(R.id.btn_xiaoshou);
						btn_xiaoshou.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TransferFile("2");
								builder.cancel();
							}
						});
						Button btn_baomigui = (Button) textEntryView
								.findViewById(R.id.btn_baomigui);
						btn_baomigui.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TransferFile("3");
								builder.cancel();
							}
						});
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Posts the transfer with the picked code as filetype; the reply reaches dealTransferFile
	 * through the transferCmpFile branch of onRecvData.
	 */
	private void TransferFile(String type) {
		HashMap params = new HashMap();
		params.put("op", "transferCmpFile");
		params.put("fileid", fileid);
		params.put("filetype", type);
		sendData(params, "transferCmpFile", "post");

	}

	/**
	 * Loads the detail by GET; the id key is spelled fileId here, while the transfer request uses
	 * fileid and the delete request uses id.
	 */
	private void GetCmpFileDatile() {
		HashMap params = new HashMap();
		params.put("op", "GetCmpFileDetail");
		params.put("companycode", application.getCompanycode());
		params.put("fileId", fileid);
		sendData(params, "GetCmpFileDetail", "get");
	}

	private void dealGetCmpFileDetail(String jsonStr) {
		try {
			// Status "0" means success; any other status shows the server's result text as a
			// toast. Malformed JSON or a missing status or result key lands in the catch, which
			// only prints the stack trace and leaves the screen unchanged.
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				JSONObject jsonObject2 = Utils.getObjectValue(jsonObject,
						"result");
				// Overwrites the fields that the edit button forwards; fileid also takes the
				// server's value for later delete and transfer requests.
				fileid = Utils.getValue(jsonObject2, "fileid");
				memo = Utils.getValue(jsonObject2, "memo");
				isall = Utils.getValue(jsonObject2, "isall");
				employeeid = Utils.getValue(jsonObject2, "employeeid");
				employeename = Utils.getValue(jsonObject2, "employeename");
				createtime = Utils.getValue(jsonObject2, "createtime");
				downloadurl = Utils.getValue(jsonObject2, "downloadurl");
				filetype = Utils.getValue(jsonObject2, "filetype");
				filename = Utils.getValue(jsonObject2, "filename");
				fileurl = Utils.getValue(jsonObject2, "fileurl");
				readers = Utils.getValue(jsonObject2, "readers");
				readersname = Utils.getValue(jsonObject2, "readersname");
				// The photo label is shown only when the entry has a download URL, and nothing in
				// this class hides it again.
				if (!TextUtils.isEmpty(downloadurl)) {
					text_photo.setVisibility(View.VISIBLE);
				}
				// Both helpers turn downloadurl into comma-separated URL strings, one for
				// full-size images and one for thumbnails; a thumb string "u1,u2", for example,
				// adds two entries to listpath.
				String pics = Utils.createQiNiuDownLoadUrls(downloadurl);
				String pics_thumb = Utils
						.createQiNiuDownLoadThumbUrls(downloadurl);
				if (!TextUtils.isEmpty(pics_thumb)) {
					String[] tmp = pics_thumb.split(",");
					for (String str : tmp) {
						listpath.add(str);
					}
				}
				if (!TextUtils.isEmpty(pics)) {
					String[] tmp = pics.split(",");

					for (String str : tmp) {
						listbigpath.add(str);
					}
				}
				// The adapter gets the full-size URLs as its main list and the thumbnails
				// separately, then the grid redraws.
				displayIMGGridViewAdapter.setMList(listbigpath);
				displayIMGGridViewAdapter.setThumblist(listpath);
				displayIMGGridViewAdapter.notifyDataSetChanged();
				TextView content = (TextView) findViewById(R.id.content);
				content.setText(memo);

			} else {
				Log.d("", "获取数据失败！" + "status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by fileid, sent under the key id; dealDelCmpFile handles the reply.
	 */
	void DelCmpFile() {
		HashMap params = new HashMap();
		params.put("op", "DelCmpFile");
		params.put("id", fileid);
		sendData(params, "DelCmpFile", "post");
	}

	/**
	 * On status "0" a fixed toast is shown and the screen closes, and other statuses toast the
	 * server's result text. In this handler a parse failure is logged through Logs.p and also
	 * reported to the user with a fixed toast.
	 */
	private void dealDelCmpFile(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				Toast.makeText(getApplicationContext(), "删除成功",
						Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				Log.d("", "获取数据失败！" + "status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Matches the name given to sendData, ignoring case; replies under any other name are
		// dropped.
		if ("DelCmpFile".equalsIgnoreCase(method)) {
			dealDelCmpFile(jsonStr);

		} else if ("GetCmpFileDetail".equalsIgnoreCase(method)) {
			dealGetCmpFileDetail(jsonStr);
		} else if ("transferCmpFile".equalsIgnoreCase(method)) {
			dealTransferFile(jsonStr);
		}
		return true;
	}

	/**
	 * On success the server's result text is toasted before the screen closes, so the user sees
	 * the server's message on both paths; parse failures are only printed.
	 */
	private void dealTransferFile(String data) {
		String status;
		try {
			JSONObject jsonObject = new JSONObject(data);
			status = jsonObject.getString("status");
			if ("0".equals(status)) {
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Log.d("", "获取数据失败！" + "status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These fields are filled only by dealGetCmpFileDetail.
	 */
	private String fileurl;
	private String createtime;
	private String filename;
	private String filetype;
	private String employeeid;
	private String employeename;
	private String isall;
	private String readers;
	private String readersname;
	private String downloadurl;
}
