/*
 * Builds the paged help-list and notice-list requests. Both send the user's subbranch_id from a
 * new UserInfo, the page number and Config.pagesize, and they differ only in the method name given
 * to the inherited GetJson.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;

import com.nordefen.pinsen.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MsgReq extends ConnectionUntil {
    /**
     * 帮助
     */
    public static void Get(Context context, int page,
                           boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<>();
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("subbranch_id", user.getSubbranch_id()));
        // The int page is turned into text, so page 2 is sent as "2"; page_size likewise comes
        // from Config.pagesize.
        map.add(new BasicNameValuePair("page", page + ""));
        map.add(new BasicNameValuePair("page_size", Config.pagesize + ""));
        GetJson(context, "user.help", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }



    /**
     *消息
     */
    public static void GetUser(Context context, int page,
                           boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<>();
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("subbranch_id", user.getSubbranch_id()));
        map.add(new BasicNameValuePair("page", page + ""));
        map.add(new BasicNameValuePair("page_size", Config.pagesize + ""));
        // Same parameters as Get above; only the method name "user.notice" differs, so the two
        // calls share paging behaviour.
        GetJson(context, "user.notice", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }

}
