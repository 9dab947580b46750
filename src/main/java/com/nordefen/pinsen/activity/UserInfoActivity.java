/*
 * Shows the user profile stored in UserInfo and offers a button to XgmmActivity and a logout. The
 * fields are filled once in onCreate, and the avatar is loaded asynchronously into img through a
 * handler.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;

public class UserInfoActivity extends BaseActivity{
	UserInfoActivity mContext;
	UserInfo mInfo;
	TextView tv_name,tv_dname,tv_phone,tv_sex,tv_zhiwei;
	ImageView img;
	Button btn1,btn2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo1);
		mContext = this;
		mInfo = new UserInfo(mContext);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_phone =(TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_zhiwei = (TextView)findViewById(R.id.tv_zhiwei);
		tv_dname = (TextView)findViewById(R.id.tv_dname);
		btn1 = (Button)findViewById(R.id.btn1);
		btn2 = (Button)findViewById(R.id.btn2);
		img = (ImageView)findViewById(R.id.img);
		
		// Values are read once here from UserInfo; later changes to it do not show until the
		// screen is created again.
		tv_name.setText(mInfo.getTruename());
		tv_dname.setText(mInfo.getSubbrabch_name());
		tv_phone.setText(mInfo.getPhone());
		tv_sex.setText(mInfo.getSex());
		tv_zhiwei.setText(mInfo.getJob());
		AsynImageLoader.loadBitmap(mContext, mInfo.getHead(), new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A null bitmap leaves the image view as it was.
				if(msg.obj!=null) img.setImageBitmap((Bitmap)msg.obj);
			}
		});
		
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, XgmmActivity.class));
			}
		});
	
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout happens only on confirm; the cancel callback does nothing.
				Until.ShowDialogTwoButton(mContext, "提示", "确认退出","确定", "取消", new ICallback() {
					@Override
					public void onFlishOnclik() {
						// Stored user data is cleared before the login screen starts, and
						// finishtologin is called after that.
						mInfo.clear();
						startActivity(new Intent(mContext, LoginActivity.class));
						finishtologin();
					}
				}, new ICallback() {
					@Override
					public void onFlishOnclik() {}
				});
			}
		});
	}
}
