/*
 * Shows a pull-to-refresh list of shop items fetched page by page, and opens an exchange screen
 * for a tapped item. onCreate wires up the list and starts the first load by calling onRefresh
 * directly. onRefresh picks the page and asks ShopReq to post the reply to mHandler. Message 1
 * carries a page of items, which replaces mList2 on page 1 or is appended to it on later pages,
 * and the size of that page decides whether pulling from the end is allowed. Message 2 carries a
 * JSON result whose success updates the stored gold and score, and the adapter is refreshed after
 * message 1.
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

public class ShopListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	ShopListActivity mContext;
	UserInfo mInfo;
	TextView tv_top_title;
	PullToRefreshListView mListView;
	MyAdapter myAdapter;
	
	/**
	 * Backing list for the adapter; mHandler replaces it on page 1 and appends to it on later
	 * pages.
	 */
	List<ShopItem> mList2 = new ArrayList<ShopItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		mContext = this;
		mInfo = new UserInfo(this);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setText("礼品商城");
		
		mListView = (PullToRefreshListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
				// Click positions run one ahead of mList2 indices, so position 0 is skipped and
				// position 3 opens mList2.get(2).
				if(pos>=1){
					Intent intent = new Intent(mContext,ExchangeActivity.class);
					intent.putExtra("item", mList2.get(pos-1));
					startActivity(intent);
				}
			}
		});
		mListView.setOnRefreshListener(this);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		myAdapter = new MyAdapter(ShopListActivity.this);
		mListView.setAdapter(myAdapter);
		// setRefreshing only shows the refresh indicator; the direct onRefresh call below does the
		// first fetch, and since the mode was just set to PULL_FROM_START, page becomes 1.
		mListView.setRefreshing();
		onRefresh(mListView);
	}

	public  void show(){
		Until.ShowDialogOneButton(mContext, "提示","兑换成功","确定", new ICallback() {
			@Override
			public void onFlishOnclik() {}
		});
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A pull from the start reloads from page 1; a pull from the end, possible only after
		// mHandler set Mode.BOTH, asks for the next page, e.g. page 2 after a first page of 10
		// items.
		if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
			page = 1;
		}else{
			page++;
		}
		ShopReq.Get(mContext, page, false, mHandler);
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The refresh indicator is stopped before any parsing, so it ends even when the
				// reply is null.
				mListView.onRefreshComplete();
				if(msg.obj!=null){
					List<ShopItem> mList = ShopReq.getStatus(mContext, (String)msg.obj);
					if(page==1){
						mList2 = mList;
					}else{
						mList2.addAll(mList);
					}
					// a full page of 10 means more may follow
					if(mList.size()==10){
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else if (page > 1) {
					// A later page that failed to arrive is asked for again by the next pull from the end.
					page--;
				}
				myAdapter.notifyDataSetChanged();
				break;
			case 2:
				if(msg.obj!=null){
					try {
						JSONObject json = new JSONObject((String)msg.obj);
						int state = json.getInt("state");
						// State 0 is success: new gold and score are stored, then the confirmation
						// dialog is shown. Otherwise the server's msg is toasted.
						if(state==0){
							mInfo.setGold((json.getJSONObject("data").getString("gold")));
							mInfo.setScore((json.getJSONObject("data").getString("score")));
							show();
						}else{
							Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Current page number, shared by onRefresh, which sets it before each request, and mHandler,
	 * which reads it to choose between replacing and appending.
	 */
	int page = 1;
	public class MyAdapter extends BaseAdapter {
		private Context context;
		ViewGroup father;

		public MyAdapter(Context c) {
			context = c;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Receives bitmaps from AsynImageLoader and sets each one only on a view under the last
		 * parent that still carries the tag given in the message's name value; when no such view
		 * is found, nothing is set.
		 */
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ImageView img = (ImageView) father.findViewWithTag(msg.getData().get("name"));
				if (img != null)img.setImageBitmap((Bitmap) msg.obj);
			}

		};
		
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			father = parent;
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
			// when convertView is null.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.tv_duihuan = (TextView) convertView.findViewById(R.id.tv_duihuan);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ShopItem vItem = mList2.get(position);
			holder.tv_name.setText(vItem.getName());
			// Type "1" labels the price as points; any other type labels the same getScore value
			// as gold coins.
			if("1".equals(vItem.getType())){
				holder.tv_info.setText("消耗积分"+vItem.getScore());
			}else{
				holder.tv_info.setText("消耗金币"+vItem.getScore());
			}
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, ImgActivity.class).putExtra("img", vItem.getOrder_ico()));
				}
			});
			// The tag is the icon URL followed by the position, so icon u at position 3 gives tag
			// u3, which lets the handler above find this view when its bitmap arrives.
			holder.img.setTag(vItem.getOrder_ico() + position);
			AsynImageLoader.loadBitmap(context, vItem.getOrder_ico(), true ,position, mHandler);
			return convertView;
		}

		@Override
		public int getCount() {
			return mList2.size();
		}

		public final class ViewHolder {
			public ImageView img;
			public TextView tv_name;
			public TextView tv_info;
			public TextView tv_duihuan;
		}
	}
}
