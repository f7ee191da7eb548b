/*
 * Uploads a private copy of the path list one file at a time on a daemon thread, using the manager
 * from QinNiuFileUtils, and posts exactly one result per file to the listener through the
 * main-thread handler. A stored file reports its response hash, or the key when the hash is empty,
 * with progress 1.0. Any failure reports an empty hash, 0 and FLAG_FAIL.
 */
package com.common.qiniu;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 七牛上传：uploads local files one after another on a background thread with the token the
 * server gave (GetQiniuUploadToken), and reports each file to the listener on the UI thread.
 */
public class QiNiuUpLoadTaskManager {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void startAsyncTask(final QinNiuFileUtils.OnFileOperatorCompleteListener listener,
			ArrayList<String> paths, String token) {
		final ArrayList<String> files = paths == null ? new ArrayList<String>()
				: new ArrayList<String>(paths);
		final String upToken = token == null ? "" : token.trim();
		Thread t = new Thread("QiNiuUpLoad") {
			@Override
			public void run() {
				// An empty list still gets one failure report, with a null path.
				if (files.isEmpty()) {
					// nothing to send: still tell the caller, so its progress dialog closes
					report(listener, null, "", 0, QinNiuFileUtils.FLAG_FAIL);
					return;
				}
				UploadManager uploadManager;
				try {
					// If building the manager throws, every file is reported failed, so each still
					// gets its callback.
					uploadManager = QinNiuFileUtils.createUploadManager();
				} catch (Exception e) {
					e.printStackTrace();
					for (String path : files) {
						report(listener, path, "", 0, QinNiuFileUtils.FLAG_FAIL);
					}
					return;
				}
				for (String path : files) {
					String hash = "";
					try {
						ResponseInfo info = uploadManager.syncPut(new File(path), null, upToken, null);
						JSONObject resp = info == null ? null : info.response;
						// Only an OK reply with a response body counts as stored.
						if (info != null && info.isOK() && resp != null) {
							hash = resp.optString("hash", "");
							if (hash.length() == 0) {
								hash = resp.optString("key", "");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (hash.length() > 0) {
						report(listener, path, hash, 1.0, QinNiuFileUtils.FLAG_SUCCESS);
					} else {
						report(listener, path, "", 0, QinNiuFileUtils.FLAG_FAIL);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void report(final QinNiuFileUtils.OnFileOperatorCompleteListener listener,
			final String path, final String hash, final double progress, final String flag) {
		if (listener == null) {
			return;
		}
		// Posts from one handler run in order, so callbacks follow file order.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFileOperatorComplete(path, hash, progress, flag);
			}
		});
	}
}
