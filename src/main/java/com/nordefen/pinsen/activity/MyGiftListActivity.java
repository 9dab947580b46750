/*
 * Lists the user's exchange records in pages with pull-to-refresh, and opens ExchangeInfoActivity
 * for a tapped record. onRefresh sets the page and calls ShopReq.getMyduihuan, and its reply
 * reaches mHandler as a JSON string. What 1 parses that string into ShopItem objects and replaces
 * or extends mList2, which MyAdapter renders. What 2 takes a state/data reply, stores gold and
 * score in UserInfo on success, and shows a confirmation dialog. Each row's icon loads
 * asynchronously, and the adapter's own handler places each bitmap by finding the ImageView whose
 * tag matches.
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
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.ShopItem;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.ShopReq;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>
{

	PullToRefreshListView mListView;
	MyAdapter myAdapter;
	MyGiftListActivity mContext;

	/**
	 * Backing list for MyAdapter; the click handler reads it with a one-row header offset.
	 */
	List<ShopItem> mList2 = new ArrayList<ShopItem>();
	UserInfo mInfo;

	int page = 1;
	TextView tv_top_title;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		mContext = this;
		mInfo = new UserInfo(this);

		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);

		tv_top_title.setText("我的兑换");

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// No code here changes this mode, so onRefresh takes the page = 1 branch each time.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);

		mListView.setRefreshing();
		onRefresh(mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position >= 1)
				{
					Intent i = new Intent(mContext, ExchangeInfoActivity.class);
					// ShopItem is passed as an extra, so it is serializable or parcelable.
					i.putExtra("item", mList2.get(position - 1));
					startActivity(i);
				}
			}
		});

	}

	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			JSONObject vDate;
			switch (msg.what)
			{
			case 1:

				mListView.onRefreshComplete();

				if (msg.obj != null)
				{
					// The parsed list is stored as it comes back: page 1 makes it mList2 itself.
					List<ShopItem> mList = ShopReq.getStatus(mContext, (String) msg.obj);

					if (page == 1)
						mList2 = mList;
					else
					{
						mList2.addAll(mList);
					}
				}

				myAdapter.notifyDataSetChanged();
				break;

			case 2:
				if (msg.obj != null)
				{
					try
					{
						vDate = new JSONObject((String) msg.obj);
						int vStatus = vDate.getInt("state");
						// State 0 means success: gold and score are read from "data" into UserInfo
						// before the dialog opens. Any other state shows the server's "msg" text
						// in a toast.
						if (vStatus == 0)
						{
							mInfo.setGold(vDate.getJSONObject("data").getString("gold"));
							mInfo.setScore(vDate.getJSONObject("data").getString("score"));
							show();

						}
						else
							Toast.makeText(mContext, vDate.getString("msg"), Toast.LENGTH_LONG).show();

					} catch (JSONException e)
					{
						// A malformed reply is only logged, leaving UserInfo and the screen
						// unchanged.
						e.printStackTrace();
					}
				}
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

		// The mode being pulled decides the page: pulling from the start reloads page 1, and
		// pulling from the end asks for the next page.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
			page = 1;
		else
			page++;
		ShopReq.getMyduihuan(mContext, page, false, mHandler);

	}

	public class MyAdapter extends BaseAdapter
	{

		/**
		 * Holds the last parent passed to getView; the image handler searches it for the row's
		 * ImageView.
		 */
		ViewGroup father;
		private Context context;

		public MyAdapter(Context c)
		{
			context = c;

		}

		@Override
		public Object getItem(int position)
		{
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
			father = parent;

			ViewHolder holder;
			if (convertView == null)
			{

				convertView = LayoutInflater.from(context).inflate(R.layout.item_mygif, null);

				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.tv_duihuan = (TextView) convertView.findViewById(R.id.tv_duihuan);

				holder.img = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			ShopItem vItem = mList2.get(position);
			holder.tv_name.setText(vItem.getName());

			// "1".equals returns false for null, so type "1" gets the first label and any other
			// value, null included, gets the second. Both labels show getScore().
			if ("1".equals(vItem.getType()))
				holder.tv_info.setText("消耗积分" + vItem.getScore());
			else
				holder.tv_info.setText("消耗金币" + vItem.getScore());

			// The tag joins the icon URL and the position; for example "a.png" at position 3
			// becomes "a.png3". A recycled row gets a new tag here, so a late bitmap for its old
			// position no longer finds it.
			holder.img.setTag(vItem.getOrder_ico() + position);
			AsynImageLoader.loadBitmap(context, vItem.getOrder_ico(), true, position, mHandler);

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
			public TextView tv_info, tv_duihuan;
			public ImageView img;
		}

		/**
		 * Looks for the view whose tag equals the message's "name" string. If the row has scrolled
		 * away or been rebound, findViewWithTag returns null and the bitmap is dropped.
		 */
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg)
			{

				ImageView img = (ImageView) father.findViewWithTag(msg.getData().get("name"));
				if (img != null)
					img.setImageBitmap((Bitmap) msg.obj);

			}

		};

	}

	public void show()
	{
		Until.ShowDialogOneButton(mContext, "提示", "兑换成功", "确定", new ICallback() {

			@Override
			public void onFlishOnclik()
			{
			}
		});
	}
}
