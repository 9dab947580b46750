/*
 * Collects a star rating and a comment for a course and posts them together with the course id and
 * level taken from the intent. The button requires a non-zero rating and a comment before calling
 * KsReq.Pj. mHandler reads the JSON reply; on state 0 it saves the user's new score and shows the
 * points earned in a dialog that closes the screen.
 */
package com.nordefen.pinsen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.KsReq;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;

import org.json.JSONException;
import org.json.JSONObject;

//考试评价
public class KsPjActivity extends BaseActivity {
	KsPjActivity mContext;
	RatingBar rb;
	EditText et;
	Button btn_pj;
	
	String id = "";
	String course_level = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kspj);
		mContext = this;

		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		rb = (RatingBar) findViewById(R.id.rb);
		et = (EditText) findViewById(R.id.et);
		id = getIntent().getStringExtra("id");
		course_level = getIntent().getStringExtra("course_level");
		
		btn_pj = (Button) findViewById(R.id.btn_pj);
		btn_pj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A rating of 0 means no star was chosen.
				if (rb.getRating() == 0) {
					Toast.makeText(mContext, "请选择评分", Toast.LENGTH_LONG).show();
				} else if (Until.StrIsNull(et.getText().toString())) {
					Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_LONG).show();
				} else {
					// The float rating is sent as text; 4 stars gives "4.0".
					KsReq.Pj(mContext, id, course_level, rb.getRating() + "", et.getText().toString(), true, mHandler);
				}
			}
		});
	}

	
	/**
	 * The dialog's single button closes this screen.
	 */
	public void show(String str) {
		Until.ShowDialogOneButton(mContext, "提示", "评价成功获得" + str + "个积分", "确定", new ICallback() {
			
			@Override
			public void onFlishOnclik() {
				finish();
			}
		});
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					try {
						JSONObject vDate = new JSONObject((String) msg.obj);
						// state 0 is success; any other state shows the server's msg in a toast.
						int vStatus = vDate.getInt("state");
						if (vStatus == 0) {//评价成功获得- 个积分
							String score = vDate.getJSONObject("data").getString("score");
							String userscore = vDate.getJSONObject("data").getString("userscore");
							// Saves the user's new total from data.userscore, while data.score,
							// the points earned this time, is shown by show.
							UserInfo mUserInfo = new UserInfo(mContext);
							mUserInfo.setScore(userscore);
							show(score);
						} else {
							Toast.makeText(mContext, vDate.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
}
