/*
 * Single-method callback that the Until dialogs invoke when a button is pressed.
 */
package com.nordefen.pinsen.until;

/**
 * 对话框按钮回调
 */
public interface ICallback {
	void onFlishOnclik();
}
