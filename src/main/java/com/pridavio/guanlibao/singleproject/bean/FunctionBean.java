package com.pridavio.guanlibao.singleproject.bean;

/**
 * A tile of the function board: its title, icon, the screen key it opens and its waiting count.
 */
public class FunctionBean {
	private String title;
	private int resourceId;
	private String toActivity;
	private String waitcount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getToActivity() {
		return toActivity;
	}

	public void setToActivity(String toActivity) {
		this.toActivity = toActivity;
	}

	public String getWaitcount() {
		return waitcount;
	}

	public void setWaitcount(String waitcount) {
		this.waitcount = waitcount;
	}
}
