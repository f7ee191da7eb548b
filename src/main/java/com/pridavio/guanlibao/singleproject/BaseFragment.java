/*
 * Fragment counterpart of the base screen: it sends form requests to a fixed endpoint and passes
 * each reply to the abstract onRecvData. onCreate builds the dialog helpers from the host
 * activity, and onStart fills any helper that is still null; showDlgObj, used for network and
 * reply errors, is created only there. sendData closes any open progress dialog before showing a
 * new one, then starts the async task. Replies that arrive after the fragment is detached are
 * dropped, and the rest are handled on the UI thread.
 */
package com.pridavio.guanlibao.singleproject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.common.http.HttpTaskManager;
import com.common.http.onDataRecvListener;
import com.common.qiniu.QiNiuUpLoadTaskManager;
import com.common.qiniu.QinNiuFileUtils;
import com.common.util.Logs;
import com.common.util.NewShowDlgAction;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.view.NewProcessDlgAction;
import com.jdsoft.global.LogGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.simple.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
	private static final String sMsgConnectErr = "连接服务器失败";
	private static final String sMsgSendErr = "发送数据失败";
	private static final String sMsgRecvErr = "接收数据失败";
	private static final String sMsgUnknown = "服务器正在维护中";
	private static final String sMsgSending ="正在请求数据，请等待......";
	private static final String sImgUploading = "正在上传图片，请等待......";
	public HttpTaskManager httpMngObj = new HttpTaskManager();// 网络请求工具
	public QiNiuUpLoadTaskManager qiNiuTaskManager = new QiNiuUpLoadTaskManager();
	public HashMap<String, String> uploadHashs = new HashMap<String, String>(); // 从服务器获取的七牛上传成功后的Hash
	public String upLoadToken;    // 获取之后的上传Token
	public EventBus mEventBus;
	public NewShowDlgAction showDlgAction;
	protected NewProcessDlgAction processObj = null;// 进度条
	protected NewShowDlgAction showDlgObj = null;  // 弹出框

	private NewProcessDlgAction.onProcessDialogListener oPDLsner = new NewProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			httpMngObj.cancelAsyncTask();
		}
	};
	@Override
	public void onStart() {
		// Runs on every start but creates only the missing helpers; it is the one place showDlgObj
		// is built.
		initResource(getActivity());
		
		super.onStart();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDlgAction = new NewShowDlgAction(getActivity());
		processObj = new NewProcessDlgAction(getActivity());
		uploadHashs.clear();
		upLoadToken = "";
		mEventBus = EventBus.getDefault();
		// Registers the host activity, not the fragment, on the default EventBus; onDestroy
		// unregisters the same activity.
		mEventBus.register(getActivity());
	}
	private boolean checkNetwork() {
	// An exception during the check is swallowed and leaves flag true, so the request goes ahead.
	boolean flag = true;
	try{
		if (!Utils.isNetWorkConnect(getActivity())) {
			String sError = getString(R.string.network_unavailable);
			showDlgObj.showAlertDialog(sError);
			flag = false;
		}
	}catch (Exception e) {
	}	
		return flag;
	}
	/**
	 * Creates each helper only if it is null, so repeated onStart calls keep the existing dialogs.
	 */
	public void initResource(Context ct) {
		if (processObj == null) {
			processObj = new NewProcessDlgAction(ct);
		}
		if (showDlgObj == null) {
			showDlgObj = new NewShowDlgAction(ct);
		}
	}
	protected void sendData(HashMap<String, String> params, String method,String sendWay) {
		if (!checkNetwork())
			return;

		if (params != null) {
			// 显示并发控制
			processObj.dismiss();
			// Closing first means a second request replaces the open dialog instead of stacking a
			// new one on top of it.
			processObj.showDialog(sMsgSending, oPDLsner);
			showReqLogs(params);
			// sendWay is a single string here, while the activity version takes varargs.
			httpMngObj.startAsyncTask("https://api.example:7080/app/API/interface.aspx", params, oDRLsner, method,sendWay);
		}
	}
	// 打印输入日志
	private void showReqLogs(HashMap<String, String> params) {
		 Iterator<String> iterator = params.keySet().iterator();
		 StringBuffer paramBuf = new StringBuffer();
        while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                paramBuf.append(key+"="+value);
                paramBuf.append("\n");
        }
        Logs.p(paramBuf.toString());
	}

	// 打印结果日志
	private void showRespLogs(String res) {
        Logs.p(res);
	}
	protected void sendDataNoBlock(HashMap<String, String> params,
			String method, String sendWay) {
		if (!checkNetwork())
			return;
		if (params != null) {
			// Logs the request but shows no dialog; the reply handler may still call dismiss on
			// processObj.
			showReqLogs(params);
			httpMngObj.startAsyncTask(
					"https://api.example:7080/app/API/interface.aspx", params, oDRLsner, method, sendWay);
		}
	}
	public void qiNiuUpLoadFiles(ArrayList<String> paths,String token,final QinNiuFileUtils.OnFileOperatorCompleteListener listener) {
		// Shows the upload dialog without a cancel listener, so cancelling it does not stop the
		// HTTP task.
		processObj.showDialog(sImgUploading, null);
		qiNiuTaskManager.startAsyncTask(listener, paths, token);
	}
	public void getUploadToken(String buckteName) {
		HashMap<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("op", "GetQiniuUploadToken");
		dataParams.put("type", Utils.getBuckteId(buckteName));
		dataParams.put("userid", MyApplication.getInstance().getUserid());
		dataParams.put("companycode", MyApplication.getInstance().getCompanycode());
		// The reply reaches onRecvData with Method "GetQiniuUploadToken".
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
	/**
	 * GetForm的数据到达后，父对象的数据处理
	 * @param strRecv
	 * @param Method  操作的标识码
	 * @return 是否让进度条dismess
	 */
	public abstract boolean onRecvData(String strRecv, String Method);

	/**
	 * 请求网络出错后，子对象的数据处理
	 * 
	 * @param sMsg
	 * @param nReqType
	 */
	protected boolean onError(String sMsg, int nReqType) {
		// Returns true by default; a subclass overrides it to react to a failed request.
		return true;
	}
	private onDataRecvListener oDRLsner = new onDataRecvListener() {
		@Override
		public void onDataRecv(final int iResult, final String strRecv,
				final String Method) {
			final Activity activity = getActivity();
			// When detached, the reply is dropped without closing the progress dialog or calling
			// onRecvData.
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				public void run() {
					onDataRecvJsonAction(iResult, strRecv, Method);
				}
			});
		}
	};
	// 处理接收到的JSON数据或者回调
	private void onDataRecvJsonAction(final int iResult, final String strRecv,
			final String Method) {
		// Uses the same code mapping as the activity version, but the response is not logged and
		// the dismiss call is not wrapped in a try block.
		String sMsg = sMsgUnknown;
		boolean bShowError = false;
		boolean bDismissProcess = true; // 返回true，说明让进度对话框dismess

		// 3：接收成功，0：连接失败，1：发送失败，2：接收失败
		if (iResult == 3) {

			if (strRecv != null) {
				try {
					if (!TextUtils.isEmpty(strRecv)) {
						// A false return keeps the progress dialog open, and an exception here
						// leads to the receive-error alert.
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
			processObj.dismiss();
		}

		// 显示消息框
		if (bShowError && sMsg != null) {

			// The alert goes through showDlgObj, which onStart created, rather than through
			// showDlgAction.
			showDlgObj.showAlertDialog(sMsg);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		// Uses the activity returned at destroy time, which must be the same instance that
		// onCreate registered.
		mEventBus.unregister(getActivity());
		super.onDestroy();
	}
	//方便的弹出提示信息Toast
	protected void showToast(String msg) {
		// Shows a short toast centred on the screen instead of at the default position.
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		/**
		 * 设置toast显示的位置
		 */
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
