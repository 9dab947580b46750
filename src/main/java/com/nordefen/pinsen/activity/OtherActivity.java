/*
 * Shows one user's profile. onCreate requests it through LoginReq.GetInfo with the "id" extra, and
 * the reply comes back to mHandler as a JSON string. When the state is 0 and "data" is present,
 * ConnectionUntil.Reflect maps that object onto a UserItem. doview then fills the text fields and
 * loads the avatar asynchronously.
 */
package com.nordefen.pinsen.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.UserItem;
import com.nordefen.pinsen.network.ConnectionUntil;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.until.AsynImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherActivity extends BaseActivity {

	OtherActivity mContext;
	TextView tv_name, tv_phone, tv_sex, tv_zhiwei, tv_dname;
	ImageView img;
	/**
	 * Set only by mHandler, and doview runs only right after it is set.
	 */
	UserItem mInfo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other);
		mContext = this;

		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
		tv_dname = (TextView) findViewById(R.id.tv_dname);
		img = (ImageView) findViewById(R.id.img);

		LoginReq.GetInfo(mContext, getIntent().getStringExtra("id"), true, mHandler);

	}

	public void doview()
	{
		tv_name.setText(mInfo.getTruename());
		tv_dname.setText(mInfo.getSubbrabch_name());
		tv_phone.setText(mInfo.getPhone());
		tv_sex.setText(mInfo.getSex());
		tv_zhiwei.setText(mInfo.getJob());

		// Sets the image only when the loader returns a bitmap, so a failed load keeps the
		// layout's default image.
		AsynImageLoader.loadBitmap(mContext, mInfo.getHead(), new Handler() {

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.obj != null)
					img.setImageBitmap((Bitmap) msg.obj);
			}

		});

	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			JSONObject vObject;
			JSONObject vDate;

			int vStatus = 0;

			if (msg.obj != null)
			{
				try
				{
					vDate = new JSONObject((String) msg.obj);
					vStatus = vDate.getInt("state");
					// isNull is true for both a missing "data" key and a JSON null. In either
					// case, or for a nonzero state, the views keep their layout text.
					if (vStatus == 0 && !vDate.isNull("data"))
					{
						vObject = vDate.getJSONObject("data");
						mInfo = (UserItem) ConnectionUntil.Reflect(vObject, UserItem.class);

						doview();

					}

				} catch (JSONException e)
				{
					// A malformed reply is logged and the screen stays as it was.
					e.printStackTrace();
				}
			}
		}

	};
}
