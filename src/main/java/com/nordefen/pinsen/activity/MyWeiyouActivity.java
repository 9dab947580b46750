/*
 * Shows a list of users with refresh turned off, fetched once by TxlReq.GetInfo using the "id" and
 * "type" extras. The handler's what 1 parses the JSON reply into UserItem objects and gives the
 * new list to WeiyouAdapter. Tapping a row opens OtherActivity with that user's uid, or shows a
 * toast instead when the uid is reported empty.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.adapter.WeiyouAdapter;
import com.nordefen.pinsen.data.UserItem;
import com.nordefen.pinsen.network.TxlReq;
import com.nordefen.pinsen.until.Until;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyWeiyouActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private WeiyouAdapter mAdapter;

	PullToRefreshListView mListView;
	MyWeiyouActivity mContext;
	TextView tv_top_title;
	private List<UserItem> playmateList = new ArrayList<UserItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		mContext = this;

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);

		tv_top_title.setText("内部通讯录");
		
		init();
		getData();
	}

	private void getData() {

		TxlReq.GetInfo(mContext, getIntent().getStringExtra("id"), getIntent().getStringExtra("type"), true, handler);

	}

	private void init() {
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// DISABLED turns off both pull directions, so the list loads only from getData.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnCreateContextMenuListener(this);

		mListView.setOnItemClickListener(this);

		mAdapter = new WeiyouAdapter(this, playmateList);
		mListView.setAdapter(mAdapter);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:

				// Reassigns playmateList so the click handler reads the same list the adapter was
				// given.
				playmateList = TxlReq.getStatus(mContext, (String) msg.obj);
				mAdapter.setitem(playmateList);
				mAdapter.notifyDataSetChanged();

				break;
			}
			super.handleMessage(msg);
		};

	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, OtherActivity.class);
		// arg2 counts the list's header row, so it is shifted by one to index playmateList.
		if (Until.StrIsNull(playmateList.get(arg2 - 1).getUid())) {

			showToast("这个用户飞走了");
			return;
		} else

			intent.putExtra("id", playmateList.get(arg2 - 1).getUid() + "");
		
		startActivity(intent);
	}
}
