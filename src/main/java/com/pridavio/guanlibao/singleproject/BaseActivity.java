/*
 * Base screen that subclasses extend to send form requests to one fixed server endpoint and to
 * receive each reply through the abstract onRecvData. sendData or sendDataNoBlock checks
 * connectivity and then starts an async HTTP task whose callback, oDRLsner, moves handling onto
 * the UI thread. onDataRecvJsonAction then maps the result code either to onRecvData or to an
 * alert, and it closes the progress dialog unless the subclass returns false. onCreate builds the
 * dialog helpers and registers the command-message receiver, and onResume registers the exit
 * receiver once; onDestroy unregisters both receivers and the EventBus subscription.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.common.http.HttpTaskManager;
import com.common.http.onDataRecvListener;
import com.common.qiniu.QiNiuUpLoadTaskManager;
import com.common.qiniu.QinNiuFileUtils;
import com.common.util.LinearLayoutContain;
import com.common.util.Logs;
import com.common.util.NewShowDlgAction;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.view.NewProcessDlgAction;
import com.jdsoft.global.LogGlobal;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.simple.eventbus.EventBus;

public abstract class BaseActivity extends FragmentActivity {
	ExitBroadcaseReceiver exitReceiver;
	private static final String sMsgConnectErr = "连接服务器失败";
	private static final String sMsgSendErr = "发送数据失败";
	private static final String sMsgRecvErr = "接收数据失败";
	private static final String sMsgUnknown = "服务器正在维护中";
	private static final String sMsgSending = "正在请求数据，请等待......";
	private static final String sImgUploading = "正在上传图片，请等待......";
	public NewShowDlgAction showDlgAction;
	public QiNiuUpLoadTaskManager qiNiuTaskManager = new QiNiuUpLoadTaskManager();
	protected MyApplication application;
	public HttpTaskManager httpMngObj = new HttpTaskManager();
	/**
	 * Static, so every instance shares one camera temp path; it is saved in onSaveInstanceState
	 * and read back in onCreate, so the path survives when the activity is recreated.
	 */
	public static String localTempImageFileName = "";// 拍照时临时图片文件的存放路径
	public HashMap<String, String> uploadHashs = new HashMap<String, String>();
	public String upLoadToken;
	public  EventBus mEventBus;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("localTempImageFileName", localTempImageFileName);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayoutContain.init(this);
		// Registered here and unregistered in onDestroy, so the subscription lasts for the
		// activity's lifetime.
		EventBus.getDefault().register(this);
		mEventBus = EventBus.getDefault();
		showDlgAction = new NewShowDlgAction(this);
		// sendData, qiNiuUpLoadFiles and the reply handler call processObj without a null check,
		// so it must be created before any request is sent.
		processObj = new NewProcessDlgAction(this);
		uploadHashs.clear();
		upLoadToken = "";
		// Only a sender holding the app's own signature permission reaches this receiver.
		registerReceiver(cmdMsgReceiver,new IntentFilter("com.hzxuanma.guanlibao.cmd.msg"),
				"com.pridavio.guanlibao.singleproject.permission.CMD_MSG", null);//注册消息接收广播
		// A bundle exists only on recreation; on a fresh start the static path keeps whatever
		// value it already had.
		if (savedInstanceState != null) {
			localTempImageFileName = savedInstanceState
					.getString("localTempImageFileName");
		}
		application = (MyApplication) getApplication();
	}
