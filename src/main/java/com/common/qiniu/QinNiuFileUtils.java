package com.common.qiniu;

import com.common.http.HttpTaskManager;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.net.URI;

/**
 * 七牛文件操作：the completion callback of an upload and the upload manager the app uses.
 */
public class QinNiuFileUtils {
	/** flag of a file that was stored; its hash is handed back */
	public static final String FLAG_SUCCESS = "1";
	/** flag of a file that could not be stored */
	public static final String FLAG_FAIL = "0";

	/**
	 * Called once for every file handed to QiNiuUpLoadTaskManager, on the UI thread.
	 */
	public interface OnFileOperatorCompleteListener {
		/**
		 * @param filePath the local file
		 * @param hash     the stored file's hash (empty when it failed)
		 * @param progress 1.0 when the file was stored, 0 otherwise
		 * @param flag     "1" stored, "0" failed
		 */
		void onFileOperatorComplete(String filePath, String hash, double progress, String flag);
	}

	/**
	 * The Qiniu upload manager. When the "app.server" setting is set, uploads go to that server
	 * (the form upload is posted to its root "/"), and the SDK's statistics are not sent;
	 * unset, the SDK's own zone and hosts are used.
	 */
	public static UploadManager createUploadManager() {
		String server = System.getProperty(HttpTaskManager.SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0) {
			return new UploadManager();
		}
		URI uri = URI.create(server.trim());
		String host = uri.getHost();
		if (uri.getPort() > 0) {
			host = host + ":" + uri.getPort();
		}
		com.qiniu.android.collect.Config.isRecord = false;
		com.qiniu.android.collect.Config.isUpload = false;
		Configuration config = new Configuration.Builder()
				.zone(new FixedZone(new String[] { host }))
				.useHttps("https".equalsIgnoreCase(uri.getScheme()))
				.build();
		return new UploadManager(config);
	}
}
