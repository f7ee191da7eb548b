package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device-level settings that outlive a logout, such as the push token the login sends to the
 * server. Kept in their own preferences file, apart from the "guanlibao" file that logout clears.
 */
public class Preferences {
	private static final String PREFS_NAME = "device_prefs";
	private static final String KEY_TOKEN = "push_token";// 推送设备token

	private static Preferences instance;
	private final SharedPreferences prefs;

	private Preferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The first call binds the store to the application context; later calls return the same
	 * instance and do not touch the context they are given.
	 */
	public static synchronized Preferences getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new Preferences(app != null ? app : context);
		}
		return instance;
	}

	/** 推送token，未注册时为空串 */
	public String getToken() {
		return prefs.getString(KEY_TOKEN, "");
	}

	public void setToken(String token) {
		prefs.edit().putString(KEY_TOKEN, token == null ? "" : token).commit();
	}
}