//	---------------------------七牛上传文件函数--------------------------// 
	public void qiNiuUpLoadFiles(ArrayList<String> paths,String token,final QinNiuFileUtils.OnFileOperatorCompleteListener listener) {
		// Passes no cancel listener, unlike sendData, so this dialog is not tied to
		// httpMngObj.cancelAsyncTask.
		processObj.showDialog(sImgUploading, null);
		qiNiuTaskManager.startAsyncTask(listener, paths, token);
	}
	/**
	 * The token comes back through onRecvData with Method "GetQiniuUploadToken", so a subclass
	 * tells the reply apart by that string.
	 */
	public void getUploadToken(String buckteName) {
		HashMap<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("op", "GetQiniuUploadToken");
		dataParams.put("type", Utils.getBuckteId(buckteName));
		dataParams.put("userid", MyApplication.getInstance().getUserid());
		dataParams.put("companycode", MyApplication.getInstance().getCompanycode());
		sendData(dataParams, "GetQiniuUploadToken", "get");

	}
	public void getQiniuDownloadUrl(String hash, String buckteName) {
		HashMap<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("op", "GetQiniuDownloadUrl");
		dataParams.put("type", Utils.getBuckteId(buckteName));
		dataParams.put("userid", MyApplication.getInstance().getUserid());
		dataParams.put("companycode", MyApplication.getInstance().getCompanycode());
		dataParams.put("filename", hash);
		sendData(dataParams, "GetQiniuDownloadUrl", "get");

	}
	// 发送数据的，通过Post,Get方式发送 ,并显示进度条。
	protected void sendData(HashMap<String, String> params, String method,
			String... sendWay) {
		// When offline the method returns after a toast, so no callback fires and onRecvData never
		// sees this request.
		if (!checkNetwork())
			return;
		if (params != null) {
			processObj.showDialog(sMsgSending, oPDLsner);
			showReqLogs(params);
			// The method string is passed back unchanged through onDataRecv to onRecvData, and it
			// is the only key a subclass has for matching a reply to its request.
			httpMngObj.startAsyncTask(
					"https://api.example:7080/app/API/interface.aspx", params, oDRLsner, method,
					sendWay);
		}
	}

	// 打印输入日志
	private void showReqLogs(HashMap<String, String> params) {
		// Writes one key=value pair per line; the order follows HashMap iteration, not insertion.
		Iterator<String> iterator = params.keySet().iterator();
		StringBuffer paramBuf = new StringBuffer();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = params.get(key);
			paramBuf.append(key + "=" + value);
			paramBuf.append("\n");
		}
		Logs.p(paramBuf.toString());
	}

	// 打印结果日志
	private void showRespLogs(String res) {
		Logs.p(res);
	}

	// 发送数据的，通过Post,Get方式发送 ，不显示进度条。
	protected void sendDataNoBlock(HashMap<String, String> params,
			String method, String... sendWay) {

		if (!checkNetwork())
			return;
		if (params != null) {
			// Shows no dialog and logs nothing, but the reply handler still calls
			// processObj.dismiss when the subclass returns true.
			httpMngObj.startAsyncTask("https://api.example:7080/app/API/interface.aspx", params,
					oDRLsner, method, sendWay);
		}
	}

	private boolean checkNetwork() {
		if (!Utils.isNetWorkConnect(BaseActivity.this)) {
			String sError = getString(R.string.network_unavailable);
			Tools.showToast(sError, BaseActivity.this);
			return false;
		}
		return true;
	}

	// ------------------------------------------------------------//
	/**
	 * GetForm的数据到达后，父对象的数据处理
	 * 
	 * @param strRecv
	 * @param Method
	 * @return 是否让进度条dismess
	 */
	public abstract boolean onRecvData(String strRecv, String Method);

	// ------------------------------------------------------------//

	private class ExitBroadcaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes first, then unregisters itself and clears the field, so onDestroy does not
			// unregister the same receiver a second time.
			finish();
			if (exitReceiver != null) {
				unregisterReceiver(exitReceiver);
				exitReceiver = null;
			}

		}

	}
	private BroadcastReceiver cmdMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A "tip" type does nothing, "alert" shows a dialog, and any other type is ignored; in
			// every case the broadcast is aborted, which for an ordered broadcast stops delivery
			// to lower-priority receivers.
			if ("com.hzxuanma.guanlibao.cmd.msg".equalsIgnoreCase(action)) {
				String title = intent.getStringExtra("title");
				String type = intent.getStringExtra("type");
				String content = intent.getStringExtra("content");
				if ("tip".equalsIgnoreCase(type)) {

				} else if ("alert".equalsIgnoreCase(type)) {
					showDlgAction.showAlertDialogIKown(title, content);
				}
				abortBroadcast();
			}
		}
	};
	@Override
	protected void onResume() {
		// 只注册一次，避免每次onResume都泄漏一个接收器
		if (exitReceiver == null) {
			exitReceiver = new ExitBroadcaseReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.wqy.exit");
			registerReceiver(exitReceiver, filter);
		}
		
		// Paired with MobclickAgent.onPause in onPause, so session time is counted only while the
		// screen is in front.
		MobclickAgent.onResume(this);// 统计时长
		super.onResume();
	}
	/**
	 * Public with a View parameter, so a layout's onClick attribute can bind to it.
	 */
	public void back(View view) {
		finish();
	}
	@Override
	protected void onDestroy() {
		if (exitReceiver != null) {
			unregisterReceiver(exitReceiver);
			exitReceiver = null;
		}
		if (cmdMsgReceiver != null) {
			unregisterReceiver(cmdMsgReceiver);
			cmdMsgReceiver = null;
		}
		EventBus.getDefault().unregister(this);
		if (mEventBus != null) {
			mEventBus = null;
		}
		super.onDestroy();
	}
	// //--------------------处理网络来的回调数据---------------------//
	// 数据到来后调用此回调函数
	private onDataRecvListener oDRLsner = new onDataRecvListener() {
		@Override
		public void onDataRecv(final int iResult, final String strRecv,
				final String Method) {
			// Wherever the HTTP callback runs, the handling is posted to the UI thread, so
			// onRecvData and the dialogs always run on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onDataRecvJsonAction(iResult, strRecv, Method);
				}
			});
		}
	};

	protected View getView() {
		// Returns the first child of the content frame, which is the root of the layout passed to
		// setContentView.
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	// //---------------处理网络来的回调数据 完成---------------------//
	// //--------------------对话框机制---------------------//
	protected NewProcessDlgAction processObj = null;
	private NewProcessDlgAction.onProcessDialogListener oPDLsner = new NewProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the progress dialog cancels the HTTP task that httpMngObj is currently
			// running.
			httpMngObj.cancelAsyncTask();
		}
	};

	// 处理接收到的JSON数据或者回调
	private void onDataRecvJsonAction(final int iResult, final String strRecv,
			final String Method) {
		// Example: code 3 with "{...}" passes the text to onRecvData, and a false return keeps the
		// dialog open; code 3 with "" shows an error; code 3 with null closes the dialog without a
		// message; an unlisted code such as 5 also closes it silently.
		String sMsg = sMsgUnknown;
		boolean bShowError = false;
		boolean bDismissProcess = true; // 返回true，说明让进度对话框dismess

		// 3：接收成功，0：连接失败，1：发送失败，2：接收失败
		if (iResult == 3) {

			if (strRecv != null) {
				try {
					if (!TextUtils.isEmpty(strRecv)) {
						showRespLogs(strRecv);
						// If onRecvData throws, the exception is caught below, the receive-error
						// alert is shown, and bDismissProcess stays true.
						bDismissProcess = onRecvData(strRecv, Method);
					} else {
						sMsg = "数据获取失败...";
						bShowError = true;
						bDismissProcess = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogGlobal.logClass(e.toString());
					sMsg = sMsgRecvErr;
					bShowError = true;
				}
			}
		} else if (iResult == 0) {
			sMsg = sMsgConnectErr;
			bShowError = true;
		} else if (iResult == 1) {
			sMsg = sMsgSendErr;
			bShowError = true;
		} else if (iResult == 2) {
			sMsg = sMsgRecvErr;
			bShowError = true;
		}

		// 关闭对话框
		if (bDismissProcess) {
			try {
				// Any exception from dismiss is printed and swallowed, so the error alert below is
				// still shown.
				processObj.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 显示消息框
		if (bShowError && sMsg != null) {
			showDlgAction.showAlertDialog(sMsg);
		
		}
	}

	// //--------------------统计时长---------------------//
	@Override
	protected void onPause() {
		super.onPause();
		// super.onPause runs before the analytics call here, while in onResume the analytics call
		// runs before super.
		MobclickAgent.onPause(this);
	}
}
