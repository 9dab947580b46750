/*
 * Builds request parameters for course-related service calls and parses the JSON replies into data
 * items. Each request method gathers name-value pairs, taking uid and/or subbranch_id from a new
 * UserInfo built on the context. It hands them, with a method name such as "course.lists", to the
 * inherited GetJson, and the caller's Handler is passed along with them. The parsing methods are
 * separate and receive the reply string later. Each counts only a "state" of 0 as success and maps
 * JSON objects onto items through the inherited Reflect.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;

import com.nordefen.pinsen.data.CommentItem;
import com.nordefen.pinsen.data.PeiXunItem;
import com.nordefen.pinsen.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeiXunReq extends ConnectionUntil{
	/**
	 * Peixun 请求
	 */
	
	//页面数据  课程列表
	public static void Get(Context pContext,String status,String type,String page,String order_by,
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("uid",new UserInfo(pContext).getUid()));
		vMap.add(new BasicNameValuePair("subbranch_id",new UserInfo(pContext).getSubbranch_id()));
		vMap.add(new BasicNameValuePair("page",page));
		vMap.add(new BasicNameValuePair("status",status));
		vMap.add(new BasicNameValuePair("type",type));
		vMap.add(new BasicNameValuePair("order_by",order_by));//排序字段
		// Sort direction is fixed at "1"; callers choose only the sort field through order_by.
		vMap.add(new BasicNameValuePair("order_seq","1"));
		// Page size comes from Config.pagesize, while XXjl fixes it at 100.
		vMap.add(new BasicNameValuePair("page_size",Config.pagesize+""));
		GetJson(pContext, "course.lists", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//页面数据  专家列表
	public static void GetExp(Context pContext,String page,
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("uid",new UserInfo(pContext).getUid()));
		vMap.add(new BasicNameValuePair("subbranch_id",new UserInfo(pContext).getSubbranch_id()));
		vMap.add(new BasicNameValuePair("page",page));
		vMap.add(new BasicNameValuePair("page_size",Config.pagesize+""));
		GetJson(pContext, "course.explist", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//搜索 
	public static void Search(Context pContext,String keyword, 
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		
		// Search sends only the keyword and branch, with no uid.
		vMap.add(new BasicNameValuePair("keyword",keyword));
		vMap.add(new BasicNameValuePair("subbranch_id",new UserInfo(pContext).getSubbranch_id()));
		GetJson(pContext, "course.search", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//详情 
	public static void GetDetail(Context pContext,String course_id,
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		
		vMap.add(new BasicNameValuePair("course_id",course_id));
		vMap.add(new BasicNameValuePair("uid",new UserInfo(pContext).getUid()));
		GetJson(pContext, "course.detail", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//我的学习 
	public static void XXjl(Context pContext,int page, 
			boolean pIsShowDialog,Handler pHandler){
		List<BasicNameValuePair> vMap = new ArrayList<BasicNameValuePair>();
		vMap.add(new BasicNameValuePair("uid",new UserInfo(pContext).getUid()));
		vMap.add(new BasicNameValuePair("page",page+""));
		// Asks for up to 100 records per page, whatever Config.pagesize holds.
		vMap.add(new BasicNameValuePair("page_size","100"));
		GetJson(pContext, "user.study", "", "", 1,vMap, pIsShowDialog,
				"0", false, pHandler);
	}
	
	//json 解析
	public static List<PeiXunItem> getStatus(Context pContext,String pJsonString){
		List<PeiXunItem> vinfo = new ArrayList<PeiXunItem>(); 
		// Null or empty input skips parsing and yields an empty list, never null.
		if (pJsonString!=null&&pJsonString.length()>0) {
			try {
				JSONObject vDate = new JSONObject(pJsonString);
				int vStatus = vDate.getInt("state");
				
				
				if (vStatus == 0){
					if(!vDate.isNull("data")){
						// "data" must be an array here; if it is an object, getJSONArray throws
						// and the catch returns the list still empty.
						JSONArray vArray = vDate.getJSONArray("data");
						for (int i = 0; i < vArray.length(); i++) {
							PeiXunItem vItem = new PeiXunItem();
							vItem  = (PeiXunItem) Reflect(vArray.getJSONObject(i),
									PeiXunItem.class);
							vinfo.add(vItem);
						}
					}
				}
			
			} catch (JSONException e) {
				// An error partway through the array returns the items added before the bad
				// element, so the caller may get a partial list.
				e.printStackTrace();
			}
		}  
		return vinfo;
	}
	
	/**
	 * json 解析 评论
	 */
	public static List<CommentItem> getCom(Context pContext,String pJsonString){
		List<CommentItem> vinfo = new ArrayList<CommentItem>(); 
		if (pJsonString!=null&&pJsonString.length()>0) {
			try {
				JSONObject vDate = new JSONObject(pJsonString);
				int vStatus = vDate.getInt("state");
				
				
				if (vStatus == 0){
					if(!vDate.isNull("data")){
						// Comment replies nest the array one level deeper, under data.comment
						// rather than in data itself.
						JSONArray vArray = vDate.getJSONObject("data").getJSONArray("comment");
						for (int i = 0; i < vArray.length(); i++) {
							CommentItem vItem = new CommentItem();
							vItem  = (CommentItem) Reflect(vArray.getJSONObject(i),
									CommentItem.class);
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
	/**
	 * json 解析
	 */
	public static PeiXunItem getItem(Context pContext,String pJsonString){
		
		// Unlike the list parsers, this returns null for empty input, a non-zero state, null data
		// or any JSON error, so callers must check for null.
		if (pJsonString!=null&&pJsonString.length()>0) {
			try {
				JSONObject vDate = new JSONObject(pJsonString);
				int vStatus = vDate.getInt("state");
				
				if (vStatus == 0){
					if(!vDate.isNull("data")){
						PeiXunItem vItem = new PeiXunItem();
						// Reads data.course; a reply without "course" throws, and the method ends
						// by returning null.
						vItem  = (PeiXunItem) Reflect(vDate.getJSONObject("data").getJSONObject("course"),PeiXunItem.class);
							return vItem;
					}
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}  
		return null;
	}
}
