/*
 * Base for tab screens that talk to the one server endpoint: sendData shows a cancellable progress
 * dialog and starts an HttpTaskManager task, whose callback is moved to the UI thread and passed
 * to onDataRecvJsonAction. That method turns the transfer result code into an alert or hands the
 * body to the subclass's onRecvData, whose return value decides whether the dialog is dismissed.
 * An exit receiver registered in onResume finishes the screen when the exit broadcast arrives, and
 * analytics are told of each resume and pause.
 */
package com.pridavio.guanlibao.singleproject;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.http.HttpTaskManager;
import com.common.http.onDataRecvListener;
import com.common.qiniu.QiNiuUpLoadTaskManager;
import com.common.util.LinearLayoutContain;
import com.common.util.NewShowDlgAction;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.view.NewProcessDlgAction;
import com.jdsoft.global.LogGlobal;
import com.jdsoft.os.view.ViewAction;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressWarnings("unused")
public abstract class TabBaseActivity extends TabActivity {
	
	private static final String sMsgUnknown = "服务器正在维护中";
	private static final String sMsgSending = "正在请求数据，请等待......";
	private static final String sMsgConnectErr = "连接服务器失败";
	private static final String sMsgSendErr = "发送数据失败";
	private static final String sMsgRecvErr = "接收数据失败";
	ExitBroadcaseReceiver exitReceiver;
	protected NewProcessDlgAction processObj = null;
	public NewShowDlgAction showDlgAction;
	public QiNiuUpLoadTaskManager qiNiuTaskManager=new QiNiuUpLoadTaskManager();
	public HttpTaskManager httpMngObj = new HttpTaskManager();
	/**
	 * Cancelling the progress dialog cancels the running HTTP task.
	 */
	private NewProcessDlgAction.onProcessDialogListener oPDLsner = new NewProcessDlgAction.onProcessDialogListener() {
		public void onCancelled() {
			httpMngObj.cancelAsyncTask();
		}
	};
	
	/**
	 * The HTTP callback may arrive off the UI thread, so handling is posted with runOnUiThread
	 * before any dialog is touched.
	 */
	private onDataRecvListener oDRLsner = new onDataRecvListener(){
		public void onDataRecv(final int iResult, final String strRecv, final String method)
    	{
    		runOnUiThread(new Runnable(){
    			public void run(){
    				onDataRecvJsonAction(iResult, strRecv, method);
    			}
    		});
    	}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayoutContain.init(this);
		showDlgAction = new NewShowDlgAction(this);
		processObj = new NewProcessDlgAction(this);
	}

	@Override
	protected void onResume() {
		// The null check registers the receiver only once across repeated resumes.
		if (exitReceiver == null) {
			exitReceiver = new ExitBroadcaseReceiver();
			IntentFilter filter = new IntentFilter("com.guanlibao.exit");
			registerReceiver(exitReceiver, filter);
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}

	private boolean checkNetwork() {
		boolean bRet = true;
		if (!Utils.isNetWorkConnect(this)) {
			String sError = getString(R.string.network_unavailable);
			ViewAction.showToast(this, sError);
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Nothing is sent when the network is down or params is null; in that case no dialog is shown
	 * and onRecvData is never called.
	 */
	protected void sendData(HashMap<String, String> params, String method, String way) {
		if (checkNetwork() && params != null) {
			processObj.showDialog(sMsgSending, oPDLsner);
			httpMngObj.startAsyncTask("https://server.example:7080/app/API/interface.aspx", params, oDRLsner, method, way);
		}
    }
	
	/**
	 * Same request without the progress dialog, so the user is not blocked while it runs.
	 */
	protected void sendDataNoBlock(HashMap<String, String> params, String method, String way) {
		if (checkNetwork() && params != null) {
			httpMngObj.startAsyncTask("https://server.example:7080/app/API/interface.aspx", params, oDRLsner, method, way);
		}
    }
	
	/**
	 * Result code 3 with a non-empty body goes to onRecvData; an exception there leaves the
	 * dismiss flag true and shows the receive error. Codes 0, 1 and 2 show connect, send or
	 * receive errors, and any other code only dismisses the dialog with no alert.
	 */
	private void onDataRecvJsonAction(int iResult, String strRecv, String method)
	{
		String sMsg = sMsgUnknown;
		boolean bDismissProcess = true;
		boolean bShowError = false;
		// 3: 接收成功, 0: 连接失败, 1: 发送失败, 2: 接收失败
		if(iResult == 3)
		{
			try
			{
				if(strRecv != null && !TextUtils.isEmpty(strRecv)){
	    	  		bDismissProcess = onRecvData(strRecv, method);
	    	  	}else{
	    	  		sMsg = "数据获取失败...";
	    	  		bShowError = true;
	    	    	bDismissProcess = true;
	    	  	}
	    		
			}
			catch(Exception e)
			{
				e.printStackTrace();
				LogGlobal.logClass(e.toString());
				bShowError = true;
				sMsg = sMsgRecvErr;
			}
		}
		else if(iResult == 0)
		{
			bShowError = true;
			sMsg = sMsgConnectErr;
		}
		else if(iResult == 1)
		{
			bShowError = true;
			sMsg = sMsgSendErr;
		}
		else if(iResult == 2)
		{
			bShowError = true;
			sMsg = sMsgRecvErr;
		}
		
		if(bDismissProcess)
		{
			processObj.dismiss();
		}
		if(bShowError && sMsg != null){
			showDlgAction.showAlertDialog(sMsg);
		}
	}
	
	/**
	 * Returns whether the progress dialog should be dismissed; returning false keeps it up, for
	 * example while a follow-up request runs.
	 */
	public abstract boolean onRecvData(String jsonStr, String method);
	 
	private class ExitBroadcaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver unregisters itself and clears the field so onDestroy does not
			// unregister it a second time.
			if (exitReceiver != null) {
				unregisterReceiver(exitReceiver);
				exitReceiver = null;
			}
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (exitReceiver != null) {
			unregisterReceiver(exitReceiver);
			exitReceiver = null;

		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	

}
