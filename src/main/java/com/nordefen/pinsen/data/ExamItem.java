/*
 * Holds one exam question; its raw JSON options and a parsed OptItem list sit side by side, and
 * this class never copies one into the other.
 */
package com.nordefen.pinsen.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ExamItem {
	private Integer quest_id;//题号
	private String title;//题目
	private Integer quest_type;//题目类型
	private Integer max_value;
	private JSONArray options;
	/**
	 * Starts as an empty list, so getList returns null only after setList(null); getList hands out
	 * this same list, so callers can add to it in place.
	 */
	private List<OptItem> list=new ArrayList<OptItem>();
	public Integer getQuest_id() {
		return quest_id;
	}
	public void setQuest_id(Integer quest_id) {
		this.quest_id = quest_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getQuest_type() {
		return quest_type;
	}
	public void setQuest_type(Integer quest_type) {
		this.quest_type = quest_type;
	}
	public Integer getMax_value() {
		return max_value;
	}
	public void setMax_value(Integer max_value) {
		this.max_value = max_value;
	}
	public JSONArray getOptions() {
		return options;
	}
	public void setOptions(JSONArray options) {
		this.options = options;
	}
	public List<OptItem> getList() {
		return list;
	}
	public void setList(List<OptItem> list) {
		this.list = list;
	}
}
