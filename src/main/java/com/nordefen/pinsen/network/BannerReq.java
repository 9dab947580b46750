/*
 * Builds the home banner request from a type and a position and sends it through the GetJson
 * inherited via SaoReq.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 首页广告，解析沿用 SaoReq.getStatus（BannerItem 列表）
 */
public class BannerReq extends SaoReq {
	/**
	 * 广告列表
	 */
	public static void Get(Context pContext, String type, String position,
			boolean pIsShowDialog, Handler pHandler) {
		// Both values are added as given, with no null or empty check.
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("type", type));
		vMap.add(new BasicNameValuePair("position", position));
		GetJson(pContext, "home.banner", "", "", 1, vMap, pIsShowDialog,
				"0", false, pHandler);
	}
}
