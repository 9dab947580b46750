/*
 * Shows a course's HTML description in a WebView with its icon, under a title taken from the
 * "name" extra. The detail request is sent once, from onCreate, and its reply reaches mHandler as
 * what 1. Replies with what 7 or 8 only show a toast and set mItem's follow flag.
 */
package com.nordefen.pinsen.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.PeiXunItem;
import com.nordefen.pinsen.network.CollReq;
import com.nordefen.pinsen.network.PeiXunReq;
import com.nordefen.pinsen.until.AsynImageLoader;

public class PxJieshaoActivity extends BaseActivity {
	PxJieshaoActivity mContext;
	WebView tv_title;
	ImageView img_back, img;
	PeiXunItem mItem;
	String id = "";
	TextView tv_top_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pxjieshao);
		mContext = this;
		id = getIntent().getStringExtra("id");
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tv_title = (WebView) findViewById(R.id.tv_title);
		tv_top_title=(TextView)findViewById(R.id.tv_top_title);
		// Without a "name" extra, the title keeps the text set in the layout.
		if(getIntent().hasExtra("name")){
			tv_top_title.setText(getIntent().getStringExtra("name"));
		}
		
		img = (ImageView) findViewById(R.id.img);
		
		PeiXunReq.GetDetail(mContext, id, true, mHandler);
	}

	private void doview() {

		// A null base URL with type text/html and UTF-8 makes the describe string render as an
		// HTML page.
		tv_title.loadDataWithBaseURL(null, mItem.getDescribe(), "text/html", "utf-8", null);
		
		AsynImageLoader.loadBitmap(mContext, mItem.getCourse_ico(),
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						if (msg.obj != null) {
							img.setImageBitmap((Bitmap) msg.obj);
						}
					}

				});
	}


	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				mItem = PeiXunReq.getItem(mContext, (String) msg.obj);
				doview();
				break;
			// These cases change only the in-memory flag, because this screen shows no follow
			// icon.
			case 7:
				if(CollReq.getMsg(mContext, msg)){
					showToast("取消关注成功~");
					mItem.setIs_focus(0);
				}
				break;
			case 8:
				if(CollReq.getMsg(mContext, msg)){
					showToast("关注成功~");
					mItem.setIs_focus(1);
				}
				break;
			default:
				break;
			}
		}
	};
}
