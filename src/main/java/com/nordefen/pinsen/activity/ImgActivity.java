/*
 * The bitmap is loaded asynchronously and delivered to a Handler created on the main thread, so
 * the ImageView is set from that thread; the screen shows nothing until it arrives.
 */
package com.nordefen.pinsen.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.until.AsynImageLoader;

/**
 * Shows the "img" url full screen; a tap closes it.
 */
public class ImgActivity extends BaseActivity {
	ImageView img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img);
		img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AsynImageLoader.loadBitmap(this, getIntent().getStringExtra("img"), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null obj means no bitmap was delivered; the view stays blank but still closes
				// on a tap.
				if (msg.obj != null) img.setImageBitmap((Bitmap) msg.obj);
			}
		});
	}
}
