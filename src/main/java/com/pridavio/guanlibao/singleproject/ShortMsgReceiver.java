/*
 * Receives incoming SMS broadcasts, joins the bodies of all message parts into one text, extracts
 * a 4 to 6 digit code and passes it to a registered listener. A listener must be set with
 * setOnReceiveShortMsgListener; without one, the code is dropped. Broadcasts with any other action
 * are ignored, and a missing extras bundle gives an empty text, so the listener then receives an
 * empty string.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShortMsgReceiver extends BroadcastReceiver{
	
	private OnReceiveShortMsgListener onReceiveShortMsgListener;
	
	/**
	 * Standard action of the SMS-received broadcast.
	 */
	public static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	public void setOnReceiveShortMsgListener(OnReceiveShortMsgListener onReceiveShortMsgListener) {
		this.onReceiveShortMsgListener = onReceiveShortMsgListener;
	}

	/**
	 * 接收到短信后，就会自动调用本方法
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle= intent.getExtras();
        String strAction = intent.getAction();
        if(ACTION.equals(strAction)){
        	StringBuffer sb= new StringBuffer();
            if(bundle!= null){
                // A long SMS can arrive as several PDUs; each is decoded and the bodies are joined
                // in order, so a code split across parts is still found.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] messages= new SmsMessage[pdus.length];
                for(int i= 0;i < pdus.length; i++){
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                for(SmsMessage message: messages){
                    sb.append(message.getDisplayMessageBody());
                }
            }
            String str = sb.toString();
            String yzm = getYzm(str);
            if(onReceiveShortMsgListener != null) {
            	onReceiveShortMsgListener.onReceiveShortMsg(yzm);
            }
        }
	}
	
	/**
	 * Takes the first run of 4 to 6 digits standing alone, e.g. "Code 4821, valid 5 min" gives
	 * "4821". Returns an empty string when there is none.
	 */
	private String getYzm(String str) {
		 String regEx="(?<![0-9])[0-9]{4,6}(?![0-9])";   
		  Pattern p = Pattern.compile(regEx);   
		  Matcher m = p.matcher(str); 
		  return m.find() ? m.group() : "";
	}

	public static interface OnReceiveShortMsgListener {
		/**
		 * verifyCode holds the extracted digits, or an empty string when nothing matched.
		 */
		void onReceiveShortMsg(String verifyCode);
	}
}
