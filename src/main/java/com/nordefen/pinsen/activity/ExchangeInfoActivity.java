/*
 * Shows a past exchange in the same layout as the exchange form, but read-only. The item name,
 * cost label and picture are filled the same way as on the form. The delivery fields hold the
 * address, name and phone recorded with the item from the "item" extra. A what 2 reply with state
 * 0 updates the stored gold and score, and show() confirms with a one-button dialog whose button
 * closes the screen.
 */
package com.nordefen.pinsen.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.ShopItem;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeInfoActivity extends BaseActivity {

	ExchangeInfoActivity mContext;
	ImageView img;
	TextView tv_info, tv_name;
	Button btn1;
	
	UserInfo mInfo;
	
	EditText et_addr, et_name, et_phone;
	
	ShopItem vItem;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (msg.obj != null) {
					try {
						JSONObject vDate = new JSONObject((String) msg.obj);
						int vStaus = vDate.getInt("state");
						if (vStaus == 0) {
							mInfo.setGold(vDate.getJSONObject("data").getString("gold"));
							mInfo.setScore(vDate.getJSONObject("data").getString("score"));
							show();
						}else{
							Toast.makeText(mContext, vDate.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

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
		setContentView(R.layout.activity_exchange);
		mContext = this;

		mInfo=new UserInfo(mContext);
		
		vItem = (ShopItem) getIntent().getSerializableExtra("item");
		
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_info = (TextView) findViewById(R.id.tv_info);
		
		btn1 = (Button) findViewById(R.id.btn1);
		// Hidden because this screen only displays an exchange that has already been made.
		btn1.setVisibility(View.GONE);
		
		img = (ImageView) findViewById(R.id.img);
		
		tv_name.setText(vItem.getName());
		// Type "1" labels the cost as points; any other value, null included, is labelled as gold.
		if ("1".equals(vItem.getType())) {
			tv_info.setText("消耗积分" + vItem.getScore());
		} else {
			tv_info.setText("消耗金币" + vItem.getScore());
		}
		
		et_addr = (EditText) findViewById(R.id.et_addr);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);

		// Filled from the consignee recorded on the item, not from the saved profile.
		et_addr.setText(vItem.getConsignee_addr());
		et_name.setText(vItem.getConsignee());
		et_phone.setText(vItem.getConsignee_phone());
		
		AsynImageLoader.loadBitmap(mContext, vItem.getOrder_ico(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}
			}
		});
		
		// Disabled so the recorded delivery details can be read but not changed.
		et_name.setEnabled(false);
		et_addr.setEnabled(false);
		et_phone.setEnabled(false);
		
		
	}
	
	public void show() {
		Until.ShowDialogOneButton(mContext, "提示", "兑换成功", "确定", new ICallback() {
			
			@Override
			public void onFlishOnclik() {
				finish();
			}
		});
	}
	

}
