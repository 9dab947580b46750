/*
 * Confirms and sends an exchange of the shop item passed in the "item" extra, paid in points or
 * gold. onCreate shows the item and its cost, fills the delivery fields from the stored UserInfo,
 * and loads the picture in the background. The button checks the three fields and asks for
 * confirmation, then sends the request with mHandler. A what 2 reply with state 0 stores the new
 * gold and score in mInfo and moves to the success screen; any other state shows the server's msg.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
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
import com.nordefen.pinsen.network.ShopReq;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity {

	ExchangeActivity mContext;
	ImageView img;
	TextView tv_info, tv_name;
	Button btn1;
	
	UserInfo mInfo;
	
	EditText et_addr,et_name,et_phone;
	
	ShopItem vItem;
	
	/**
	 * Treats what 2 as the exchange reply, a JSON string in obj. A null obj or unparsable text is
	 * dropped without telling the user.
	 */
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
	
	/**
	 * Finishing right after starting the success screen takes this form off the back stack, so
	 * back from the success screen does not return to it.
	 */
	public void show() {
		startActivity(new Intent(mContext,ExchangeSucActivity.class));
		finish();
	}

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
		
		img = (ImageView) findViewById(R.id.img);
		
		tv_name.setText(vItem.getName());
		// Type "1" labels the cost as points; every other value, null included, is labelled as
		// gold.
		if ("1".equals(vItem.getType())) {
			tv_info.setText("消耗积分" + vItem.getScore());
		} else {
			tv_info.setText("消耗金币" + vItem.getScore());
		}
		
		et_addr = (EditText) findViewById(R.id.et_addr);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);

		// These fields are prefilled from the saved profile, and the user may edit any of them
		// before sending.
		et_addr.setText(mInfo.getSubbrabch_name());
		et_name.setText(mInfo.getTruename());
		et_phone.setText(mInfo.getPhone());
		
		AsynImageLoader.loadBitmap(mContext, vItem.getOrder_ico(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}
			}
		});
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final String name=et_name.getText().toString();
				final String phone=et_phone.getText().toString();
				final String addr=et_addr.getText().toString();
				
				if(Until.StrIsNull(name)){
					showToast("请输入收件人");
				}else if(Until.StrIsNull(phone)){
					showToast("请输入联系电话");
				}else if(Until.StrIsNull(addr)){
					showToast("请输入收货地址");
				}else{
					Until.ShowDialogTwoButton(mContext, "提示", "确认兑换" + vItem.getName() + "?", "确定", "取消", new ICallback() {
						
						@Override
						public void onFlishOnclik() {
							// Runs only from the confirm callback, and cancelling does nothing.
							// The cost and type are sent as strings, so a score of 30 goes as
							// "30".
							ShopReq.Getduihuan(mContext, vItem.getId(), vItem.getScore() + "", vItem.getType() + "", vItem.getType() + "", name, phone, addr, true, mHandler);
						}
					}, new ICallback() {
						
						@Override
						public void onFlishOnclik() {
							
						}
					});
				}
				
			}
		});
	}
	

}
