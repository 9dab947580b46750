/*
 * Shows a paged list of messages with pull-to-refresh. The "type" extra sets one of two titles and
 * picks the endpoint: MsgReq.GetUser when present, MsgReq.Get otherwise. onRefresh sets the page
 * number and starts a request whose reply comes back to mHandler. mHandler turns the JSON into
 * MsgItem objects and either replaces mList2 or appends to it, and MyAdapter reads mList2 on every
 * call. Tapping a row opens a one-button dialog with that message's title and content.
 */
package com.nordefen.pinsen.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.MsgItem;
import com.nordefen.pinsen.network.Config;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.network.MsgReq;
import com.nordefen.pinsen.network.ShopReq;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>
{

	PullToRefreshListView mListView;
	MyAdapter myAdapter;
	MsgActivity mContext;

	/**
	 * Backing list for MyAdapter; mHandler replaces it for page 1 and appends to it for later
	 * pages.
	 */
	List<Object> mList2 = new ArrayList<Object>();
	/**
	 * One-based page number sent with each request.
	 */
	int page = 1;
	TextView tv_top_title;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygzlist);
		mContext = this;

		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.tv_top_right).setVisibility(View.GONE);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);

		tv_top_title.setText("帮助反馈");

		// Only the presence of the extra matters, not its value; onRefresh checks it the same way
		// to choose the request.
		if (getIntent().hasExtra("type"))
		{
			tv_top_title.setText("消息中心");
		}

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// Pull-up is allowed only after a page comes back full, page 1 included.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);

		mListView.setRefreshing();
		// Called directly while the mode is still PULL_FROM_START, so the first request asks for
		// page 1.
		onRefresh(mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions here count a header row before the adapter rows, so row 1 maps to
				// mList2.get(0) and position 0 does nothing.
				if (position != 0)
				{

					MsgItem vItem = (MsgItem) mList2.get(position - 1);
					Until.ShowDialogOneButton(mContext, vItem.getTitle(), vItem.getConent(), "确定", new ICallback() {

						@Override
						public void onFlishOnclik()
						{
						}
					});

				}

			}
		});

	}

	/**
	 * Runs on the main thread. What 1 carries a page of messages as a JSON string. What 7 reloads
	 * from page 1 when ShopReq.getMsg reports success.
	 */
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 7:
				if (ShopReq.getMsg(mContext, msg))
				{
					showToast("删除成功");
					mListView.setRefreshing();
					onRefresh(mListView);
				}

				break;
			case 1:

				// Stops the spinner before parsing, so it also stops when the reply is empty.
				mListView.onRefreshComplete();

				if (msg.obj != null)
				{
					List<Object> mList = LoginReq.getList(mContext, (String) msg.obj, MsgItem.class);

					// For example, with a page size of 10, page 1 returning 10 items replaces the
					// list and enables BOTH. A page 2 returning 4 items then gives 14 rows and
					// turns pull-from-end off again.
					if (page == 1)
						mList2 = mList;
					else
					{
						mList2.addAll(mList);
					}
					// A full page means more may follow, so pulling from the end is allowed. A
					// short or empty page turns that off.
					if (mList.size() == Config.pagesize)
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					else
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				else if (page > 1)
				{
					// A later page that failed to arrive is asked for again by the next pull from the end.
					page--;
				}

				myAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{

		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// page advances before the response arrives; a failed load steps it back in mHandler.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
			page = 1;
		else
			page++;
		// Both endpoints share the same page counter.
		if (getIntent().hasExtra("type"))
			MsgReq.GetUser(mContext, page, false, mHandler);
		else
			MsgReq.Get(mContext, page, false, mHandler);

	}

	/**
	 * Reads the activity's mList2 on every call, so when mHandler reassigns the list,
	 * notifyDataSetChanged is enough to show it.
	 */
	public class MyAdapter extends BaseAdapter
	{

		private Context context;

		public MyAdapter(Context c)
		{
			context = c;

		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position rather than the MsgItem; the click handler reads mList2
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder;
			if (convertView == null)
			{

				convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);

				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// This position is relative to the adapter and has no header offset, unlike the one in
			// the click handler.
			MsgItem vItem = (MsgItem) mList2.get(position);
			holder.tv_name.setText(vItem.getTitle());
			holder.tv_time.setText(vItem.getUpdate_time());

			return convertView;
		}

		@Override
		public int getCount()
		{
			return mList2.size();
		}

		public final class ViewHolder
		{

			public TextView tv_name;
			public TextView tv_time;
		}

	}

}
