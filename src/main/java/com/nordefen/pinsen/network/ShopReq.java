/*
 * Sends shop and gift-exchange requests and turns list replies into ShopItem objects. Request
 * methods put their fields into name-value pairs and hand them to the inherited GetJson with a
 * method name and the caller's Handler. getStatus parses the reply string afterwards, and only a
 * "state" of 0 with non-null data produces items.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;

import com.nordefen.pinsen.data.ShopItem;
import com.nordefen.pinsen.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopReq extends ConnectionUntil{
	/**
	 * Shop 请求
	 */
	
	//页面数据 
	public static void Get(Context pContext,int page,
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		// The shop listing sends only paging, with no uid or branch, and a fixed page size of 100.
		vMap.add(new BasicNameValuePair("page",page+""));
		vMap.add(new BasicNameValuePair("page_size","100"));
		GetJson(pContext, "user.shop", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//页面数据 兑换礼品
	public static void Getduihuan(Context pContext,String oid,String score,String gift_type,String pay_type,
			String consignee,String consignee_phone,String consignee_addr,
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		// Only uid comes from the stored user; every other exchange field is passed through from
		// the caller as given. This call passes 2 to GetJson, where the listings pass 1.
		vMap.add(new BasicNameValuePair("uid",new UserInfo(pContext).getUid()));
		vMap.add(new BasicNameValuePair("oid",oid));
		vMap.add(new BasicNameValuePair("score",score));
		vMap.add(new BasicNameValuePair("gift_type",gift_type));
		vMap.add(new BasicNameValuePair("pay_type",pay_type));
		vMap.add(new BasicNameValuePair("consignee",consignee));
		vMap.add(new BasicNameValuePair("consignee_phone",consignee_phone));
		vMap.add(new BasicNameValuePair("consignee_addr",consignee_addr));
		GetJson(pContext, "user.gift", "", "", 2,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//我的兑换 
	public static void getMyduihuan(Context pContext,int page, 
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("uid",new UserInfo(pContext).getUid()));
		vMap.add(new BasicNameValuePair("page",page+""));
		// Gift history pages by Config.pagesize, while the shop list fixes the size at 100.
		vMap.add(new BasicNameValuePair("page_size",Config.pagesize+""));
		
		GetJson(pContext, "user.gift_record", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//json 解析
	public static List<ShopItem> getStatus(Context pContext,String pJsonString){
		List<ShopItem> vinfo = new ArrayList<ShopItem>(); 
		// Null or empty input, a non-zero state or null data each give an empty list rather than
		// null.
		if (pJsonString!=null&&pJsonString.length()>0) {
			try {
				JSONObject vDate = new JSONObject(pJsonString);
				int vStatus = vDate.getInt("state");
				
				
				if (vStatus == 0){
					if(!vDate.isNull("data")){
						JSONArray vArray = vDate.getJSONArray("data");
						for (int i = 0; i < vArray.length(); i++) {
							ShopItem vItem = new ShopItem();
							vItem  = (ShopItem) Reflect(vArray.getJSONObject(i),
									ShopItem.class);
							vinfo.add(vItem);
						}
					}
				}
			
			} catch (JSONException e) {
				// Items parsed before a bad element stay in the returned list.
				e.printStackTrace();
			}
		}  
		return vinfo;
	}
}
