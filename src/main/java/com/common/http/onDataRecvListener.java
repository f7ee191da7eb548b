package com.common.http;

/**
 * Reply of a request started by HttpTaskManager.
 */
public interface onDataRecvListener {
	/**
	 * @param iResult 3：接收成功，0：连接失败，1：发送失败，2：接收失败
	 * @param strRecv the reply text (only for iResult 3)
	 * @param Method  the method name the request was started with
	 */
	void onDataRecv(int iResult, String strRecv, String Method);
}
