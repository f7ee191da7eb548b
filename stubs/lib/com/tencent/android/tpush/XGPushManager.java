// Stand-in for Tencent XG push (com.tencent.android.tpush), a service not rebuilt here: only the members this app calls.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/** Registration with the push service, which here only hands out a local device token. */
public class XGPushManager {
	private XGPushManager() {
	}

	/** Registers the device: it gets a token (kept for the process), read by XGPushConfig.getToken. */
	public static void registerPush(Context context) {
		synchronized (XGPushManager.class) {
			if (XGPushConfig.getToken(context).length() == 0) {
				XGPushConfig.setToken(UUID.randomUUID().toString().replace("-", ""));
			}
		}
	}

	/**
	 * The notification click that opened the activity: its intent carries the
	 * XGPushBaseReceiver.EXTRA_ values; null when it carries no custom content.
	 */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT)) {
			return null;
		}
		return XGPushBaseReceiver.clickedResult(intent);
	}
}
