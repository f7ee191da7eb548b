// Stand-in for Umeng analytics (com.umeng.analytics), a service not rebuilt here: the calls this app makes, doing nothing.
package com.umeng.analytics;

import android.content.Context;

/** Page-time and event statistics; nothing is collected or sent. */
public class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
