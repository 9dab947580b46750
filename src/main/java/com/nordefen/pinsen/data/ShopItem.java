/*
 * Gift or exchange record that includes the recipient's name, phone and address; it is
 * Serializable, so the whole object can travel inside an Intent extra or a Bundle.
 */
package com.nordefen.pinsen.data;

import java.io.Serializable;

/**
 * 礼品、兑换记录
 */
public class ShopItem implements Serializable {
	/**
	 * Fixed version id, so the serialized form stays readable as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//编号
	private String name;//名称
	private String type;//类型 1 积分，其他 金币
	private String score;//价格
	private String order_ico;//图片
	private String consignee;//收件人
	private String consignee_phone;//联系电话
	private String consignee_addr;//收货地址
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public String getScore() {
		return score;
	}
	public String getOrder_ico() {
		return order_ico;
	}
	public String getConsignee() {
		return consignee;
	}
	public String getConsignee_phone() {
		return consignee_phone;
	}
	public String getConsignee_addr() {
		return consignee_addr;
	}
}
