/*
 * Keeps one instance of each tab fragment and swaps the visible one with replace, while a
 * background thread logs the user into chat with the stored credentials.
 */
package com.nordefen.pinsen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.fragment.HuoDongFragment;
import com.nordefen.pinsen.fragment.MainFragment;
import com.nordefen.pinsen.fragment.MyFragment;
import com.nordefen.pinsen.until.PreferencesHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

/**
 * Main screen: three tabs (首页, 活动, 我的) shown one at a time in one container. On opening it
 * signs into the chat service as the "name" LoginActivity stored, with its "pass".
 */
public class TabMainActivity extends BaseActivity implements View.OnClickListener {
	TabMainActivity mContext;
	TextView[] tabs;
	/**
	 * Created once with the activity; replace reattaches these same objects, so each fragment's
	 * fields survive tab switches.
	 */
	Fragment[] fragments = { new MainFragment(), new HuoDongFragment(), new MyFragment() };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabmain);
		mContext = this;
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab1),
				(TextView) findViewById(R.id.tv_tab2), (TextView) findViewById(R.id.tv_tab3) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Tab 0 is shown before the login starts, so the screen appears without waiting for chat.
		show(0);
		new Thread() {
			public void run() {
				try {
					PreferencesHelper sp = new PreferencesHelper(mContext);
					// A failed login is only printed; the tabs stay usable either way.
					EMChatManager.getInstance().login(sp.getValue("name"), sp.getValue("pass"));
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by identity against tabs; a view that is not in the array
		// changes nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				show(i);
			}
		}
	}

	/** Shows tab i and colours its label. */
	void show(int i) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragments[i]).commit();
		for (int t = 0; t < tabs.length; t++) {
			tabs[t].setTextColor(getResources().getColor(t == i ? R.color.top_color : R.color.gray));
		}
	}
}
