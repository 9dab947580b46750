/*
 * Builds its whole layout in code: a title, the message, and a row with cancel on the left and
 * confirm on the right, each button taking half the width. The buttons only forward to the
 * listener set through setClicklistener. Nothing here dismisses the dialog, so the listener must
 * do so. With no listener set, the buttons do nothing.
 */
package com.nordefen.pinsen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、内容、确定和取消按钮
 */
public class ConfirmDialog extends Dialog {
	private ClickListenerInterface clickListenerInterface;

	/** 按钮回调 */
	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public ConfirmDialog(Context context, String title, String content, String confirm,
			String cancel) {
		super(context);
		// Converts 16 dp to pixels; at density 2 this gives 32 px of padding.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setTextSize(18);
		tvTitle.setGravity(Gravity.CENTER);
		TextView tvContent = new TextView(context);
		tvContent.setText(content);
		tvContent.setPadding(0, pad, 0, pad);
		root.addView(tvTitle);
		root.addView(tvContent);
		LinearLayout buttons = new LinearLayout(context);
		Button btnConfirm = new Button(context);
		btnConfirm.setText(confirm);
		Button btnCancel = new Button(context);
		btnCancel.setText(cancel);
		// Zero width with weight 1 splits the row equally between the two buttons.
		buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btnConfirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(root);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doConfirm();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doCancel();
				}
			}
		});
	}

	/** 设置按钮回调 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
