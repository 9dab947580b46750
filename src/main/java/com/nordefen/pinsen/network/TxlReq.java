/*
 * Fetches contact and staff data for a store and parses replies into UserItem lists. Request
 * methods take user or branch identifiers from UserInfo, or values from the caller, and pass them
 * to the inherited GetJson with the caller's Handler. getStatus differs from the other parsers
 * here because it shows the server's "msg" as a Toast when the state is non-zero.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.data.UserItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TxlReq extends ConnectionUntil{
	/**
	 * Contact 请求
	 */
	
	//页面数据 联系人
	public static void Get(Context pContext,
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		
		vMap.add(new BasicNameValuePair("uid",new UserInfo(pContext).getUid()));
		GetJson(pContext, "store.contact", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//页面数据 得到人员列表
	public static void GetAll(Context pContext,
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		
		vMap.add(new BasicNameValuePair("subbranch_id",new UserInfo(pContext).getSubbranch_id()));
		GetJson(pContext, "store.getmembers", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//页面数据  得到人员信息
	public static void GetInfo(Context pContext,String store_id,String type,
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		
		// Staff info is keyed only by the store_id and type the caller supplies, with no stored
		// user data.
		vMap.add(new BasicNameValuePair("store_id",store_id));
		vMap.add(new BasicNameValuePair("type",type));
		GetJson(pContext, "store.employees", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//搜索
	public static void Search(Context pContext,String keyword, 
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		
		vMap.add(new BasicNameValuePair("keyword",keyword));
		vMap.add(new BasicNameValuePair("subbranch_id",new UserInfo(pContext).getSubbranch_id()));
		// Search passes 2 to GetJson, while the other lookups in this class pass 1.
		GetJson(pContext, "store.search", "", "", 2,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//json 解析
	public static List<UserItem> getStatus(Context pContext,String pJsonString){
		List<UserItem> vinfo = new ArrayList<UserItem>(); 
		// Null or empty input returns an empty list at once, with no Toast.
		if (pJsonString!=null&&pJsonString.length()>0) {
			try {
				JSONObject vDate = new JSONObject(pJsonString);
				int vStatus = vDate.getInt("state");
				
				
				if (vStatus == 0){
					if(!vDate.isNull("data")){
						JSONArray vArray = vDate.getJSONArray("data");
						for (int i = 0; i < vArray.length(); i++) {
							UserItem vItem = new UserItem();
							vItem  = (UserItem) Reflect(vArray.getJSONObject(i),
									UserItem.class);
							vinfo.add(vItem);
						}
					}
				}else {
					// Toast.makeText needs a thread with a Looper, so a non-zero state should be
					// parsed on the UI thread. A missing "msg" throws and falls to the catch, and
					// the list comes back empty.
					Toast.makeText(pContext, vDate.getString("msg"), Toast.LENGTH_LONG).show();
				}
			
			} catch (JSONException e) {
				// Items parsed before a bad array element remain in the returned list.
				e.printStackTrace();
			}
		}  
		return vinfo;
	}
}
