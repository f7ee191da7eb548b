// Stand-in for Tencent XG push (com.tencent.android.tpush), a service not rebuilt here: only the members this app calls.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands a push broadcast to the subclass's callbacks. ACTION_PUSH_MESSAGE carries a text message;
 * ACTION_FEEDBACK carries a result whose kind is the EXTRA_TYPE extra (one of the TYPE_ values),
 * with the other EXTRA_ values as its fields.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_TAG_NAME = "tagName";
	public static final String EXTRA_MSG_ID = "msgId";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "customContent";
	public static final String EXTRA_ACTIVITY = "activity";
	public static final String EXTRA_ACTION_TYPE = "actionType";
	public static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notificationActionType";

	public static final String TYPE_REGISTER = "register";
	public static final String TYPE_UNREGISTER = "unregister";
	public static final String TYPE_SET_TAG = "setTag";
	public static final String TYPE_DELETE_TAG = "deleteTag";
	public static final String TYPE_CLICKED = "clicked";
	public static final String TYPE_SHOWED = "showed";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
			return;
		}
		if (!ACTION_FEEDBACK.equals(action)) {
			return;
		}
		String type = intent.getStringExtra(EXTRA_TYPE);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		String tagName = intent.getStringExtra(EXTRA_TAG_NAME);
		if (TYPE_REGISTER.equals(type)) {
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
		} else if (TYPE_UNREGISTER.equals(type)) {
			onUnregisterResult(context, errorCode);
		} else if (TYPE_SET_TAG.equals(type)) {
			onSetTagResult(context, errorCode, tagName);
		} else if (TYPE_DELETE_TAG.equals(type)) {
			onDeleteTagResult(context, errorCode, tagName);
		} else if (TYPE_CLICKED.equals(type)) {
			onNotifactionClickedResult(context, clickedResult(intent));
		} else if (TYPE_SHOWED.equals(type)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(intent.getLongExtra(EXTRA_MSG_ID, 0),
					intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT),
					intent.getStringExtra(EXTRA_ACTIVITY), intent.getIntExtra(EXTRA_NOTIFICATION_ACTION_TYPE, 0)));
		}
	}

	static XGPushClickedResult clickedResult(Intent intent) {
		return new XGPushClickedResult(intent.getLongExtra(EXTRA_MSG_ID, 0), intent.getStringExtra(EXTRA_TITLE),
				intent.getStringExtra(EXTRA_CUSTOM_CONTENT), intent.getLongExtra(EXTRA_ACTION_TYPE, 0));
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
