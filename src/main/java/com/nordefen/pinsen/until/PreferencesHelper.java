/*
 * Wraps the private SharedPreferences file "pinsen" as string key-value storage. Every instance
 * opens the same file, so values written through one are seen by all.
 */
package com.nordefen.pinsen.until;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储
 */
public class PreferencesHelper {
	private SharedPreferences mSp;

	public PreferencesHelper(Context context) {
		mSp = context.getSharedPreferences("pinsen", Context.MODE_PRIVATE);
	}

	/** 获取值，未设置时为"" */
	public String getValue(String key) {
		// An unset key reads as "", never null, so callers test for emptiness.
		return mSp.getString(key, "");
	}

	/** 保存值 */
	public void setValue(String key, String value) {
		// commit writes to disk before returning, on the calling thread.
		mSp.edit().putString(key, value).commit();
	}

	/** 清空 */
	public void clearHelper() {
		mSp.edit().clear().commit();
	}
}
