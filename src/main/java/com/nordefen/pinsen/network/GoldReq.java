/*
 * Requests the current user's gold and score history page by page and parses the replies into
 * GoldItem objects. GetGold and GetScore differ only in the API method name, and both tag the
 * reply with callback code 1. A handler serving both must therefore know which one it asked for.
 * Both send the stored uid as a form parameter rather than through GetJson's uid argument.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;

import com.nordefen.pinsen.data.GoldItem;
import com.nordefen.pinsen.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币、积分记录
 */
public class GoldReq extends ConnectionUntil {
	/**
	 * 金币记录
	 */
	public static void GetGold(Context pContext, int page,
			boolean pIsShowDialog, Handler pHandler) {
		GetJson(pContext, "user.goldlog", "", "", 1, getMap(pContext, page), pIsShowDialog,
				"0", false, pHandler);
	}

	/**
	 * 积分记录
	 */
	public static void GetScore(Context pContext, int page,
			boolean pIsShowDialog, Handler pHandler) {
		GetJson(pContext, "user.scorelog", "", "", 1, getMap(pContext, page), pIsShowDialog,
				"0", false, pHandler);
	}

	private static List<BasicNameValuePair> getMap(Context pContext, int page) {
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("uid", new UserInfo(pContext).getUid()));
		// For page 2 this sends uid, page=2 and page_size=10 (from Config.pagesize). Which number
		// the first page has is up to the caller.
		vMap.add(new BasicNameValuePair("page", page + ""));
		vMap.add(new BasicNameValuePair("page_size", Config.pagesize + ""));
		return vMap;
	}

	//json 解析
	public static List<GoldItem> getStatus(Context pContext, String pJsonString) {
		List<GoldItem> vinfo = new ArrayList<GoldItem>();
		if (pJsonString != null && pJsonString.length() > 0) {
			try {
				JSONObject vDate = new JSONObject(pJsonString);
				// Unlike getList, a non-zero state yields an empty list silently, with no toast.
				// An element that Reflect cannot build is added as null.
				if (vDate.getInt("state") == 0 && !vDate.isNull("data")) {
					JSONArray vArray = vDate.getJSONArray("data");
					for (int i = 0; i < vArray.length(); i++) {
						vinfo.add((GoldItem) Reflect(vArray.getJSONObject(i), GoldItem.class));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vinfo;
	}
}
