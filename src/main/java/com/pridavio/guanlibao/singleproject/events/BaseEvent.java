package com.pridavio.guanlibao.singleproject.events;

import java.util.HashMap;

/**
 * Event posted on the EventBus with one of the EventCode tags: a flag and/or a map of values.
 */
public class BaseEvent {
	private String flag;
	private HashMap<String, String> data;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public HashMap<String, String> getData() {
		return data;
	}

	public void setData(HashMap<String, String> data) {
		this.data = data;
	}
}
