/*
 * Fetches the group list on a worker thread and posts it to mHandler, which refills mList and the
 * name adapter together so list positions match groups. The staff request runs alongside it, and a
 * RESULT_OK from either child screen reloads the groups.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.liaotian.UserUtils;
import com.nordefen.pinsen.network.TxlReq;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群: the chat groups the user is in. It also loads the branch's staff into UserUtils.mList,
 * which QunmemActivity and YaoqingActivity read.
 */
public class QunListActivity extends BaseActivity {
	QunListActivity mContext;
	ListView listview;
	/**
	 * Same order as the adapter's names; onItemClick indexes it with the tapped position.
	 */
	List<EMGroup> mList = new ArrayList<EMGroup>();
	ArrayAdapter<String> myAdapter;

	/**
	 * What 1 is the staff reply; what 2 carries the group list read on a worker thread.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Cleared first so a repeat load replaces the shared staff list instead of
				// appending duplicates.
				UserUtils.mList.clear();
				UserUtils.mList.addAll(TxlReq.getStatus(mContext, (String) msg.obj));
				break;
			case 2:
				// Replaced, not merged, with the server's list, and the adapter is rebuilt from it
				// at once so both stay aligned.
				mList = (List<EMGroup>) msg.obj;
				myAdapter.clear();
				for (EMGroup group : mList) {
					myAdapter.add(group.getGroupName());
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qunlist);
		mContext = this;
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_top_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request codes 1 and 2 are not told apart in onActivityResult; only the result
				// code decides whether the groups reload.
				startActivityForResult(new Intent(mContext, AddqunActivity.class), 1);
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		myAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
		listview.setAdapter(myAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMGroup group = mList.get(position);
				startActivityForResult(new Intent(mContext, QunmemActivity.class)
						.putExtra("id", group.getGroupId())
						.putExtra("title", group.getGroupName())
						.putExtra("own", group.getOwner()), 2);
			}
		});
		// Both loads start here without waiting for each other, so their replies can arrive in
		// either order.
		TxlReq.GetAll(mContext, false, mHandler);
		getGroups();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A group was created, dissolved or left.
		if (resultCode == RESULT_OK) {
			getGroups();
		}
	}

	public void getGroups() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The server call runs on this thread, and obtainMessage carries the list as
					// obj to the handler on the main thread. On failure nothing is sent, so the
					// shown list stays as it was.
					mHandler.obtainMessage(2, EMGroupManager.getInstance().getGroupsFromServer())
							.sendToTarget();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
