/*
 * Lists the user's point or coin history in a pull-to-refresh list. Whether the intent has an "id"
 * extra chooses both the title and the request, GoldReq.GetGold or GoldReq.GetScore; the extra's
 * value is never read. onRefresh sets the page and sends the request, and mHandler parses the
 * reply with GoldReq.getStatus into mList2, which the adapter reads.
 */
package com.nordefen.pinsen.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.GoldItem;
import com.nordefen.pinsen.network.GoldReq;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ScoreListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	ScoreListActivity mContext;
	PullToRefreshListView mListView;
	MyAdapter myAdapter;
	List<GoldItem> mList2 = new ArrayList<GoldItem>();
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The refresh indicator is stopped before parsing so it also ends when the reply
				// carries no body.
				mListView.onRefreshComplete();

				if (msg.obj != null) {
					List<GoldItem> mList = GoldReq.getStatus(mContext,
							(String) msg.obj);
					// Page 1 replaces the list and later pages append to it. Since the mode set in
					// onCreate is PULL_FROM_START, pulls reset page to 1.
					if (page == 1) {
						mList2 = mList;
					} else {
						mList2.addAll(mList);
					}
				}
				myAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	int page = 1;
	TextView tv_top_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);
		mContext = this;
		this.findViewById(R.id.tv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		tv_top_title.setText("我的积分");
		if (this.getIntent().hasExtra("id")) {
			tv_top_title.setText("我的金币");
		}
		mListView = (PullToRefreshListView) this.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		myAdapter = new MyAdapter(ScoreListActivity.this);
		mListView.setAdapter(myAdapter);
		// setRefreshing shows the indicator, and onRefresh is called directly to send the first
		// page request.
		mListView.setRefreshing();
		onRefresh(mListView);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A pull from the top restarts at page 1; any other mode moves to the next page.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			page = 1;
		} else {
			page++;
		}
		if (this.getIntent().hasExtra("id")) {
			GoldReq.GetGold(mContext, page, false, mHandler);
		} else {

			GoldReq.GetScore(mContext, page, false, mHandler);
		}
	}

	public class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context c) {
			this.context = c;
		}

		public int getCount() {
			return mList2.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			father = parent;
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, so the three TextViews are
			// looked up only once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_score, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_info = (TextView) convertView
						.findViewById(R.id.tv_info);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GoldItem item = mList2.get(position);
			holder.tv_title.setText(item.getDesc());
			// Type 2 entries are shown as deductions and all other types as gains, so an amount of
			// 50 with type 2 reads "-50".
			if (item.getType() == 2) {
				holder.tv_info.setText("-" + item.getGold());
			} else {
				holder.tv_info.setText("+" + item.getGold());
			}
			holder.tv_time.setText(item.getTime());
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_title;
			public TextView tv_info;
			public TextView tv_time;
		}

		ViewGroup father;
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				ImageView img = (ImageView) father.findViewWithTag(msg.getData()
						.get("name"));
				if (img != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}
			}
		};
	}

}
