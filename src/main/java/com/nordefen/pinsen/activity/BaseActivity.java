/*
 * Every screen extends this class, so each one adds itself to a shared static list on create and
 * leaves it on destroy, which lets any screen close all open screens at once.
 */
package com.nordefen.pinsen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {
	/** 当前打开的页面 */
	private static List<Activity> mActivities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		mActivities.remove(this);
		super.onDestroy();
	}

	/** 提示 */
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 关闭所有页面（退出登录） */
	public void finishtologin() {
		// Loops over a copy, so onDestroy removing entries from the shared list cannot disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
	}
}
