/*
 * Lists past training items page by page in a pull-to-refresh list and opens the detail screen for
 * a tapped row. onRefresh sets page, back to 1 on a pull from the start or one higher on a pull
 * from the end, and requests that page. The what 1 reply replaces or extends mList2 and decides
 * whether pulling from the end stays enabled. MyAdapter draws each row from mList2 and fetches its
 * thumbnail in the background, placing it by view tag when it arrives.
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
import com.nordefen.pinsen.data.PeiXunItem;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.Config;
import com.nordefen.pinsen.network.HuoDongReq;
import com.nordefen.pinsen.network.PeiXunReq;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史培训
 */
public class ExpListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	
	ExpListActivity mContext;
	PullToRefreshListView mListView;
	MyAdapter myAdapter;
	TextView tv_top_title;
	/**
	 * Read by the adapter and changed only in the main-thread handler, which calls
	 * notifyDataSetChanged after each change.
	 */
	List<Object> mList2 = new ArrayList<Object>();
	int page = 1;
	UserInfo mInfo;
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 1:
				// Called first so the refresh spinner stops even when the reply is null or cannot
				// be parsed.
				mListView.onRefreshComplete();
				if (msg.obj != null) {
					List<Object> vList = HuoDongReq.getList(mContext, (String) msg.obj, PeiXunItem.class);
					if (vList != null) {
						// Page 1 replaces the whole list, so a refresh from the top drops every
						// older page; later pages are appended.
						if (page == 1) {
							mList2 = vList;
						}else{
							mList2.addAll(vList);
						}
						// A full page means more may follow, so both directions stay on. For
						// example, with a page size of 10, a reply of 10 items keeps pull from the
						// end, while 7 items leaves only pull from the start.
						if (vList.size()==Config.pagesize) {
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						}else{
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
					
				} else if (page > 1) {
					// A later page that failed to arrive is asked for again by the next pull from the end.
					page--;
				}
				myAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		mContext = this;
		mInfo = new UserInfo(this);
		
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("历史产品信息回顾");
		
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the pull-to-refresh header
				if (arg2 != 0) {
					Intent i = new Intent(mContext, PxJieshaoActivity.class);
					// arg2 counts the header, so tapping row 1 opens mList2 index 0.
					i.putExtra("id", ((PeiXunItem)mList2.get(arg2-1)).getId());
					i.putExtra("name", ((PeiXunItem)mList2.get(arg2-1)).getTitle());
					startActivity(i);
				}
			}
		});
		
		mListView.setRefreshing();
		// The mode set above is pull from start, so this first load asks for page 1.
		onRefresh(mListView);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the header with the current date and time as the last update.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			//向下拉
			page = 1;
		}
		else {
			//向上拉
			page++;
		}
		// The page is sent as a string, so a pull from the end after page 2 asks for "3".
		PeiXunReq.GetExp(mContext, page + "", false, mHandler);
	}
	
	public class MyAdapter extends BaseAdapter {

		private Context context;

		ViewGroup father;
		/**
		 * Separate from the activity's mHandler; it receives thumbnails from AsynImageLoader.
		 */
		Handler mHandler = new MyHandler();

		class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {

				// Looks up the image view whose tag equals the message's "name" value. If the row
				// has scrolled away or been retagged, nothing matches and the bitmap is skipped.
				ImageView img = (ImageView) father.findViewWithTag(msg
						.getData().get("name"));
				if (img != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}
			}
		}

		public MyAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return mList2.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Kept so MyHandler can later search the list for the tagged image view.
			this.father = parent;
			ViewHolder holder;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_peixun, null);

				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_dianping = (TextView) convertView.findViewById(R.id.tv_dianping);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img_tuijian = (ImageView) convertView.findViewById(R.id.img_tuijian);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			PeiXunItem vItem = (PeiXunItem) mList2.get(position);
			// An Is_recom of "0" hides the recommended badge; any other value, null included,
			// shows it.
			if ("0".equals(vItem.getIs_recom())) {
				holder.img_tuijian.setVisibility(View.GONE);
			}else{
				holder.img_tuijian.setVisibility(View.VISIBLE);
			}
			holder.tv_title.setText(vItem.getTitle());
			holder.tv_time.setVisibility(View.GONE);
			holder.tv_dianping.setVisibility(View.GONE);
			holder.tv_count.setVisibility(View.GONE);
			holder.tv_time.setText("截止日期:" + vItem.getExpire_time());
			// A gold value of "0" shows the points cost; anything else shows the gold reward.
			if ("0".equals(vItem.getGold())) {
				holder.tv_dianping.setText("消耗积分:" + vItem.getScore());
			} else {
				holder.tv_dianping.setText("奖励金币:" + vItem.getGold());
			}
			holder.tv_count.setText("视频时长:" + vItem.getPlay_length());
			// The tag joins the image URL and the row position, for example the URL followed by
			// "3" for position 3, so two rows sharing one icon still get different tags.
			holder.img.setTag(vItem.getCourse_ico() + position);
			AsynImageLoader.loadBitmap(mContext, vItem.getCourse_ico(), true, position, mHandler);

			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_title, tv_time, tv_dianping, tv_count;
			public ImageView img,img_tuijian;
		}

	}

}
