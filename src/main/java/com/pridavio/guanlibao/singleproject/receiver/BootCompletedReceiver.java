/*
 * Broadcast receiver whose onReceive body is empty, so each delivered broadcast is ignored.
 */
package com.pridavio.guanlibao.singleproject.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
