/*
 * Broadcast receiver that makes a given red-dot ImageView visible when an UPDATE_LISTVIEW
 * broadcast arrives whose msgType extra contains the message type passed to the constructor.
 */
package com.pridavio.guanlibao.singleproject.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

public class AttendaceReceiver extends BroadcastReceiver {
	
	private ImageView reddot = null;
	
	private String requiredMsgType = "";
	
	public AttendaceReceiver(ImageView reddot,String msgType) {
		this.reddot = reddot;
		this.requiredMsgType = msgType;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String msgType = intent.getStringExtra("msgType");
		
		// Comparing from the constant side means a null action just fails the test; an empty
		// requiredMsgType matches any msgType, since contains("") is true.
		if ("com.qq.xgdemo.activity.UPDATE_LISTVIEW".equalsIgnoreCase(action) && msgType.contains(requiredMsgType)) {
			//更新红点
			reddot.setVisibility(ImageView.VISIBLE);
		}	
	}

}
