/*
 * Small static helpers with no shared state. The dialog helpers report button presses through
 * ICallback.
 */
package com.nordefen.pinsen.until;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nordefen.pinsen.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 常用工具
 */
public class Until {
	/** 字符串是否为空 */
	public static boolean StrIsNull(String str) {
		// Whitespace counts as content, so " " does not pass this test.
		return str == null || str.length() == 0;
	}

	/** 调试日志 */
	public static void Log(String str) {
		if (BuildConfig.DEBUG) {
			// Concatenating "" turns a null argument into the text "null" before logging. Release
			// builds log nothing.
			android.util.Log.i("pinsen", str + "");
		}
	}

	/** 写入缓存文件 */
	public static void writeFileSdcard(Context context, String fileName, String message) {
		if (message == null) {
			return;
		}
		try {
			// Writes into getFilesDir() and replaces any earlier content of the file. A null
			// message returns above and leaves an existing file as it was.
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			out.write(message.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 一个按钮的对话框 */
	public static void ShowDialogOneButton(Context context, String title, String msg,
			String button, final ICallback callback) {
		// The dialog is not cancelable, so back or an outside tap cannot close it. The button is
		// the only way out: pressing it closes the dialog and calls callback, which must not be
		// null.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onFlishOnclik();
					}
				}).show();
	}

	/** 两个按钮的对话框 */
	public static void ShowDialogTwoButton(Context context, String title, String msg,
			String ok, String cancel, final ICallback okCallback, final ICallback cancelCallback) {
		// Each button calls its own callback. Both callbacks must be non-null, even when one
		// action does nothing.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						okCallback.onFlishOnclik();
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelCallback.onFlishOnclik();
					}
				}).show();
	}
}
