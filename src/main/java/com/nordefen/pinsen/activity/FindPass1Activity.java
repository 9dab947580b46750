/*
 * Collects the check code in the first step of password recovery. The phone from the "phone" extra
 * is shown, and sending and resending the code both report back through mHandler. Next does not
 * verify the code here; it only requires some input and passes the phone and code on to
 * FindPass2Activity.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.until.Until;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPass1Activity extends BaseActivity {

	FindPass1Activity mContext;
	
	TextView tv_again,tv_phone;
	EditText et;
	Button btn_next;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpass1);
		mContext = this;
		
		btn_next = (Button) findViewById(R.id.btn_next);
		et = (EditText) findViewById(R.id.et);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_again = (TextView) findViewById(R.id.tv_again);
		
		tv_phone.setText(getIntent().getStringExtra("phone"));
		// Underlines and colours characters 10 to 13 of tv_again's layout text, since end index 14
		// is exclusive. The text must be at least 14 characters long, or setSpan throws.
		SpannableStringBuilder spannable = new SpannableStringBuilder(tv_again.getText().toString());
		
		CharacterStyle span_1 = new UnderlineSpan();
		CharacterStyle span_2 = new ForegroundColorSpan(getResources().getColor(R.color.top_color));
		spannable.setSpan(span_1, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(span_2, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_again.setText(spannable);
		// Asks the server to text a check code to the phone, now and again on tv_again.
		LoginReq.SendCode(mContext, getIntent().getStringExtra("phone"), true, mHandler);
		tv_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LoginReq.SendCode(mContext, getIntent().getStringExtra("phone"), true, mHandler);
			}
		});
		
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Holds the entered verification code. Blank input only shows a
				// prompt; a code goes on to FindPass2Activity, where the reset checks it.
				String code=et.getText().toString();
				if(Until.StrIsNull(code)){
					Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_LONG).show();
				}else{
					// This screen stays on the back stack, so back from the next step returns here
					// to correct the code.
					startActivity(new Intent(mContext, FindPass2Activity.class)
					.putExtra("phone", getIntent().getStringExtra("phone"))
					.putExtra("code", code));
				}
			}
		});
	}
	
	/**
	 * What 1 is the send-code reply: the server's msg is shown, whatever the state.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null obj shows nothing, and a reply without msg or with unparsable JSON is also
			// silent.
			if (msg.obj != null) {
				try {
					JSONObject vDate = new JSONObject((String) msg.obj);
					if (!vDate.isNull("msg")) {
						Toast.makeText(mContext, vDate.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	

}
