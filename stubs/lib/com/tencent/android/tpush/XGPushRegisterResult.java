// Stand-in for Tencent XG push (com.tencent.android.tpush), a service not rebuilt here: only the members this app calls.
package com.tencent.android.tpush;

/** The outcome of a push registration: the device token. */
public class XGPushRegisterResult {
	private final String token;

	XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
