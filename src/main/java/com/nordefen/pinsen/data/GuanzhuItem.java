/*
 * Holds one followed item as plain strings, with getters and setters and no other logic.
 */
package com.nordefen.pinsen.data;

public class GuanzhuItem {
	/**
	 * Every field, including the id and focus_time, is a String, so any parsing, sorting by time
	 * or numeric comparison falls to the code that reads them.
	 */
	private String item_id;
	private String focus_time;
	private String item_title;
	private String course_type;
	private String item_ico;
	private String item_url;
	/**
	 * Fields start null, so a getter returns null for any value that was never set.
	 */
	private String focus_type;
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	public String getFocus_time() {
		return focus_time;
	}
	public void setFocus_time(String focus_time) {
		this.focus_time = focus_time;
	}
	public String getItem_title() {
		return item_title;
	}
	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}
	public String getCourse_type() {
		return course_type;
	}
	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}
	public String getItem_ico() {
		return item_ico;
	}
	public void setItem_ico(String item_ico) {
		this.item_ico = item_ico;
	}
	public String getItem_url() {
		return item_url;
	}
	public void setItem_url(String item_url) {
		this.item_url = item_url;
	}
	public String getFocus_type() {
		return focus_type;
	}
	public void setFocus_type(String focus_type) {
		this.focus_type = focus_type;
	}
	
}
