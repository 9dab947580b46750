/*
 * Same result screen as KsSuc1Activity, with a scan action added. Tapping the ll area opens
 * CaptureActivity. A returned "code" is submitted through SaoReq.Add2, and the reply comes back on
 * mHandler as message 2. On success that message shows a congratulation dialog and adds the
 * course's gold to the total stored in UserInfo. Here the evaluate button leaves this screen open,
 * and the gold row's visibility stays as the layout defines it.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.KsReq;
import com.nordefen.pinsen.network.SaoReq;
import com.nordefen.pinsen.sao.CaptureActivity;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;

public class KsSucActivity extends BaseActivity{
	KsSucActivity mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_kssuc1);
		mContext=this;
		mInfo=new UserInfo(this);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KsSucActivity.this.finish();
			}
		});
		findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {//扫码
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, CaptureActivity.class);
				intent.putExtra("type", "1");
				// Request code 10 is not checked on return: onActivityResult reacts to any result
				// whose data carries a "code" extra.
				startActivityForResult(intent, 10);
			}
		});
		id=getIntent().getStringExtra("id");
		submit_value=getIntent().getStringExtra("submit_value");
		gold=getIntent().getStringExtra("gold");
		tv_score=(TextView)findViewById(R.id.tv_score);
		tv_score.setText(submit_value);
		tv_gold=(TextView)findViewById(R.id.tv_gold);
		view_gold=(View)findViewById(R.id.view_gold);
		ll_gold=(LinearLayout)findViewById(R.id.ll_gold);
		btn_bpj=(Button)findViewById(R.id.btn_bpj);
		btn_pj=(Button)findViewById(R.id.btn_pj);
		btn_bpj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				KsSucActivity.this.finish();
			}
		});
		btn_pj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(mContext, KsPjActivity.class);
				i.putExtra("id", id);
				if(gold.equals("")){
					i.putExtra("course_level", "2");
				}else{
					i.putExtra("course_level", "1");
				}
				// Unlike KsSuc1Activity this screen is not finished, so the user can still come
				// back and scan.
				startActivity(i);
			}
		});
		// Only the text is set here; whether the gold row shows is left to the layout.
		if(!gold.equals("")){
			tv_gold.setText(gold);
		}
		
	}

	TextView tv_score,tv_gold;
	View view_gold;
	LinearLayout ll_gold;
	Button btn_bpj,btn_pj;
	/**
	 * code holds the last scanned value; gold "" means the course gives no gold.
	 */
	String id="",submit_value="",gold="",code="";
	UserInfo mInfo;
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// scan result accepted: add the awarded gold to the stored total
				if(KsReq.getMsg(mContext, msg)){
					show();
					// Both strings are parsed as decimal ints, so stored "30" plus gold "5" saves
					// "35". An empty gold (a course without a gold reward) adds nothing.
					int gl=Integer.valueOf(mInfo.getGold());
					if(!gold.equals("")){
						gl+=Integer.valueOf(gold);
					}
					mInfo.setGold(gl+"");
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			if(data.hasExtra("code")){
				code=data.getStringExtra("code");
				// The id is read again from the launching intent, which is the same extra the id
				// field was filled from in onCreate.
				SaoReq.Add2(mContext, getIntent().getStringExtra("id"), code, true, mHandler);
			}
		}
	}
	
	/**
	 * The dialog text embeds the gold string, e.g. gold "5" gives 恭喜您获得5金币; its button callback is
	 * empty, so pressing it only dismisses the dialog.
	 */
	public void show(){
		String context="恭喜您获得" +gold+"金币";
		Until.ShowDialogOneButton(mContext, "提示", context, "确定",
				new ICallback() {

					@Override
					public void onFlishOnclik() {
					}
				});
	}
}
