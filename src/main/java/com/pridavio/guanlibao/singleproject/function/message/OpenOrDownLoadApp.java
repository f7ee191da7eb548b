package com.pridavio.guanlibao.singleproject.function.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.bean.FBean;

import java.util.Locale;

/**
 * 用手机上的其他应用打开文件柜中的一个文件：按文件名的扩展名定出文件类型，把文件的下载地址交给能打开
 * 这种文件的应用；没有这样的应用时提示用户。
 */
public class OpenOrDownLoadApp {
	private Context context;
	private FBean bean;

	public OpenOrDownLoadApp(Context context, FBean bean) {
		this.context = context;
		this.bean = bean;
	}

	/**
	 * Opens the file (the first of its stored files) with an installed app that handles its type.
	 */
	public void begin() {
		String urls = Utils.createQiNiuDownLoadUrls(bean.getFileurl());
		if (TextUtils.isEmpty(urls)) {
			Tools.showToast("该文件没有可打开的内容", context);
			return;
		}
		String url = urls.split(",")[0];
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), mimeType(bean.getFilename()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
			Tools.showToast("没有可以打开该文件的应用，请先安装相应的应用", context);
			return;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Tools.showToast("没有可以打开该文件的应用，请先安装相应的应用", context);
		}
	}

	/**
	 * The MIME type of a file name's extension, e.g. "a.pdf" gives application/pdf. A name
	 * without a known extension is a picture: the file box stores the photos added to it.
	 */
	private static String mimeType(String filename) {
		if (filename != null) {
			int dot = filename.lastIndexOf('.');
			if (dot >= 0 && dot < filename.length() - 1) {
				String ext = filename.substring(dot + 1).toLowerCase(Locale.US);
				String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
				if (type != null) {
					return type;
				}
			}
		}
		return "image/*";
	}
}
