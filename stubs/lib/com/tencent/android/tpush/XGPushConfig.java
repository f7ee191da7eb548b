// Stand-in for Tencent XG push (com.tencent.android.tpush), a service not rebuilt here: only the members this app calls.
package com.tencent.android.tpush;

import android.content.Context;

/** Push settings and the token the last registration got. */
public class XGPushConfig {
	private static volatile String token = "";

	private XGPushConfig() {
	}

	public static void enableDebug(Context context, boolean debug) {
	}

	/** The device token, "" before XGPushManager.registerPush. */
	public static String getToken(Context context) {
		return token;
	}

	static void setToken(String t) {
		token = t;
	}
}
