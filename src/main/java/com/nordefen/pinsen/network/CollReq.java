/*
 * Follow and unfollow send the same three parameters and differ only in the method name and the
 * number passed to GetJson.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;

import com.nordefen.pinsen.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 关注、取消关注（type："1" 课程，"2" 活动）
 */
public class CollReq extends ConnectionUntil {
	/**
	 * 关注
	 */
	public static void coll(Context pContext, String id, String type,
			boolean pIsShowDialog, Handler pHandler) {
		GetJson(pContext, "user.addfocus", "", "", 8, getMap(pContext, id, type), pIsShowDialog,
				"0", false, pHandler);
	}

	/**
	 * 取消关注
	 */
	public static void uncoll(Context pContext, String id, String type,
			boolean pIsShowDialog, Handler pHandler) {
		GetJson(pContext, "user.delfocus", "", "", 7, getMap(pContext, id, type), pIsShowDialog,
				"0", false, pHandler);
	}

	/**
	 * Adds id and type as given and the uid from a fresh UserInfo on each call rather than a
	 * cached value.
	 */
	private static List<BasicNameValuePair> getMap(Context pContext, String id, String type) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("id", id));
		vMap.add(new BasicNameValuePair("type", type));
		vMap.add(new BasicNameValuePair("uid", new UserInfo(pContext).getUid()));
		return vMap;
	}
}
