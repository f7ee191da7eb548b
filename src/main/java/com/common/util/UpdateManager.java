package com.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.common.http.HttpTaskManager;
import com.common.http.onDataRecvListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The update check and its dialogs: the offer of a new version, the download of its apk into the app's files,
 * with progress, and the offer to install it. A forced update cannot be put off: its dialogs
 * offer no "later", and leaving them closes the screen.
 */
public class UpdateManager {
	/** Where the newest apk is published; the host follows the system property app.server when set. */
	private static final String APK_URL = "https://www.app.example/download/singleproject.apk";
	/** The app's server, as the screens address it. */
	private static final String API_URL = "https://api.example:7080/app/API/interface.aspx";

	private final Context mContext;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Told when the user puts a non-forced update off (by button, cancel or a failed download). */
	private DialogInterface.OnClickListener onLaterListener;
	private ProgressDialog progressDialog;
	private volatile boolean cancelled;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Asks the server (CheckVersionForAndroid) whether a newer version is published; if so offers
	 * it: "立即更新" downloads it, "以后再说" hands the dialog to onDismiss (which closes it and goes
	 * on). Otherwise it says the app is up to date.
	 */
	public void checkUpdate(DialogInterface.OnClickListener onDismiss) {
		onLaterListener = onDismiss;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("op", "CheckVersionForAndroid");
		param.put("appcode", "GuanLiBao");
		param.put("appversion", Utils.getVersion(mContext));
		param.put("ispublish", "1");
		new HttpTaskManager().startAsyncTask(API_URL, param, new onDataRecvListener() {
			@Override
			public void onDataRecv(final int iResult, final String strRecv, String Method) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						dealCheckVersion(strRecv);
					}
				});
			}
		}, "CheckVersionForAndroid", "get");
	}

	/** A positive status means a newer version. */
	private void dealCheckVersion(String json) {
		String status = "";
		try {
			status = Utils.getValue(new JSONObject(json), "status");
		} catch (Exception e) {
			Logs.p(e);
		}
		if (status.matches("\\d+") && Integer.parseInt(status) > 0) {
			showNoticeDialog();
		} else if ("0".equals(status)) {
			Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "检查更新失败，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage("发现新版本，是否立即更新？");
		builder.setCancelable(false);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog(false);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				later(dialog);
			}
		});
		builder.show();
	}

	/**
	 * Downloads the new apk at once with a progress dialog, then offers to install it. force: the
	 * download cannot be cancelled, only the screen left ("退出").
	 */
	public void showDownloadDialog(final boolean force) {
		cancelled = false;
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在下载新版本");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, force ? "退出" : "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled = true;
						dialog.dismiss();
						if (force) {
							quit();
						} else {
							later(dialog);
						}
					}
				});
		progressDialog.show();
		final File apk = new File(new File(mContext.getFilesDir(), "update"), "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(HttpTaskManager.serverUrl(APK_URL), apk);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (cancelled) {
							return;
						}
						progressDialog.dismiss();
						if (ok) {
							showInstallDialog(apk, force);
						} else {
							showFailure(force);
						}
					}
				});
			}
		}, "UpdateManager").start();
	}

	private void showInstallDialog(final File apk, final boolean force) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("下载完成");
		builder.setMessage("新版本已下载完成，是否安装？");
		builder.setCancelable(false);
		builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				install(apk);
				if (force) {
					quit();
				}
			}
		});
		builder.setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (force) {
					dialog.dismiss();
					quit();
				} else {
					later(dialog);
				}
			}
		});
		builder.show();
	}

	private void showFailure(final boolean force) {
		if (!force) {
			Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
			later(progressDialog);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("下载失败");
		builder.setMessage("新版本下载失败，请检查网络后重试");
		builder.setCancelable(false);
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog(true);
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				quit();
			}
		});
		builder.show();
	}

	/** Hands the dialog to the caller's listener, or just closes it when there is none. */
	private void later(DialogInterface dialog) {
		if (onLaterListener != null) {
			onLaterListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		} else if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void quit() {
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	/** Opens the system installer on the downloaded apk. */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = CameraUtils.fileUri(mContext, apk);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "无法打开安装程序", Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			Logs.p(e);
			Toast.makeText(mContext, "无法打开安装程序", Toast.LENGTH_SHORT).show();
		}
	}

	/** Writes url into target (through a temporary file), reporting progress; false on failure or cancel. */
	private boolean download(String url, File target) {
		File dir = target.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File part = new File(dir, target.getName() + ".part");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			final long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				if (cancelled) {
					return false;
				}
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					final int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(percent);
							}
						});
					}
				}
			}
			out.close();
			out = null;
			if (done == 0 || (total > 0 && done != total)) {
				return false;
			}
			return (!target.exists() || target.delete()) && part.renameTo(target);
		} catch (Exception e) {
			Logs.p(e);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				Logs.p(e);
			}
			if (conn != null) {
				conn.disconnect();
			}
			part.delete();
		}
	}
}
