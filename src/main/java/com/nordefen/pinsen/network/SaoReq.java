/*
 * Wraps scan-related store calls: it looks up a scanned code and has two ways to add a sale, and
 * it parses list replies into BannerItem objects. Each request builds its parameters and passes
 * them to the inherited GetJson with a method name and the caller's Handler. getStatus is applied
 * to the reply string afterwards.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;

import com.nordefen.pinsen.data.BannerItem;
import com.nordefen.pinsen.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaoReq extends ConnectionUntil{
	/**
	 * Sao 请求
	 */
	
	//页面数据 
	public static void Get(Context pContext,String code, 
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("code",code));
		GetJson(pContext, "store.scan", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//页面数据 添加
	public static void Add(Context pContext,String id, 
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("drug_id",id));
		// Passes 2 to GetJson where the lookup passes 1, and sends only drug_id, with no user id.
		GetJson(pContext, "store.addsale", "", "", 2,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//页面数据 添加
	public static void Add2(Context pContext,String id,String code, 
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("course_id",id));
		vMap.add(new BasicNameValuePair("code",code));
		// Add2 sends the course_id together with the scanned code and the stored uid, while Add
		// sends the id alone.
		vMap.add(new BasicNameValuePair("uid",new UserInfo(pContext).getUid()));
		GetJson(pContext, "store.addsale2", "", "", 2,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//json 解析
	public static List<BannerItem> getStatus(Context pContext,String pJsonString){
		List<BannerItem> vinfo = new ArrayList<BannerItem>(); 
		// Returns an empty list for null or empty input, a non-zero state or null data; a JSON
		// error after some elements keeps the elements already added.
		if (pJsonString!=null&&pJsonString.length()>0) {
			try {
				JSONObject vDate = new JSONObject(pJsonString);
				int vStatus = vDate.getInt("state");
				
				
				if (vStatus == 0){
					if(!vDate.isNull("data")){
						// A "data" value that is not an array throws here, so the list comes back
						// empty.
						JSONArray vArray = vDate.getJSONArray("data");
						for (int i = 0; i < vArray.length(); i++) {
							BannerItem vItem = new BannerItem();
							vItem  = (BannerItem) Reflect(vArray.getJSONObject(i),
									BannerItem.class);
							vinfo.add(vItem);
						}
					}
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}  
		return vinfo;
	}
}
