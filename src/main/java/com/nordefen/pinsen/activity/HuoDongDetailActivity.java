/*
 * Shows an activity's detail page in a web view. When the Intent has an "id" extra,
 * HuoDongReq.GetDetail is called and its reply (what 1) is parsed into mItem. doview then sets the
 * follow icon and loads the item's wap_link. Tapping the icon calls CollReq.coll or uncoll with
 * type "2", and the replies (8 and 7) flip mItem's is_focus and the icon. Without "id", the icon
 * is hidden and the "url" extra is loaded directly.
 */
package com.nordefen.pinsen.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.HuodongItem;
import com.nordefen.pinsen.network.CollReq;
import com.nordefen.pinsen.network.HuoDongReq;
import com.nordefen.pinsen.widget.ProgressWebView;

public class HuoDongDetailActivity extends BaseActivity {

	HuoDongDetailActivity mContext;

	ImageView img_back, img_coll;
	TextView tv_title, tv_baoming;
	ProgressWebView webview;

	String id = "";
	String name="";

	HuodongItem mItem;

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// If parsing yields null, doview is skipped, so the page and icon stay in their
				// initial state.
				mItem = (HuodongItem) HuoDongReq.getItem(mContext,
						(String) msg.obj, HuodongItem.class);
				if (mItem != null) {
					doview();
				}
				break;
			case 8:
				if (CollReq.getMsg(mContext, msg)) {
					showToast("关注成功~");
					// Updating the local flag makes the next tap choose the opposite request
					// without fetching the detail again.
					mItem.setIs_focus("1");
					img_coll.setImageResource(R.drawable.ic_colled);
				}
				break;
			case 7:
				if (CollReq.getMsg(mContext, msg)) {
					showToast("取消关注成功~");
					mItem.setIs_focus("0");
					img_coll.setImageResource(R.drawable.ic_coll);
				}
				break;

			default:
				break;
			}

		};
	};

	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodongdetail);
		mContext = this;

		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");

		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(name+"");

		webview = (ProgressWebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Every load of the page goes to the network instead of the web view's cache.
		webview.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		img_coll = (ImageView) findViewById(R.id.img_coll);
		
		if(getIntent().hasExtra("id")){

		HuoDongReq.GetDetail(mContext, id, true, mHandler);

		img_coll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mItem is set only by the detail reply; until one arrives the tap does nothing.
				if (mItem == null) {
					return;
				}
				// Only "0" counts as not followed. Any other value, null included, sends an
				// unfollow.
				if ("0".equals(mItem.getIs_focus())) {
					CollReq.coll(mContext, id, "2", true, mHandler);
				} else {
					CollReq.uncoll(mContext, id, "2", true, mHandler);
				}
			}
		});
		}else{
			img_coll.setVisibility(View.GONE);
			webview.loadUrl(getIntent().getStringExtra("url"));
		}
	}

	private void doview() {
		if ("0".equals(mItem.getIs_focus())) {
			img_coll.setImageResource(R.drawable.ic_coll);
		} else {
			img_coll.setImageResource(R.drawable.ic_colled);
		}
		webview.loadUrl(mItem.getWap_link());
	}
}
