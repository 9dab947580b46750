/*
 * Signs the user in with a phone number and password. After checking that both fields are filled,
 * it stores the phone and calls LoginReq.Login, and the reply arrives on mHandler as message 1. On
 * state 0 it copies each present field of "data" into UserInfo, saves the name and password in
 * PreferencesHelper and opens TabMainActivity. regist creates a chat account on a background
 * thread and then posts message 2, which also leads to the main screen.
 */
package com.nordefen.pinsen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.until.PreferencesHelper;
import com.nordefen.pinsen.until.Until;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	LoginActivity mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_login);
		mContext=this;
		btn_login=(Button)findViewById(R.id.btn_login);
		et_name=(EditText)findViewById(R.id.et_name);
		et_pass=(EditText)findViewById(R.id.et_pass);
		tv_findpass=(TextView)findViewById(R.id.tv_findpass);
		vInfo=new UserInfo(mContext);
		tv_findpass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, FindPassActivity.class));
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String name = et_name.getText().toString();
				String psw = et_pass.getText().toString();
				if(Until.StrIsNull(name)){
					Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_LONG).show();
					return;
				}
				if(Until.StrIsNull(psw)){
					Toast.makeText(mContext, "请输入密码", Toast.LENGTH_LONG).show();
					return;
				}
				// The phone is stored before the request, so it is kept even when the login fails.
				vInfo.setPhone(name);
				LoginReq.Login(mContext, name, psw, true, mHandler);
			}
		});
	}
	
	Button btn_login;
	EditText et_name,et_pass;
	TextView tv_findpass;
	UserInfo vInfo;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// login response: store the user's profile and open the main screen
				if (msg.obj != null) {
					try {
						JSONObject vDate = new JSONObject((String)msg.obj);
						// A missing "state" throws JSONException, which is caught below, and the
						// user stays on this screen.
						int vStatus = vDate.getInt("state");
						// The server's message is shown whatever the state, so failures and
						// successes alike can be announced.
						if (!vDate.isNull("msg")) {
							Toast.makeText(mContext, vDate.getString("msg"), Toast.LENGTH_LONG)
									.show();
						}
						// Only state 0 counts as success; any other value leaves the user here
						// after the toast.
						if (vStatus == 0) {
							if (!vDate.isNull("data")) {
								JSONObject vObject = vDate.getJSONObject("data");
								// Each field is copied only when present and non-null, so an
								// absent field keeps whatever UserInfo held before.
								if (!vObject.isNull("uid")) {
									vInfo.setUid(vObject.getString("uid"));
								}
								if (!vObject.isNull("subbranch_id")) {
									vInfo.setSubbranch_id(vObject.getString("subbranch_id"));
								}
								if (!vObject.isNull("gold")) {
									vInfo.setGold(vObject.getString("gold"));
								}
								if (!vObject.isNull("score")) {
									vInfo.setScore(vObject.getString("score"));
								}
								if (!vObject.isNull("head")) {
									vInfo.setHead(vObject.getString("head"));
								}
								if (!vObject.isNull("job")) {
									vInfo.setJob(vObject.getString("job"));
								}
								if (!vObject.isNull("truename")) {
									vInfo.setTruename(vObject.getString("truename"));
								}
								if (!vObject.isNull("phone")) {
									vInfo.setPhone(vObject.getString("phone"));
								}
								if (!vObject.isNull("sex")) {
									vInfo.setSex(vObject.getString("sex"));
								}
								if (!vObject.isNull("subbrabch_name")) {
									vInfo.setSubbrabch_name(vObject.getString("subbrabch_name"));
								}
							}
							// The saved name is the text typed in the field, not the phone
							// returned by the server.
							String easename = et_name.getText().toString();
							PreferencesHelper sp = new PreferencesHelper(mContext);
							sp.setValue("name", easename);
							// The chat account's password is the user's own, kept for TabMainActivity's sign-in.
							sp.setValue("pass", et_pass.getText().toString());
							tomain();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				tomain();
				break;
			default:
				break;
			}
		};
	};
	public void tomain(){
		Intent i=new Intent(mContext, TabMainActivity.class);
		startActivity(i);
		// Finishing removes the login screen, so back from the main tabs does not return here.
		finish();
	}
	public void regist() {
		// createAccountOnServer runs on a worker thread because it is a network call.
		new Thread(new Runnable() {
			public void run() {
				try {
					String easename = et_name.getText().toString();
					PreferencesHelper sp = new PreferencesHelper(mContext);
					sp.setValue("name", easename);
					String pass = et_pass.getText().toString();
					sp.setValue("pass", pass);
					EMChatManager.getInstance().createAccountOnServer(easename,
							pass);
				} catch (final EaseMobException e) {
					// Each error code is only logged with its own text; no error is shown to the
					// user.
					int errorCode = e.getErrorCode();
					if (errorCode == -1001) {
						Until.Log("网络异常，请检查网络！");
					} else if (errorCode == -1015) {
						Until.Log("用户已存在！");
					} else if (errorCode == -1021) {
						Until.Log("注册失败，无权限！");
					} else {
						Until.Log("注册失败: " + e.getMessage());
					}
				}
				// Message 2 is sent whether account creation succeeded or failed, so the user
				// always goes on to the main screen.
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}
	ProgressDialog mDialog;
}
