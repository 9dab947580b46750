/*
 * Sends API requests and turns their JSON replies into lists of model objects. GetJson hands the
 * call to JsonAsnyTask, and the reply reaches the given Handler tagged with callBackCode. The
 * handler code then passes the reply string to getMsg, getList or getList1. Both list readers
 * expect a top-level state of 0 and build each array element with Reflect, which copies JSON
 * values into same-named fields of a new instance. Parse failures are printed and reported as
 * false or an empty list rather than thrown.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求基类：发起请求、解析返回数据
 */
public class ConnectionUntil {
    /**
     * 发起请求，结果以callBackCode发给handler
     */
    public static void GetJson(Context context, String method, String phoneCode, String uid,
                               int callBackCode, List<BasicNameValuePair> map, boolean isShowDialog,
                               String requestType, boolean isReadLocation, Handler handler) {
        // The arguments go to the task in a different order from this method's parameters
        // (context, callBackCode, method, ...), so keep the two in step when editing either.
        new JsonAsnyTask().execute(context, callBackCode, method, phoneCode, uid, map,
                isShowDialog, isReadLocation, requestType, handler);
    }

    /**
     * 按字段名从JSON取值生成对象，没有的键保持原值
     */
    public static Object Reflect(JSONObject jsonObject, Class<?> className) {
        Object object;
        try {
            // Needs a no-argument constructor that is reachable without setAccessible. If
            // construction fails, the whole element becomes null, and the list readers add it as
            // is.
            object = className.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Only fields declared on this class are visited; inherited fields are not filled.
        for (Field field : className.getDeclaredFields()) {
            String name = field.getName();
            // Static fields are never touched. A key that is missing or JSON null leaves the field
            // at its initial value, so {"name":null} keeps whatever the class assigns by default.
            if (Modifier.isStatic(field.getModifiers()) || jsonObject.isNull(name)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            try {
                // Only these four field types are filled, and fields of any other type keep their
                // default. org.json converts where it can, so {"id":5} fills a String id with "5"
                // and {"n":"7"} fills an int n with 7.
                if (type == String.class) {
                    field.set(object, jsonObject.getString(name));
                } else if (type == int.class || type == Integer.class) {
                    field.set(object, jsonObject.getInt(name));
                } else if (type == double.class || type == Double.class) {
                    field.set(object, jsonObject.getDouble(name));
                } else if (type == JSONArray.class) {
                    field.set(object, jsonObject.getJSONArray(name));
                }
            } catch (Exception e) {
                // A value that cannot be converted skips only this field; the remaining fields are
                // still filled.
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * 返回是否成功（state为0），否则提示msg
     */
    public static boolean getMsg(Context context, Message msg) {
        // msg.obj must be the reply String. A null reply counts as failure and shows no toast.
        if (msg.obj == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject((String) msg.obj);
            // A reply without an integer state throws here and ends as false with no toast.
            if (jsonObject.getInt("state") == 0) {
                return true;
            }
            // optString gives an empty toast text when the reply has no msg.
            Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    public static List<Object> getList(Context context, String jsonString, Class<?> className) {

        List<Object> list = new ArrayList<Object>();

        // Null or empty input yields an empty list without parsing.
        if (jsonString != null && jsonString.length() > 0) {

            try {

                JSONObject jsonObject = new JSONObject(jsonString);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    // Expects {"state":0,"data":[{...},{...}]}. A null or absent data yields an
                    // empty list.
                    if (!jsonObject.isNull("data")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object object = Reflect(jsonArray.getJSONObject(i), className);
                            list.add(object);
                        }
                    }
                } else {
                    // getString throws when msg is missing; that is caught, so the caller still
                    // gets the empty list.
                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return list;
    }

    public static List<Object> getList1(Context context, String jsonString, Class<?> className) {
        List<Object> list = new ArrayList<Object>();
        if (jsonString != null && jsonString.length() > 0) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    if (!jsonObject.isNull("data")) {
                        // Unlike getList, the array sits one level deeper, as in
                        // {"state":0,"data":{"data":[...]}}. A missing inner data key throws
                        // before any element is added, so the result is empty.
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object object = Reflect(jsonArray.getJSONObject(i),
                                    className);
                            list.add(object);
                        }
                    }
                } else {
                    Toast.makeText(context, jsonObject.getString("msg"),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return list;
    }
}
