package com.nordefen.pinsen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordefen.pinsen.R;

/**
 * Screen with two password fields and a next button. The back control only closes this screen.
 */
public class FindPass2Activity extends BaseActivity {

	FindPass2Activity mContext;
	
	EditText et_pass,et_pass1;
	Button btn_next;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpass2);
		mContext = this;
		
		btn_next = (Button) findViewById(R.id.btn_next);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_pass1 = (EditText) findViewById(R.id.et_pass1);
		
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
}
