// Stand-in for the jdsoft helper library (com.jdsoft), not served by any registry: only the members this app calls.
package com.jdsoft.global;

import android.util.Log;

/** The app's debug log. */
public class LogGlobal {
	private static final String TAG = "LogGlobal";

	private LogGlobal() {
	}

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/** Logs under the simple name of the calling class. */
	public static void logClass(String msg) {
		String tag = TAG;
		StackTraceElement[] st = new Throwable().getStackTrace();
		if (st.length > 1) {
			String cls = st[1].getClassName();
			tag = cls.substring(cls.lastIndexOf('.') + 1);
		}
		Log.d(tag, String.valueOf(msg));
	}
}
