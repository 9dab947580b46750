/*
 * Shows a pull-to-refresh list of activity items under a header holding the current quick-answer
 * question. onCreateView builds the view once and fires the first request; onRefresh picks the
 * page and sends HuoDongReq.Get with mHandler. mHandler's case 1 fills the header from data.daan
 * and then replaces or extends mList2, which MyAdapter renders. Header clicks open the question,
 * and row clicks open that activity's detail screen.
 */
package com.nordefen.pinsen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.activity.HuoDongDetailActivity;
import com.nordefen.pinsen.activity.KsqdActivity;
import com.nordefen.pinsen.data.HuodongItem;
import com.nordefen.pinsen.data.QusstionItem;
import com.nordefen.pinsen.network.ConnectionUntil;
import com.nordefen.pinsen.network.HuoDongReq;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HuoDongFragment extends Fragment implements OnRefreshListener<ListView>{
	PullToRefreshListView mListView;
	MyAdapter myAdapter;

	/**
	 * Rows shown by MyAdapter, each cast to HuodongItem; page 1 swaps in the parsed list, and
	 * later pages append into that same list object.
	 */
	List<Object> mList2 = new ArrayList<Object>();
	View view;
	int page = 1;
	QusstionItem mItem;
	TextView tv_name,tv_title,tv_time;
	View rootView,headerView;
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Stops the indicator first, so it ends whether or not the reply carried data.
				mListView.onRefreshComplete();
				if(msg.obj!=null){
					try {
						JSONObject jsonObject=new JSONObject((String)msg.obj).getJSONObject("data");
							
						if(jsonObject.isNull("daan")){
							tv_name.setText("暂无抢答题目");
							tv_time.setVisibility(View.GONE);
						}else{
							mItem= (QusstionItem) ConnectionUntil.Reflect(jsonObject.getJSONObject("daan"),QusstionItem.class);
							tv_time.setVisibility(View.VISIBLE);
							tv_name.setText(mItem.getTitle());
							tv_time.setText(mItem.getTimedesc());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even when the header parse above threw, because the list is read
					// separately from the same raw string.
					List<Object> list=HuoDongReq.getList1(getActivity(), (String)msg.obj,HuodongItem.class);
					if(list!=null){
						// A null list leaves both mList2 and page as they were.
						if(page==1){
							mList2=list;
						}else{
							mList2.addAll(list);
						}
					}
				} else if (page > 1) {
					// A later page that failed to arrive is asked for again by the next pull from the end.
					page--;
				}
				// Runs on every reply, so an empty or failed one still redraws the rows already
				// held.
				myAdapter.notifyDataSetChanged();
				break;
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field and built once per fragment instance, so the first request
		// is sent only once even if the view is asked for again.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_huodong, container, false);
			mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
			mListView.setOnRefreshListener(this);
			headerView = inflater.inflate(R.layout.view_qd, null);
			mListView.getRefreshableView().addHeaderView(headerView);
			tv_name = (TextView) headerView.findViewById(R.id.tv_name);
			tv_title   = (TextView) headerView.findViewById(R.id.tv_title);
			tv_time   = (TextView) headerView.findViewById(R.id.tv_time);
			myAdapter = new MyAdapter(getActivity());
			mListView.setAdapter(myAdapter);
			// Shows the refresh indicator; this pull-to-refresh library does not call onRefresh
			// for it, so onRefresh is called next and sends the first request.
			mListView.setRefreshing();
			onRefresh(mListView);
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					// Click positions count the header rows while mList2 does not: below 1 is
					// ignored, 1 is the question header, and 2 and up map into mList2, so position
					// 2 reads mList2.get(0).
					if(position<1){
						return;
					}
					if(position==1){
						if(mItem!=null)
						startActivity(new Intent(getActivity(), KsqdActivity.class)
						.putExtra("id", mItem.getId()));
						return;
					}
					HuodongItem item=(HuodongItem) mList2.get(position-2);
					startActivity(new Intent(getActivity(), HuoDongDetailActivity.class)
					.putExtra("id", item.getId())
					.putExtra("name", item.getTitle()));
				}
			});
		}
		// A reused view may still be attached to its old container, and Android allows only one
		// parent per view, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	// 下拉刷新与上拉加载
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Do work to refresh the list here.
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			// Example: a pull from the start sets page to 1, and two pulls from the end after that
			// request pages 2 and 3.
			page = 1;
		} else {
			page++;
		}
		HuoDongReq.Get(getActivity(), page + "", false, mHandler);
	}
	public class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context c) {
			this.context = c;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		ViewGroup father;
		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			father=parent;
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_huodong, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				viewHolder.img=(ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Adapter positions leave out the list's header views, so this index reads mList2
			// directly.
			HuodongItem item=(HuodongItem) mList2.get(postion);
			viewHolder.tv_title.setText(item.getTitle());
			viewHolder.tv_info.setText(item.getTitle());
			// The tag joins the icon address and the row position; the image handler finds its
			// ImageView by matching a tag, and a recycled row takes the new row's tag.
			viewHolder.img.setTag(item.getAct_ico()+postion);
			AsynImageLoader.loadBitmap(getActivity(),item.getAct_ico(), true, postion, mHandler);
			return convertView;
		}
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// If no row under father carries the reply's name entry as its tag, as after
				// scrolling away, the bitmap is dropped.
				ImageView mImageView = (ImageView) father.findViewWithTag(msg.getData().get("name"));
				if(mImageView!=null){
					mImageView.setImageBitmap((Bitmap) msg.obj);
				}
			};
		};
		public final class ViewHolder {
			public TextView tv_title;
			public TextView tv_info;
			public ImageView img;
		}
		public int getCount() {
			return mList2.size();
		}

	}
}
