/*
 * Splash screen that waits 1.5 seconds, then opens the main tabs when a user id is stored and the
 * login screen otherwise, and finishes itself in either case.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.until.Until;

public class LoadingActivity extends BaseActivity{
	LoadingActivity mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_loading);
		mContext=this;
		vInfo=new UserInfo(mContext);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// A stored uid from an earlier successful login lets the user skip the login
				// screen.
				if(!Until.StrIsNull(vInfo.getUid())){
					Intent i=new Intent(mContext, TabMainActivity.class);
					startActivity(i);
				}else{
					Intent i=new Intent(mContext, LoginActivity.class);
					startActivity(i);
				}
				LoadingActivity.this.finish();
			}
		}, 1500);
	}
	
	UserInfo vInfo;
}
