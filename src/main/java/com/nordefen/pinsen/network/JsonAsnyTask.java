/*
 * Runs one HTTP request off the UI thread and delivers the response text to a Handler. The custom
 * execute overload must be the entry point. It builds the URL from the method name and stores the
 * parameters, Handler, callback code and cache flag in fields. It also prepares a progress dialog,
 * and only then starts the AsyncTask with the URL and request type. doInBackground reads those
 * fields to send a POST or GET and optionally cache the reply. onPostExecute hides the dialog and
 * posts a Message whose what is the callback code and whose obj is the reply.
 */
package com.nordefen.pinsen.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nordefen.pinsen.until.Until;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class JsonAsnyTask extends AsyncTask<String, String, String> {
    private ProgressDialog mProgressDialog;
    Context mContext;
    private List<BasicNameValuePair> mMap;
    private int mCallBackCode;
    private Handler mCallBack;
    private boolean mIsShowDialog = false;
    private String plocalname = "";
    private boolean mIsReadLocal = false;

    @Override
    protected void onPreExecute() {
        if (mIsShowDialog) {
            mProgressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // Dismiss can throw IllegalArgumentException once the dialog's window is gone, for
            // example after its Activity has finished. The exception is swallowed so the Message
            // below is still sent.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
 
        }
        // This Message is sent whatever the outcome. An unrecognised request type arrives as "",
        // and null arrives only from the offline branch in execute.
        mCallBack.sendMessage(Message.obtain(mCallBack, mCallBackCode, result));
    }

    @Override
    protected String doInBackground(String... params) {
        // 方法在子线程中执行，用于做耗时的非UI操作
        String result = "";
        // params[0] is the URL and params[1] the request type; any value other than "1" or "0"
        // sends nothing and leaves result empty.
        if (params[1].equals("1")) {
            result = NetWork.getPostHttpClient(mMap,
                    params[0]);
        } else if (params[1].equals("0")) {
            result = NetWork.getHttp(mMap,
                    params[0]);
        }
        if (mIsReadLocal) {
            Until.writeFileSdcard(mContext, plocalname, result);
        }
        Until.Log(result);
        return result;
    }

    /**
     * 启动后台任务
     * 
     * @param callBackCode
     *            激发Handler的代码类型
     * @param method
     *            调用的方法名称
     * @param phoneCode
     *            缓存文件名的组成部分
     * @param uid
     *            缓存文件名的组成部分
     * @param map
     *            请求参数
     * @param isShowDialog
     *            是否显示加载框
     * @param isReadLocation
     *            是否将结果写入缓存文件
     * @param requestType
     *            请求方式："1" 为 POST，"0" 为 GET
     * @param handler
     *            接收结果的Handler
     */

    public JsonAsnyTask execute(Context context, int callBackCode,
            String method, String phoneCode, String uid,
            List<BasicNameValuePair> map, boolean isShowDialog,
            boolean isReadLocation, String requestType, Handler handler) {
        StringBuilder url = new StringBuilder();
        // 依次拼接主机地址和方法名 以String.format的方式传参
        url.append(String.format("http://server.example/interface/index.php?method=%1$s",
                URLEncoder.encode(method)));
        // The cache name is a plain concatenation of the three parts. For example, method
        // "user.info", phoneCode "a" and uid "b" give "user.infoab".
        plocalname = method + phoneCode + uid;
        mIsShowDialog = isShowDialog;
        mIsReadLocal = isReadLocation;
        mCallBack = handler;
        mContext = context;
        mMap = map;
        mCallBackCode = callBackCode;
        // A new dialog is built only when none exists or the stored one belongs to another
        // Context.
        if (mProgressDialog == null || mProgressDialog.getContext() != context) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("正在连接。。。");
        }
        if (NetWork.isNetworkAvailable(context)) {
            execute(url.toString(), requestType);
        } else {
            // With no network the task never starts. The Handler gets the callback code with a
            // null obj, and a toast is shown.
            handler.sendMessage(Message
                    .obtain(handler, callBackCode, null));
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

}
