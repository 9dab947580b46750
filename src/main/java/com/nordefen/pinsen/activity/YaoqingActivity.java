/*
 * Builds a list of staff not yet in the group and keeps mList and the adapter in step so a checked
 * position maps to a person. The chosen nicknames are added on a worker thread.
 */
package com.nordefen.pinsen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.UserItem;
import com.nordefen.pinsen.liaotian.UserUtils;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Invites staff to the group "id": lists the staff in UserUtils.mList whose nicknames are not in
 * "str" (the members, "a,b,"), and adds the checked ones.
 */
public class YaoqingActivity extends BaseActivity {
	YaoqingActivity mContext;
	ListView listview;
	/**
	 * Index i here is row i in the list, because both were filled in the same loop.
	 */
	List<UserItem> mList = new ArrayList<UserItem>();

	/** 0: the members were added; 1: the call failed. */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showToast("邀请成功");
				finish();
			} else {
				showToast("邀请失败");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoqing);
		mContext = this;
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// split drops trailing empty strings, so "a,b," yields [a, b]; members are matched by
		// nickname, while rows show truename.
		List<String> members = Arrays.asList(getIntent().getStringExtra("str").split(","));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_multiple_choice);
		for (UserItem item : UserUtils.mList) {
			if (!members.contains(item.getNickname())) {
				mList.add(item);
				adapter.add(item.getTruename());
			}
		}
		listview = (ListView) findViewById(R.id.listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setAdapter(adapter);
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declared final so the worker thread can read it.
				final List<String> names = new ArrayList<String>();
				SparseBooleanArray checked = listview.getCheckedItemPositions();
				for (int i = 0; i < mList.size(); i++) {
					// Unchecked positions and positions never touched both read false.
					if (checked.get(i)) {
						names.add(mList.get(i).getNickname());
					}
				}
				if (names.isEmpty()) {
					showToast("请选择要邀请的人");
					return;
				}
				new Thread() {
					@Override
					public void run() {
						try {
							EMGroupManager.getInstance().addUsersToGroup(
									getIntent().getStringExtra("id"), names.toArray(new String[0]));
							mHandler.sendEmptyMessage(0);
						} catch (EaseMobException e) {
							mHandler.sendEmptyMessage(1);
						}
					}
				}.start();
			}
		});
	}
}
