/*
 * Checks the three fields locally and sends a request only when they are consistent; the reply is
 * handled on the main thread, where its message is shown whatever the state.
 */
package com.nordefen.pinsen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.until.Until;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码: old password, new password and the new one again, sent with LoginReq.Xgmm.
 */
public class XgmmActivity extends BaseActivity {
	XgmmActivity mContext;
	EditText et_old, et_pass, et_pass1;

	/** What 1 is the reply: its msg is shown, and state 0 closes the screen. */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				try {
					// A reply without an int "state" throws JSONException after any msg toast, so
					// the screen stays open.
					JSONObject vDate = new JSONObject((String) msg.obj);
					if (!vDate.isNull("msg")) {
						showToast(vDate.getString("msg"));
					}
					if (vDate.getInt("state") == 0) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xgmm);
		mContext = this;
		et_old = (EditText) findViewById(R.id.et_old);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_pass1 = (EditText) findViewById(R.id.et_pass1);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old = et_old.getText().toString();
				String pass = et_pass.getText().toString();
				// Checked in order, one toast at a time: the old password first, then either new
				// field, then equality. Example: old "a", new "b", again "c" gives 两次输入的密码不一致.
				if (Until.StrIsNull(old)) {
					showToast("请输入原密码");
				} else if (Until.StrIsNull(pass) || Until.StrIsNull(et_pass1.getText().toString())) {
					showToast("请输入新密码");
				} else if (!pass.equals(et_pass1.getText().toString())) {
					showToast("两次输入的密码不一致");
				} else {
					// Only the new password is sent; the repeated entry exists just for the local
					// match.
					LoginReq.Xgmm(mContext, old, pass, true, mHandler);
				}
			}
		});
	}
}
