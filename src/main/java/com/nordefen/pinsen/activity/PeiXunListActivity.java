/*
 * Shows a paged, pull-to-refresh list of training items loaded from the server, with three
 * drop-down filters for category, pass status and sort order. Every load goes through onRefresh,
 * which picks the page from the list's current mode and passes it, with the filter fields, to
 * PeiXunReq together with mHandler. The handler's case 1 parses the reply, then replaces or
 * extends mList2 and decides whether pulling from the end is allowed. The fields status, type and
 * order_by are shared state: the pop-up's item handler writes them and then reloads page 1 through
 * onRefresh. Rows load their icons asynchronously, and tapping a row opens its detail screen by
 * id.
 */
package com.nordefen.pinsen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.PeiXunItem;
import com.nordefen.pinsen.network.Config;
import com.nordefen.pinsen.network.HuoDongReq;
import com.nordefen.pinsen.network.PeiXunReq;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PeiXunListActivity extends BaseActivity implements OnRefreshListener<ListView>, OnClickListener {

	MyAdapter myAdapter;
	AblumAdapter myAblumAdapter;
	PullToRefreshListView mListView;
	PeiXunListActivity mContext;
	/**
	 * Items shown by MyAdapter, each cast to PeiXunItem; the list is replaced when page 1 arrives
	 * and appended to for later pages.
	 */
	List<Object> mList2 = new ArrayList<Object>();
	/**
	 * page is the last page requested, starting at 1; index1, index2 and index3 hold the chosen
	 * entry of each filter so the pop-up can highlight it.
	 */
	int page = 1,index1,index2;
	TextView tv_top_title,tv1,tv2,tv3;
	LinearLayout ll1,ll2,ll3;
	View view;
	PopupWindow popupWindow;
	
	String[] str1 = { "产品培训"};
	String[] str2 = { "全部", "未通过", "已通过"};
	String[] str3 = { "智能排序", "按时间","按评分","按热播"};
	/**
	 * str33 runs parallel to str3: choosing label i sends str33[i] as order_by, so both arrays
	 * must keep the same length and order.
	 */
	String[] str33 = { "0", "time","score","play"};
	int index3 = 0;
	/**
	 * Filter values sent with every request; status "0" means all, and type is the category index
	 * plus one.
	 */
	String status="0",type="1",order_by="0",order_seq="1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peixun);
		mContext = this;
		findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		// The caller's "type" extra, defaulting to 0, is used directly as an index into str1, so
		// it must be below str1.length.
		index1=getIntent().getIntExtra("type", 0);
		type=(index1+1)+"";
		// The bottom bar, which opens ExpListActivity, stays visible only for type "1".
		if(!type.equals("1")){
			findViewById(R.id.rl_bottom).setVisibility(View.GONE);
		}
		tv1.setText(str1[index1]);
		tv_top_title.setText(str1[index1]);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// position 0 is the pull-to-refresh header
				if(arg2!=0){
					Intent i=new Intent(mContext,PxDetailActivity.class);
					// arg2-1 removes the header offset so the position indexes mList2.
					i.putExtra("id", ((PeiXunItem)mList2.get(arg2-1)).getId());
					startActivity(i);
				}
			}
		});
		mListView.setRefreshing();
		// The first load takes the same onRefresh path as a user pull.
		onRefresh(mListView);
		findViewById(R.id.rl_bottom).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, ExpListActivity.class));
			}
		});
	}


	/**
	 * Handles each page reply; msg.obj is the raw response string, or null when nothing came back.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The indicator is stopped before parsing so it ends even when the reply is empty
				// or fails to parse.
				mListView.onRefreshComplete();
				if (msg.obj != null) {
					List<Object> vList = HuoDongReq.getList(mContext, (String) msg.obj, PeiXunItem.class);
					if (vList != null) {
						// Page 1 replaces the whole list, so a fresh pull or a filter change drops
						// the old items.
						if (page == 1) {
							mList2 = vList;
						} else {
							mList2.addAll(vList);
						}
						// a full page of 10 means more pages may follow
						if (vList.size() == Config.pagesize) {
							mListView.setMode(Mode.BOTH);
						} else {
							// A short page is taken as the last one, so only pulling from the
							// start stays enabled.
							mListView.setMode(Mode.PULL_FROM_START);
						}
					}
				} else if (page > 1) {
					// A later page that failed to arrive is asked for again by the next pull from the end.
					page--;
				}
				myAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			page = 1;
		} else {
			page++;
		}
		PeiXunReq.Get(mContext, status, type, page+"", order_by, false, mHandler);
	}

	/**
	 * getItem returns the position rather than the item, so callers read mList2 directly.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		ViewGroup father;
		public MyAdapter(Context c) {
			context = c;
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

		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// Keeps the parent list so the image handler below can search it for a row's ImageView
			// by tag.
			father = arg2;
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_peixun, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_dianping = (TextView) convertView.findViewById(R.id.tv_dianping);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img_tuijian = (ImageView) convertView.findViewById(R.id.img_tuijian);
				holder.img_tongguo = (ImageView) convertView.findViewById(R.id.img_tongguo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PeiXunItem vItem = (PeiXunItem) mList2.get(arg0);
			// The recommended badge is hidden only when is_recom is "0"; any other value, null
			// included, shows it.
			if("0".equals(vItem.getIs_recom())){
				holder.img_tuijian.setVisibility(View.GONE);
			}else{
				holder.img_tuijian.setVisibility(View.VISIBLE);
			}
			holder.tv_title.setText(vItem.getTitle());
			holder.tv_time.setText("截止日期:"+vItem.getExpire_time());
			// A gold value of "0" shows the score cost instead of a gold reward.
			if("0".equals(vItem.getGold())){
				holder.tv_dianping.setText("消耗积分:"+vItem.getScore());
			}else{
				holder.tv_dianping.setText("奖励金币:"+vItem.getGold());
			}
			
			// Status "4" marks a passed item, matching the status sent when the "已通过" filter
			// choice (index 2) is picked: 2+2 gives 4.
			if("4".equals(vItem.getStatus())){
				holder.img_tongguo.setVisibility(View.VISIBLE);
			}else {
				holder.img_tongguo.setVisibility(View.GONE);
			}
			holder.tv_count.setText("视频时长:"+vItem.getPlay_length());
			// tag lets the loader's callback find this ImageView
			holder.img.setTag(vItem.getCourse_ico() + arg0);
			// Recycled rows are retagged here, so a bitmap whose name no longer matches any row's
			// tag is ignored by the handler below.
			AsynImageLoader.loadBitmap(mContext, vItem.getCourse_ico(), true, arg0, mHandler);
			return convertView;
		}

		/**
		 * Reads the "name" string from the message data and the Bitmap from msg.obj, and sets the
		 * image only if a row in father still carries that tag.
		 */
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				ImageView img = (ImageView) father.findViewWithTag(msg.getData().get("name"));
				if (img != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}
			};
		};

		public final class ViewHolder {
			public TextView tv_title;
			public TextView tv_time;
			public TextView tv_dianping;
			public TextView tv_count;
			public ImageView img,img_tuijian,img_tongguo;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll1:
			showpop(0);
			break;
		case R.id.ll2:
			showpop(1);
			break;
		case R.id.ll3:
			showpop(2);
			break;
		}

	}


	public void showpop(final int position) {
		// Builds a new full-screen pop-up and adapter on every call; position selects which array
		// is listed and which filter a tap changes.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_listview, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
		popupWindow.setContentView(contentView);
		myAblumAdapter = new AblumAdapter(position);
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setAdapter(myAblumAdapter);
		// A background drawable is set so that touches outside can dismiss the pop-up.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(position==0){
					index1=arg2;
					tv1.setText(str1[index1]);
					type=(index1+1)+"";
					tv_top_title.setText(str1[index1]);
					if(!type.equals("1")){
						findViewById(R.id.rl_bottom).setVisibility(View.GONE);
					}else{
						findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
					}
				}else if(position==1){
					index2=arg2;
					tv2.setText(str2[index2]);
					// "0" means all; other choices map to status codes 3 and 4
					if(arg2==0){
						status="0";
					}else{
						status=(arg2+2)+"";
					}
				}else{
					index3=arg2;
					tv3.setText(str3[index3]);
					// order_by takes the parallel code, e.g. choosing index 1, "按时间", sends
					// "time".
					order_by=str33[index3];
				}
				popupWindow.dismiss();
				// A pick reloads page 1: PULL_FROM_START makes onRefresh start over even after a pull-up.
				mListView.setMode(Mode.PULL_FROM_START);
				// setRefreshing only shows the indicator; onRefresh reloads with the filter values just set.
				mListView.setRefreshing();
				onRefresh(mListView);
			}
		});
		// The pop-up is anchored under the first header whichever filter was tapped.
		popupWindow.showAsDropDown(ll1);
	}

	
	/**
	 * Lists the choices of one filter; position, fixed at construction, picks the array: 0 gives
	 * str1, 1 gives str2, anything else str3.
	 */
	public class AblumAdapter extends BaseAdapter {
		int position = 0;

		public AblumAdapter(int position) {
			this.position = position;
		}

		public int getCount() {
			if (position == 0) {
				return str1.length;
			} else {
				if (position == 1) {
					return str2.length;
				} else {
					return str3.length;
				}
			}
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getViewTypeCount() {
			return 2;
		}

		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_peixun, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The chosen entry, held in index1, index2 or index3, is drawn in top_color and the
			// rest in black; both branches set a colour because recycled rows keep the previous
			// one.
			if (position == 0) {
				holder.tv.setText(str1[arg0]);
				if(arg0==index1){
					holder.tv.setTextColor(getResources().getColor(R.color.top_color));
				}else{
					holder.tv.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (position == 1) {
				holder.tv.setText(str2[arg0]);
				if(arg0==index2){
					holder.tv.setTextColor(getResources().getColor(R.color.top_color));
				}else{
					holder.tv.setTextColor(getResources().getColor(R.color.black));
				}
			} else {
				holder.tv.setText(str3[arg0]);
				if(arg0==index3){
					holder.tv.setTextColor(getResources().getColor(R.color.top_color));
				}else{
					holder.tv.setTextColor(getResources().getColor(R.color.black));
				}
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv;
		}
	}

}
