/*
 * Confirmation screen shown after a successful exchange. The back image and the button both just
 * close it, and since the exchange form finished itself when opening this screen, closing it goes
 * back past the form.
 */
package com.nordefen.pinsen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nordefen.pinsen.R;

public class ExchangeSucActivity extends BaseActivity {

	ExchangeSucActivity mContext;
	Button btn1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangesuc);
		mContext = this;
		
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn1 = (Button) findViewById(R.id.btn1);
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	

}
