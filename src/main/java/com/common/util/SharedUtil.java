package com.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Shares the app's download link, with a picture, through the apps on the phone that take a
 * share (Android's share chooser).
 */
public class SharedUtil {
	private Activity activity;
	private String contentUrl = "";

	public SharedUtil(Activity activity) {
		this.activity = activity;
	}

	/** The link every share carries. Call before setShareContent. */
	public void configPlatforms(String contentUrl) {
		this.contentUrl = contentUrl == null ? "" : contentUrl;
	}

	/**
	 * Opens the share chooser with the text and link, and the drawable imageRes as the picture.
	 */
	public void setShareContent(int imageRes) {
		String text = "我在用这款项目管理软件管理工地，推荐给你：" + contentUrl;
		Uri image = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
				+ activity.getPackageName() + "/" + imageRes);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "推荐");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, image);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivity(Intent.createChooser(intent, "分享到"));
		} catch (Exception e) {
			Toast.makeText(activity, "没有可用于分享的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
