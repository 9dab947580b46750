package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.until.Until;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with two password fields and a next button. The back control only closes this screen.
 * Next resets the password of the "phone" extra with the "code" extra, then returns to sign-in.
 */
public class FindPass2Activity extends BaseActivity {

	FindPass2Activity mContext;
	
	EditText et_pass,et_pass1;
	Button btn_next;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpass2);
		mContext = this;
		
		btn_next = (Button) findViewById(R.id.btn_next);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_pass1 = (EditText) findViewById(R.id.et_pass1);
		
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pass = et_pass.getText().toString();
				if (Until.StrIsNull(pass) || Until.StrIsNull(et_pass1.getText().toString())) {
					showToast("请输入新密码");
				} else if (!pass.equals(et_pass1.getText().toString())) {
					showToast("两次输入的密码不一致");
				} else {
					LoginReq.ResetPass(mContext, getIntent().getStringExtra("phone"),
							getIntent().getStringExtra("code"), pass, true, mHandler);
				}
			}
		});
	}
	
	/**
	 * What 1 is the reset reply: the server's msg is shown; state 0 closes every screen and opens
	 * the sign-in screen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				try {
					JSONObject vDate = new JSONObject((String) msg.obj);
					if (!vDate.isNull("msg")) {
						showToast(vDate.getString("msg"));
					}
					if (vDate.getInt("state") == 0) {
						startActivity(new Intent(mContext, LoginActivity.class));
						finishtologin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
}
