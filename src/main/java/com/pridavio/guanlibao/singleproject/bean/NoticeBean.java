/*
 * Holds one notice's id, title, body, time, read flag and creator id as text, all set at once by
 * the constructor.
 */
package com.pridavio.guanlibao.singleproject.bean;

/**
 * A notice of GetCmpNotice.
 */
public class NoticeBean {
	private String noticeid;
	private String title;
	private String content;
	private String createtime;
	/**
	 * "0" while unread.
	 */
	private String isread;
	private String creatorid;

	/**
	 * All six parameters are strings, so callers must keep this order; swapping title and content,
	 * for example, compiles and silently shows the body as the title.
	 */
	public NoticeBean(String noticeid, String title, String content, String createtime,
			String isread, String creatorid) {
		this.noticeid = noticeid;
		this.title = title;
		this.content = content;
		this.createtime = createtime;
		this.isread = isread;
		this.creatorid = creatorid;
	}

	public String getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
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

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getIsRead() {
		return isread;
	}

	public void setIsRead(String isread) {
		this.isread = isread;
	}

	/**
	 * Despite the name, getCreator and setCreator work on creatorid, the creator's id, not a
	 * display name.
	 */
	public String getCreator() {
		return creatorid;
	}

	public void setCreator(String creatorid) {
		this.creatorid = creatorid;
	}
}
