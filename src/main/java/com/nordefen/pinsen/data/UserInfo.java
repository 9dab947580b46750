/*
 * Stores a user's profile fields as separate entries in a PreferencesHelper, so values outlive
 * this object; nothing is cached here, and each getter reads through the helper while each setter
 * writes through it.
 */
package com.nordefen.pinsen.data;

import android.content.Context;

import com.nordefen.pinsen.until.PreferencesHelper;

public class UserInfo {
	PreferencesHelper mHelper;
	/**
	 * These strings are the storage keys, not the values; renaming a key such as subbrabch_name
	 * would leave earlier stored values unreachable.
	 */
	private String gold="gold";
	private String uid="uid";
	private String subbranch_id="subbranch_id";
	private String pass="pass";
	private String head="head";
	private String job="job";
	private String truename="truename";
	private String phone="phone";
	private String sex="sex";
	private String subbrabch_name="subbrabch_name";
	private String score="score";
	/**
	 * Each instance builds its own helper from the given Context.
	 */
	public UserInfo(Context pContext) {
		mHelper = new PreferencesHelper(pContext);
	}
	public String getHead() {
		return mHelper.getValue(head);
	}
	public void setHead(String head) {
		// The parameter shadows the key field, so this.head is the key and head is the new value;
		// dropping "this." would use the value as its own key.
		mHelper.setValue(this.head, head);
	}
	public String getJob() {
		return mHelper.getValue(job);
	}
	public void setJob(String job) {
		mHelper.setValue(this.job, job);
	}
	public String getTruename() {
		return mHelper.getValue(truename);
	}
	public void setTruename(String truename) {
		mHelper.setValue(this.truename, truename);
	}
	public String getPhone() {
		return mHelper.getValue(phone);
	}
	public void setPhone(String phone) {
		mHelper.setValue(this.phone, phone);
	}
	public String getSex() {
		return mHelper.getValue(sex);
	}
	public void setSex(String sex) {
		mHelper.setValue(this.sex, sex);
	}
	public String getSubbrabch_name() {
		return mHelper.getValue(subbrabch_name);
	}
	public void setSubbrabch_name(String subbrabch_name) {
		mHelper.setValue(this.subbrabch_name, subbrabch_name);
	}
	public String getUid() {
		return mHelper.getValue(uid);
	}
	public void setUid(String uid) {
		mHelper.setValue(this.uid, uid);
	}
	public String getSubbranch_id() {
		return mHelper.getValue(subbranch_id);
	}
	public void setSubbranch_id(String subbranch_id) {
		mHelper.setValue(this.subbranch_id, subbranch_id);
	}
	public String getGold() {
		return mHelper.getValue(gold);
	}
	public void setGold(String gold) {
		mHelper.setValue(this.gold, gold);
	}
	public String getScore() {
		return mHelper.getValue(score);
	}
	public void setScore(String score) {
		mHelper.setValue(this.score, score);
	}

	/**
	 * Delegates wholly to clearHelper; no key is cleared here one by one.
	 */
	public void clear() {
		mHelper.clearHelper();
	}
	public String getPass() {
		return mHelper.getValue(pass);
	}
	public void setPass(String pass) {
		mHelper.setValue(this.pass, pass);
	}
}
