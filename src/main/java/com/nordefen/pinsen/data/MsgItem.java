/*
 * Read-only message or help entry holding title, body and update time as strings.
 */
package com.nordefen.pinsen.data;

/**
 * 消息、帮助
 */
public class MsgItem {
	private String title;//标题
	private String conent;//内容
	private String update_time;//时间
	public String getTitle() {
		return title;
	}
	public String getConent() {
		return conent;
	}
	public String getUpdate_time() {
		return update_time;
	}
}
