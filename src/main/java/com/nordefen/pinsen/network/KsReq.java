/*
 * Builds the exam and course requests and parses two kinds of reply. The requests are the exam
 * outline, the question list, a course rating, a course progress report and answer-sheet
 * submission. Each request method collects name/value pairs and passes them with a method name to
 * the inherited GetJson; where the current user is meant, it adds the uid from a new UserInfo
 * built on the Context. getStatus turns a single data object into a list of at most one
 * CourseItem. getList builds ExamItem questions and fills each one's option list from its options
 * array. Both parsers return an empty list rather than null on any failure.
 */
package com.nordefen.pinsen.network;

import android.content.Context;
import android.os.Handler;

import com.nordefen.pinsen.data.CourseItem;
import com.nordefen.pinsen.data.ExamItem;
import com.nordefen.pinsen.data.OptItem;
import com.nordefen.pinsen.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KsReq extends ConnectionUntil {

    /**
     * 考试列表
     */
    public static void Get(Context context, String id,
                           boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<>();
        // The id argument is sent as course_id, not as an exam id, along with the current user's
        // uid.
        map.add(new BasicNameValuePair("course_id", id));
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("uid", user.getUid()));
        GetJson(context, "exam.outline", "", "", 1, map, isShowDialog, "0",
                false, handler);

    }

    /**
     * 考试题目列表
     */
    public static void Getlistl(Context context, String exam_id,
                                boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("exam_id", exam_id));
        // Only exam_id is sent; this call attaches no uid.
        GetJson(context, "exam.lists", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }



    /**
     * 评级
     */
    public static void Pj(Context context, String course_id,String course_level,String comment_score,String comment_content,
                        boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        map.add(new BasicNameValuePair("course_id", course_id));
        map.add(new BasicNameValuePair("course_level",course_level));
        map.add(new BasicNameValuePair("comment_score",comment_score));
        map.add(new BasicNameValuePair("comment_content",comment_content));
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("uid", user.getUid()));
        // All four rating fields go out as the caller's strings, unchanged, followed by the stored
        // uid.
        GetJson(context, "course.comment", "", "", 1, map, isShowDialog, "0",
                false, handler);
    }


    /**
     * 上报课程状态
     */
    public static void poststatus(Context context, String course_id, String type,String level,String status,
                          boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        map.add(new BasicNameValuePair("course_id", course_id));
        map.add(new BasicNameValuePair("type", type));
        map.add(new BasicNameValuePair("level", level));
        map.add(new BasicNameValuePair("status", status));
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("uid", user.getUid()));
        // The integer passed here is 3. The read calls and Pj pass 1, and JiaoJuan passes 2; every
        // other argument matches.
        GetJson(context, "course.track", "", "", 3, map, isShowDialog, "0",
                false, handler);
    }





    /**
     * 交卷
     */
    public static void JiaoJuan(Context context, String exam_id, String course_id,String result,
                          boolean isShowDialog, final Handler handler) {
        List<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
        map.add(new BasicNameValuePair("exam_id", exam_id));
        map.add(new BasicNameValuePair("course_id", course_id));
        map.add(new BasicNameValuePair("result", result));
        UserInfo user = new UserInfo(context);
        map.add(new BasicNameValuePair("uid", user.getUid()));
        // The result string is forwarded unchanged with exam_id, course_id and uid, and the
        // integer argument is 2.
        GetJson(context, "exam.result", "", "", 2, map, isShowDialog, "0",
                false, handler);
    }


    /**
     * 解析课程数据
     */
    public static List<CourseItem> getStatus(Context context,
                                             String jsonString) {
        // Although the return type is a list, it holds at most one element. data is read as a
        // single object, so a reply whose data is an array throws JSONException, which is printed
        // and leaves the list empty.
        List<CourseItem> list = new ArrayList<>();
        if (jsonString != null && jsonString.length() > 0) {

            try {            
                JSONObject jsonObject = new JSONObject(jsonString);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    if (!jsonObject.isNull("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The new CourseItem only supplies its class to Reflect, and the returned
                        // object replaces it.
                        CourseItem item = new CourseItem();
                        item = (CourseItem) Reflect(data,
                                item.getClass());
                        list.add(item);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return list;
    }


    /**
     * 解析考试试题列表
     */
    public static List<ExamItem> getList(Context context, String jsonString) {
        List<ExamItem> list = new ArrayList<>();
        if (jsonString != null && jsonString.length() > 0) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    if (!jsonObject.isNull("data")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ExamItem item = new ExamItem();
                            item = (ExamItem) Reflect(jsonArray.getJSONObject(i),
                                    item.getClass());
                            // Options come from the JSONArray returned by getOptions(), and each
                            // becomes an OptItem appended to getList() in array order. A question
                            // with three options ends with three OptItems. getOptions() and
                            // getList() must both be non-null here, because only JSONException is
                            // caught.
                            for (int j = 0; j < item.getOptions().length(); j++) {
                                OptItem optItem = (OptItem) Reflect(
                                        item.getOptions().getJSONObject(j), OptItem.class);
                                item.getList().add(optItem);
                            }
                            list.add(item);
                        }
                    }
                }
            } catch (JSONException e1) {
                // An exception part way through keeps the questions already added. The question
                // being parsed is dropped even if some of its options were built, because list.add
                // runs only after its option loop finishes.
                e1.printStackTrace();
            }
        }
        return list;
    }


}
