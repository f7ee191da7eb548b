/*
 * Plain data holder for one shown notification: each field is read and written only through its
 * getter and setter pair, with no checks or conversion, so whatever a caller stores is returned
 * unchanged.
 */
package com.pridavio.guanlibao.singleproject;

/**
 * A push notification that was shown: a row of DBHelper's notification table.
 */
public class XGNotification {
	private Long msg_id;
	private String title;
	private String content;
	private String activity;
	/**
	 * Boxed, so a notification stored without an action type reads back as null, and unboxing it
	 * to int would throw.
	 */
	private Integer notificationActionType;
	/**
	 * Local time the notification was shown, yyyy-MM-dd HH:mm:ss.
	 */
	private String update_time;

	public Long getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(Long msg_id) {
		this.msg_id = msg_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public Integer getNotificationActionType() {
		return notificationActionType;
	}

	public void setNotificationActionType(Integer notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
