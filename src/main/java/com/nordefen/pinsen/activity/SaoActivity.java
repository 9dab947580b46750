/*
 * Confirms a scanned code and records a sale for the matching item. onCreate sends SaoReq.Get with
 * the "code" extra; a what 1 reply stores the returned id and shows the item name. The next button
 * sends SaoReq.Add with that id, and a what 2 reply shows a toast and closes the screen. Both
 * replies are read only when SaoReq.getMsg returns true.
 */
package com.nordefen.pinsen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.network.SaoReq;

import org.json.JSONException;
import org.json.JSONObject;

public class SaoActivity extends BaseActivity {

	SaoActivity mContext;
	Button btn_next;
	TextView tv_name;
	/**
	 * Stays empty until a lookup reply parses, and the next button refuses to add while it is
	 * empty.
	 */
	String id = "";
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (SaoReq.getMsg(mContext, msg)) {
					JSONObject data;
					try {
						// The reply is expected as an object whose "data" member holds "id" and
						// "drug_name"; a parse failure leaves id empty.
						data = new JSONObject((String) msg.obj)
								.getJSONObject("data");
						id = data.getString("id");
						tv_name.setText(data.getString("drug_name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				if (SaoReq.getMsg(mContext, msg)) {
					showToast("增加成功");
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sao);
		mContext = this;
		btn_next = (Button) this.findViewById(R.id.btn_next);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		this.findViewById(R.id.tv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		this.findViewById(R.id.btn_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (id.equals("")) {
					showToast("获取药品信息失败，无法增加销量");
				} else {
					SaoReq.Add(mContext, id, true, mHandler);
				}

			}

		});
		String code = this.getIntent().getStringExtra("code");
		SaoReq.Get(mContext, code, true, mHandler);
	}
}
