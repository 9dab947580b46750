/*
 * One branch in the contact book: id, type, name and staff count, all read-only strings.
 */
package com.nordefen.pinsen.data;

/**
 * 通讯录门店
 */
public class TxlItem {
	private String store_id;//门店编号
	private String type;//类型
	private String name;//门店名称
	private String employees;//人数
	public String getStore_id() {
		return store_id;
	}
	public String getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getEmployees() {
		return employees;
	}
}
