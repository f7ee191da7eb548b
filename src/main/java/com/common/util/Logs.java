package com.common.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logs {
	private static final String TAG = "guanlibao";

	/**
	 * Prints a message; an exception is printed with its stack trace.
	 */
	public static void p(Object o) {
		if (o instanceof Throwable) {
			Log.e(TAG, String.valueOf(o), (Throwable) o);
		} else {
			Log.d(TAG, String.valueOf(o));
		}
	}
}
