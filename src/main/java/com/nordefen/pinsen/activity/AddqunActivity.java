/*
 * Creates a public chat group from a name and a description the user types. The button requires
 * both fields to be non-empty before add() shows a progress dialog and runs the group call on a
 * worker thread. The thread posts 0 on success or 1 on failure to mHandler. The handler closes the
 * dialog on the main thread and either returns RESULT_OK and closes, or stays open after a toast.
 */
package com.nordefen.pinsen.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordefen.pinsen.R;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 建群页面
 */
public class AddqunActivity extends BaseActivity {
	
	AddqunActivity mContext;
	
	/**
	 * Created while the activity is built on the main thread, so its messages run there and may
	 * touch the dialog and views.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mDialog.dismiss();
			switch (msg.what) {
			case 0:
				showToast("创建成功");
				setResult(RESULT_OK);
				finish();
				break;
				
			case 1:
				showToast("创建失败");
				break;

			default:
				break;
			}
		}
	};
	
	EditText et1,et2;
	Button btn;
	ProgressDialog mDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addqun);
		mContext = this;
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("正在创建");
		
		btn = (Button) findViewById(R.id.btn);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (et1.getText().toString().equals("")) {
					showToast("请输入群名称");
				}else if (et2.getText().toString().equals("")) {
					showToast("请输入群简介");
				}else{
					add();
				}
			}
		});
	}
	
	public void add() {
		mDialog.show();
		new Thread(){
			public void run() {
				try {
					// This blocking call stays off the main thread, and only the handler touches
					// the UI.
					EMGroupManager.getInstance().createPublicGroup(et1.getText().toString(), et2.getText().toString(), null, true);
					mHandler.sendEmptyMessage(0);
				} catch (EaseMobException e) {
					mHandler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}.start();
	}
	

}
