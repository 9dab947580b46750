/*
 * One exam option: an id and its text, both read-only strings.
 */
package com.nordefen.pinsen.data;

/**
 * 考试选项
 */
public class OptItem {
	private String opt_id;//选项编号
	private String opt_name;//选项内容
	public String getOpt_id() {
		return opt_id;
	}
	public String getOpt_name() {
		return opt_name;
	}
}
