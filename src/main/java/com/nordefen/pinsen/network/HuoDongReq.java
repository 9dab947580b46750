/*
 * Builds the requests for the activity list, activity detail, question detail and answer
 * submission, and parses their JSON replies. Each request method fills a list of name/value pairs
 * and passes it with a method name to the inherited GetJson, taking subbranch_id or uid from a new
 * UserInfo built on the given Context. The reply goes to the caller's Handler, which can pass the
 * raw string to getStatus or getItem. Both parsers act only on a reply whose "state" is 0 and
 * whose "data" is present and not JSON null.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;

import com.nordefen.pinsen.data.SearchItem;
import com.nordefen.pinsen.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuoDongReq extends ConnectionUntil {
    /**
     * 获取列表
     */
    public static void Get(Context context, final String page,
                           boolean isShowDialog, final Handler handler) {
        // page is sent exactly as the caller wrote it. page_size is Config.pagesize turned into
        // text, so every page asks for the same number of items.
        List<BasicNameValuePair> map = new ArrayList<>();
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("subbranch_id", user.getSubbranch_id()));
        map.add(new BasicNameValuePair("page", page));
        map.add(new BasicNameValuePair("page_size", Config.pagesize + ""));
        GetJson(context, "activity.lists", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }

    /**
     * 详情
     */
    public static void GetDetail(Context context, String act_id,
                                 boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("act_id", act_id));
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("uid", user.getUid()));
        GetJson(context, "activity.detail", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }

    /**
     * 问题详情
     */
    public static void Getqd(Context context, String qid,
                             boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("qid", qid));
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("uid", user.getUid()));
        GetJson(context, "activity.questionDetail", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }

    /**
     * 回答问题
     */
    public static void questionAnswer(Context context, String qid,
                                      String daan,
                                      boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("qid", qid));
        map.add(new BasicNameValuePair("daan", daan));
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("uid", user.getUid()));
        // This call matches the three read calls above except for the integer argument, which is 2
        // here instead of 1.
        GetJson(context, "activity.questionAnswer", "", "", 2, map, isShowDialog, "0",
                false, handler);
    }

    /**
     * 解析列表数据
     */
    public static List<SearchItem> getStatus(Context context,
                                             String jsonString) {
        // A null or empty string, a non-zero state, or an absent or null data field all return
        // this empty list, never null.
        List<SearchItem> list = new ArrayList<>();
        if (jsonString != null && jsonString.length() > 0) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    if (!jsonObject.isNull("data")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SearchItem item = new SearchItem();
                            // The new SearchItem is used only to supply its class to Reflect. The
                            // object that Reflect returns replaces it before it is added.
                            item = (SearchItem) Reflect(jsonArray.getJSONObject(i), item.getClass());
                            list.add(item);
                        }
                    }
                }
            } catch (JSONException e1) {
                // The JSONException is only printed, and items parsed before it stay in the list.
                // For example, a missing "state" key gives an empty list, while a non-object third
                // element gives back the first two items.
                e1.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 解析详情数据，失败为null
     */
    public static Object getItem(Context context, String jsonString, Class<?> className) {
        // Returns null for a null or empty string, a non-zero state, an absent or null data field,
        // or a JSONException. Otherwise it returns what Reflect builds from the data object for
        // className, which the caller must cast.
        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getInt("state") == 0 && !jsonObject.isNull("data")) {
                    return Reflect(jsonObject.getJSONObject("data"), className);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

}
