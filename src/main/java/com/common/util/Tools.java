/*
 * Static helpers for toasts, dialer and SMS intents, date text, resource bitmaps and search text.
 * The date methods all go through the private parse, which tries DATE_PATTERNS in order and keeps
 * the first strict match; unreadable or null text gives null, which callers turn into 0.
 */
package com.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具：提示、拨号、短信、日期比较等
 */
public class Tools {
	/** date texts the screens use, longest first */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日" };

	public static void showToast(String msg, Context context) {
		if (context == null || msg == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 拨打电话：opens the dialer with the number */
	public static void call(String phone, Context context) {
		// A null or blank number shows a toast instead of starting an intent.
		if (phone == null || phone.trim().length() == 0) {
			showToast("没有电话号码", context);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		// NEW_TASK lets callers pass a non-activity context, such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 发送短信：opens the messaging app with the number and text */
	public static void doSendSMSTo(Context context, String phone, String message) {
		if (phone == null || phone.trim().length() == 0) {
			showToast("没有电话号码", context);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone.trim()));
		intent.putExtra("sms_body", message == null ? "" : message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 日期字符串转毫秒，无法解析时为0 */
	public static long getStringtoDate(String time) {
		Date d = parse(time);
		// 0 marks unreadable text, so it can't be told apart from the epoch itself.
		return d == null ? 0 : d.getTime();
	}

	/** 日期字符串转毫秒，无法解析时为0 */
	public static long getStringtoTime(String time) {
		return getStringtoDate(time);
	}

	/**
	 * 比较两个日期：1 when date1 is later, -1 when earlier, 0 when equal or unreadable.
	 */
	public static int compare_date(String date1, String date2) {
		Date d1 = parse(date1);
		Date d2 = parse(date2);
		// An unreadable date also gives 0, the same as two equal dates.
		if (d1 == null || d2 == null) {
			return 0;
		}
		if (d1.getTime() > d2.getTime()) {
			return 1;
		} else if (d1.getTime() < d2.getTime()) {
			return -1;
		}
		return 0;
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		String t = time.trim();
		// parse(String) only needs a matching prefix, so the longest patterns go first:
		// "2016-01-01 08:30" fails "yyyy-MM-dd HH:mm:ss", then matches "yyyy-MM-dd HH:mm" and
		// keeps its time.
		for (String pattern : DATE_PATTERNS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				// Strict parsing rejects out-of-range fields such as month 13 rather than rolling
				// them over.
				sdf.setLenient(false);
				return sdf.parse(t);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/** 读取本地资源图片（省内存的方式） */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel instead of four and drops transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/** 搜索文字：去掉空白字符 */
	public static String replaceString(String str) {
		if (str == null) {
			return "";
		}
		// Strips every whitespace character, e.g. " 北京 市" gives "北京市".
		return str.replaceAll("\\s", "");
	}
}
