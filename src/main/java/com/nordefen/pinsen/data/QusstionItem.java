/*
 * One quick-answer question. The options stay a raw JSONArray rather than typed items, and daan
 * holds the right option's position as a string, so callers convert it before comparing.
 */
package com.nordefen.pinsen.data;

import org.json.JSONArray;

/**
 * 抢答题
 */
public class QusstionItem {
	private String id;//题目编号
	private String title;//题目
	private String timedesc;//时间说明
	private String daan;//正确答案序号
	private JSONArray daanlist;//选项
	private String score;//答对积分
	private String status;//1 已抢答
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getTimedesc() {
		return timedesc;
	}
	public String getDaan() {
		return daan;
	}
	public JSONArray getDaanlist() {
		return daanlist;
	}
	public String getScore() {
		return score;
	}
	public String getStatus() {
		return status;
	}
}
