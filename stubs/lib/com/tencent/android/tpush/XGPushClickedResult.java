// Stand-in for Tencent XG push (com.tencent.android.tpush), a service not rebuilt here: only the members this app calls.
package com.tencent.android.tpush;

/** A notification that was clicked (action type 0) or cleared (2), with its custom content. */
public class XGPushClickedResult {
	private final long msgId;
	private final String title;
	private final String customContent;
	private final long actionType;

	XGPushClickedResult(long msgId, String title, String customContent, long actionType) {
		this.msgId = msgId;
		this.title = title;
		this.customContent = customContent;
		this.actionType = actionType;
	}

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", customContent=" + customContent
				+ ", actionType=" + actionType + "]";
	}
}
