/*
 * Searches training courses by keyword and lists the matches. Pressing search or enter with
 * non-empty text calls PeiXunReq.Search. A what 1 reply is parsed by HuoDongReq.getList into
 * PeiXunItem objects that replace mList2. Tapping a row opens either the detail screen or the
 * introduction screen, depending on the item's expire flag. Pull-to-refresh is switched off, so
 * the list changes only through searches.
 */
package com.nordefen.pinsen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.PeiXunItem;
import com.nordefen.pinsen.network.HuoDongReq;
import com.nordefen.pinsen.network.PeiXunReq;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.nordefen.pinsen.until.Until;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	EditText et;
	SearchActivity mContext;
	PullToRefreshListView mListView;
	MyAdapter myAdapter;
	/**
	 * Holds PeiXunItem objects typed as Object, so every read below casts them back.
	 */
	List<Object> mList2 = new ArrayList<Object>();
	View view;
	int page = 1;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mListView.onRefreshComplete();
				if (msg.obj != null) {
					List<Object> list = HuoDongReq.getList(mContext,
							(String) msg.obj, PeiXunItem.class);
					// A null parse result keeps the previous results; an empty list replaces them
					// and shows the not-found toast.
					if (list != null) {
						mList2 = list;
						if (mList2.size() == 0) {
							showToast("没有找到相关课程");
						}
					}
				}
				myAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;
		et = (EditText) this.findViewById(R.id.et_search);
		this.findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mListView = (PullToRefreshListView) this.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Covers both the keyboard's search action and a hardware enter key; event is null
				// for plain IME actions, hence the check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (Until.StrIsNull(et.getText().toString())) {
						Toast.makeText(mContext, "请输入搜索关键字~",
								Toast.LENGTH_LONG).show();
					} else {
						PeiXunReq.Search(mContext, et.getText().toString(),
								true, mHandler);
						// Returning true marks the action handled only when a search was sent;
						// empty input returns false after the toast.
						return true;
					}
				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the pull-to-refresh header row
				if (position != 0) {
					// An expire flag of "0" opens PxDetailActivity and any other value, null
					// included, opens PxJieshaoActivity. The list row at position 1 maps to item 0
					// because of the header.
					if ("0".equals(((PeiXunItem) mList2.get(position - 1)).getIsExpire())) {
						Intent i = new Intent(mContext, PxDetailActivity.class);
						i.putExtra("id", ((PeiXunItem) mList2.get(position - 1)).getId());
						startActivity(i);
					} else {
						Intent i = new Intent(mContext,
								PxJieshaoActivity.class);
						i.putExtra("id", ((PeiXunItem) mList2.get(position - 1)).getId());
						startActivity(i);
					}
				}
			}

		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the indicator's last-updated label with the current date and time before
		// adjusting the page counter.
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			page = 1;
		} else {
			page++;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_peixun, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);

				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_dianping = (TextView) convertView
						.findViewById(R.id.tv_dianping);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img_tuijian = (ImageView) convertView
						.findViewById(R.id.img_tuijian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PeiXunItem item = (PeiXunItem) mList2.get(position);
			// The recommended badge is hidden only when is_recom is exactly "0".
			if ("0".equals(item.getIs_recom())) {
				holder.img_tuijian.setVisibility(View.GONE);
			} else {
				holder.img_tuijian.setVisibility(View.VISIBLE);
			}
			holder.tv_title.setText(item.getTitle());
			holder.tv_time.setText("截止日期:" + item.getExpire_time());
			// Rows are recycled, so the tag is rewritten on each bind. The image handler paints
			// only a view whose tag equals the message's name, which keeps a recycled row from
			// matching a load made for its previous item.
			holder.img.setTag(item.getCourse_ico() + position);
			// Here mHandler resolves to the adapter's image handler below, which looks the view up
			// under father, the last parent passed to getView.
			AsynImageLoader.loadBitmap(mContext, item.getCourse_ico(), true,
					position, mHandler);
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_title;
			public TextView tv_time;
			public TextView tv_dianping;
			public TextView tv_count;
			public ImageView img;
			public ImageView img_tuijian;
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
