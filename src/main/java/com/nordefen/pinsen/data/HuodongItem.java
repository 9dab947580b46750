/*
 * One activity entry. Only is_focus has a setter, so the focus flag can be changed on the held
 * object without reloading it.
 */
package com.nordefen.pinsen.data;

/**
 * 活动
 */
public class HuodongItem {
	private String id;//活动编号
	private String title;//标题
	private String act_ico;//图标
	private String wap_link;//页面地址
	private String is_focus;//是否关注
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getAct_ico() {
		return act_ico;
	}
	public String getWap_link() {
		return wap_link;
	}
	public String getIs_focus() {
		return is_focus;
	}
	public void setIs_focus(String is_focus) {
		this.is_focus = is_focus;
	}
}
