/*
 * Shows the user's followed items in a pull-to-refresh list. Each refresh calls
 * LoginReq.GetGuanzhu, whose reply comes to mHandler as what 1; the reply is parsed into mList2
 * and the adapter is redrawn. The top-right button toggles a delete mode that shows a delete label
 * on each row. Tapping that label calls CollReq.uncoll, whose reply comes as what 7 and, on
 * success, starts another refresh. Row icons load asynchronously and come to the adapter's own
 * handler, which finds the target ImageView by its tag.
 */
package com.nordefen.pinsen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.GuanzhuItem;
import com.nordefen.pinsen.network.CollReq;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.network.ShopReq;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GuanzhuListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	GuanzhuListActivity mContext;
	PullToRefreshListView mListView;
	TextView tv_top_title;
	MyAdapter myAdapter;

	/**
	 * Replaced as a whole by each successful load, not appended to. The adapter reads it directly,
	 * so every replacement must be followed by notifyDataSetChanged.
	 */
	List<GuanzhuItem> mList2 = new ArrayList<GuanzhuItem>();

	/**
	 * Read by getView on each bind, so toggling it and notifying the adapter shows or hides every
	 * row's delete label at once.
	 */
	boolean isdel = false;// 是否处于删除状态

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				// Reply to the unfollow request. When ShopReq.getMsg reports success, the list is
				// reloaded so the removed item disappears.
				if (ShopReq.getMsg(mContext, msg)) {
					showToast("删除成功");
					mListView.setRefreshing();
					onRefresh(mListView);
				}
				break;
			case 1:
				// The indicator is stopped even when obj is null. In that case the previous mList2
				// stays on screen.
				mListView.onRefreshComplete();

				if (msg.obj != null) {
					mList2 = LoginReq.getGzlist(mContext, (String) msg.obj);
				}
				myAdapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygzlist);
		mContext = this;
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_top_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isdel = !isdel;
						myAdapter.notifyDataSetChanged();
					}
				});
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("我的关注");
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		// Shows the indicator; onRefresh, called next, performs the first load.
		mListView.setRefreshing();
		onRefresh(mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and data rows are read at position-1. For example, tapping
				// position 1 opens mList2.get(0).
				if (position == 0) {
					return;
				}
				// Focus type "1" opens PxDetailActivity with the item id. Any other type opens
				// HuoDongDetailActivity with the id and title.
				if (mList2.get(position-1).getFocus_type().equals("1")) {
					Intent mIntent = new Intent(mContext,
							PxDetailActivity.class);
					mIntent.putExtra("id", mList2.get(position-1).getItem_id());
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(mContext,
							HuoDongDetailActivity.class);
					mIntent.putExtra("id", mList2.get(position-1).getItem_id());
					mIntent.putExtra("name", mList2.get(position-1).getItem_title());
					startActivity(mIntent);
				}
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the pull header with the current date and time as the last-updated label before
		// the request is sent.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Asynchronous request; the result arrives later in mHandler case 1, which also ends the
		// refresh indicator.
		LoginReq.GetGuanzhu(mContext, false, mHandler);
	}

	public class MyAdapter extends BaseAdapter {

		/**
		 * Parent from the latest getView call. The image handler searches it for the tagged
		 * ImageView, so no image can be placed before the first row is bound.
		 */
		ViewGroup father;

		/***
		 * 图片加载
		 */
		Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {

				// If no view in the parent carries the message's name tag, for example because the
				// row was recycled for another item, the bitmap is dropped.
				ImageView img = (ImageView) father.findViewWithTag(msg
						.getData().get("name"));
				if (img != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}

			}

		};

		private Context context;// 运行上下文

		/**
		 * 实例化Adapter
		 * */
		public MyAdapter(Context mContext) {
			this.context = mContext;
		}

		@Override
		public int getCount() {
			return mList2.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the GuanzhuItem. Callers get items from mList2
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			father = parent;
			ViewHolder holder = null;
			if (convertView == null) {
				// 引入布局文件
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_guanzhu, null);
				// 设置ViewHolder对象
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_del = (TextView) convertView
						.findViewById(R.id.tv_del);
				holder.tv_lx = (TextView) convertView.findViewById(R.id.tv_lx);
				holder.img = (ImageView) convertView.findViewById(R.id.img);

				// 为view设置标签
				convertView.setTag(holder);
			} else {
				// 取出holder
				holder = (ViewHolder) convertView.getTag();
			}

			final GuanzhuItem vItem = mList2.get(position);
			holder.tv_title.setText(vItem.getItem_title());

			if (isdel) {
				holder.tv_del.setVisibility(View.VISIBLE);
			} else {
				holder.tv_del.setVisibility(View.GONE);
			}

			// Set again on every bind so that a recycled row deletes the item it currently shows,
			// not the one it was created for.
			holder.tv_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the activity's handler, qualified explicitly because the adapter's own
					// image handler shadows the name. The unfollow reply must reach case 7 there.
					CollReq.uncoll(mContext,vItem.getItem_id(), ""
							+ vItem.getFocus_type(), true, GuanzhuListActivity.this.mHandler);
				}
			});

			holder.tv_lx.setText(vItem.getCourse_type());
			holder.tv_time.setText(vItem.getFocus_time());

			// Tag is the icon address followed by the position, for example the address plus "3"
			// at position 3. It changes when a view is rebound, so a late image meant for an older
			// binding no longer finds this view.
			holder.img.setTag(vItem.getItem_ico() + "" + position);
			AsynImageLoader.loadBitmap(context, vItem.getItem_ico(), true,
					position, mHandler);

			return convertView;

		}

		public final class ViewHolder {
			public TextView tv_title;
			public TextView tv_time;
			public TextView tv_del;
			public TextView tv_lx;
			public ImageView img;
		}

	}
}
