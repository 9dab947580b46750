/*
 * Takes a phone number typed by the user, asks them to confirm it in a ConfirmDialog, and on
 * confirmation opens FindPass1Activity with the number as the "phone" extra. If Until.StrIsNull
 * accepts the input, a toast asks for a number and no dialog appears.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.until.Until;
import com.nordefen.pinsen.widget.ConfirmDialog;

public class FindPassActivity extends BaseActivity {

	FindPassActivity mContext;
	Button btn_next;
	EditText et;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpass);
		mContext = this;
		btn_next = (Button) findViewById(R.id.btn_next);
		et = (EditText)findViewById(R.id.et);

		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Final so that the dialog callback below can capture the same text that was
				 // checked and shown in the prompt.
				 final String phone=et.getText().toString();
				
				if (Until.StrIsNull(phone)) {
					Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_LONG).show();
				} else {
					final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "确认手机号码",
							"我们将发送验证码短信到这个号码：" + phone, "好", "取消");
					confirmDialog.show();
					confirmDialog
							.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
								public void doConfirm() {
									// Confirm closes the dialog and then starts the next screen.
									// Cancel only closes the dialog, so the user stays here to
									// edit the number.
									confirmDialog.dismiss();
									Intent mIntent=new Intent(mContext,FindPass1Activity.class);
									mIntent.putExtra("phone", phone);
									startActivity(mIntent);
								}

								public void doCancel() {
									confirmDialog.dismiss();
								}
							});

				}

			}
		});
	}
}
