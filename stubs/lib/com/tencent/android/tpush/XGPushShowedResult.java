// Stand-in for Tencent XG push (com.tencent.android.tpush), a service not rebuilt here: only the members this app calls.
package com.tencent.android.tpush;

/** A notification that was shown: its id, title, custom content and the activity it opens. */
public class XGPushShowedResult {
	private final long msgId;
	private final String title;
	private final String customContent;
	private final String activity;
	private final int notificationActionType;

	XGPushShowedResult(long msgId, String title, String customContent, String activity, int notificationActionType) {
		this.msgId = msgId;
		this.title = title;
		this.customContent = customContent;
		this.activity = activity;
		this.notificationActionType = notificationActionType;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getCustomContent() {
		return customContent;
	}

	public String getActivity() {
		return activity;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}
}
