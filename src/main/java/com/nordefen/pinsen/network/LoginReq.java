/*
 * Builds the account requests and parses the user and followed-list replies. The requests are
 * login, version info, user info, followed list, password change, verification code, password
 * reset and points exchange. Request methods collect name/value pairs, take uid from a new
 * UserInfo where the current user is meant, and pass them with a method name to the inherited
 * GetJson. getGzlist turns a data array into GuanzhuItem objects. getStatus returns nothing: it
 * copies the fields of a user reply into UserInfo setters. Both parsers act only when "state" is 0
 * and "data" is present and not JSON null.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;

import com.nordefen.pinsen.data.GuanzhuItem;
import com.nordefen.pinsen.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginReq extends ConnectionUntil {
    /**
     * 登录
     */
    public static void Login(Context context, String phone, String paw,
            boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        map.add(new BasicNameValuePair("phone", phone));
        map.add(new BasicNameValuePair("password", paw));
        // Login sends only phone and password; no stored uid is involved, since the uid is what a
        // successful reply supplies for getStatus to store.
        GetJson(context, "user.login", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }

    /**
     * 获取版本信息
     */
    public static void getPackageInfo(Context context, boolean isShowDialog,
            final Handler handler) {
        // The list is empty but still passed, so this request carries no parameters of its own.
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        GetJson(context, "home.getPackageInfo", "", "", 1, map, isShowDialog,
                "0", false, handler);
    }

    /**
     * 获取用户信息
     */
    public static void GetInfo(Context context, boolean isShowDialog,
            final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        UserInfo user = new UserInfo(context);
        // This overload asks about the signed-in user by the uid held in UserInfo.
        map.add(new BasicNameValuePair("uid", user.getUid()));
        GetJson(context, "user.info", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }

    /**
     * 获取用户信息
     */
    public static void GetInfo(Context context, String id,
                               boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<>();
        // This overload sends the caller's id as uid, so it can fetch any user's info through the
        // same "user.info" method.
        map.add(new BasicNameValuePair("uid", id));
        GetJson(context, "user.info", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }








    /**
     * 获取关注信息
     */
    public static void GetGuanzhu(Context context, boolean isShowDialog,
                               final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("uid", user.getUid()));
        // Only the stored uid is sent; the reply's data array is what getGzlist parses.
        GetJson(context, "user.focus", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }


    /**
     * 关注列表
     */
    public static List<GuanzhuItem> getGzlist (Context context,
                                               String jsonString) {
        List<GuanzhuItem> list = new ArrayList<>();
        if (jsonString != null && jsonString.length() > 0) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    if (!jsonObject.isNull("data")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            GuanzhuItem item = new GuanzhuItem();
                            // The new GuanzhuItem only supplies its class to Reflect, and the
                            // object that Reflect returns replaces it.
                            item = (GuanzhuItem) Reflect(jsonArray.getJSONObject(i), item.getClass());
                            list.add(item);
                        }
                    }
                }
            } catch (JSONException e1) {
                // The exception is printed and the items parsed before it are kept. If the second
                // element is not an object, one item comes back.
                e1.printStackTrace();
            }
        }
        return list;
    }


    /**
     * 修改密码
     */
    public static void Xgmm(Context context, String password,String ch_password,
                               boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        UserInfo user = new UserInfo(context);
        // The stored uid names the account. old_password and new_password are both sent in the
        // same request.
        map.add(new BasicNameValuePair("uid", user.getUid()));
        map.add(new BasicNameValuePair("old_password", password));
        map.add(new BasicNameValuePair("new_password", ch_password));
        GetJson(context, "user.update", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }

    /**
     * 发送验证码
     */
    public static void SendCode(Context context, String phone,
                                boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        map.add(new BasicNameValuePair("phone", phone));
        // SendCode and ResetPass key on the phone number alone and never read UserInfo, so they
        // need no stored uid.
        GetJson(context, "user.sendcode", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }

    /**
     * 重置密码
     */
    public static void ResetPass(Context context, String phone, String code,
                                 String password, boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        map.add(new BasicNameValuePair("phone", phone));
        map.add(new BasicNameValuePair("code", code));
        map.add(new BasicNameValuePair("password", password));
        GetJson(context, "user.resetpass", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }

    /**
     * 积分兑换
     */
    public static void jfdh(Context context, String gold_num,
                            boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("uid", user.getUid()));
        // gold_num goes out as the caller's text, unchanged, together with the stored uid.
        map.add(new BasicNameValuePair("gold_num", gold_num));
        GetJson(context, "user.gold2score", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }



    /**
     * 解析用户数据
     */
    public static void getStatus(Context context, String jsonString) {
        // A null or empty string, a non-zero state or a missing data object means no setter is
        // called at all.
        if (jsonString != null && jsonString.length() > 0) {

            try {
                UserInfo user = new UserInfo(context);
                JSONObject jsonObject = new JSONObject(jsonString);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    if (!jsonObject.isNull("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // isNull is true both for a missing key and for JSON null, so such a
                        // field's setter is skipped. A reply holding only uid and phone changes
                        // just those two.
                        if (!data.isNull("uid")) {
                            user.setUid(data.getString("uid"));
                        }
                        if (!data.isNull("subbranch_id")) {
                            user.setSubbranch_id(data.getString("subbranch_id"));
                        }
                        if (!data.isNull("gold")) {
                            user.setGold(data.getString("gold"));
                        }
                        if (!data.isNull("score")) {
                            user.setScore(data.getString("score"));
                        }
                        if (!data.isNull("head")) {
                            user.setHead(data.getString("head"));
                        }
                        if (!data.isNull("job")) {
                            user.setJob(data.getString("job"));
                        }
                        if (!data.isNull("truename")) {
                            user.setTruename(data.getString("truename"));
                        }
                        if (!data.isNull("phone")) {
                            user.setPhone(data.getString("phone"));
                        }
                        if (!data.isNull("sex")) {
                            user.setSex(data.getString("sex"));
                        }
                        if (!data.isNull("subbrabch_name")) {
                            user.setSubbrabch_name(data.getString("subbrabch_name"));
                        }
                    }
                }
            } catch (JSONException e1) {
                // Fields are copied in order, so a JSONException part way through leaves the
                // setters already run applied and the later ones not.
                e1.printStackTrace();
            }
        }
    }

}
