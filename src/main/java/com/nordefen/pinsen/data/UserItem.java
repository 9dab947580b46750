/*
 * One staff member. Lists show truename, while nickname is the chat account: YaoqingActivity
 * compares it with group members and passes it to addUsersToGroup.
 */
package com.nordefen.pinsen.data;

/**
 * 门店人员
 */
public class UserItem {
	private String uid;//用户编号
	private String nickname;//聊天用户名
	private String truename;//姓名
	private String head;//头像
	private String sex;//性别
	private String phone;//电话
	private String job;//职位
	private String subbrabch_name;//门店名称
	public String getUid() {
		return uid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getTruename() {
		return truename;
	}
	public String getHead() {
		return head;
	}
	public String getSex() {
		return sex;
	}
	public String getPhone() {
		return phone;
	}
	public String getJob() {
		return job;
	}
	public String getSubbrabch_name() {
		return subbrabch_name;
	}
}
