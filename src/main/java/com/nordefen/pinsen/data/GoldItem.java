/*
 * Read-only gold or points entry; amount and time are strings, and only type is numeric.
 */
package com.nordefen.pinsen.data;

/**
 * 金币、积分记录
 */
public class GoldItem {
	private String desc;//说明
	private int type;//2 支出，其他 收入
	private String gold;//数量
	private String time;//时间
	public String getDesc() {
		return desc;
	}
	public int getType() {
		return type;
	}
	public String getGold() {
		return gold;
	}
	public String getTime() {
		return time;
	}
}
