/*
 * Lists the exams of one course, whose id comes in the intent, and starts the exam the user picks.
 * onResume requests the list through KsReq each time the screen returns, so a changed exam status
 * shows on coming back. mHandler parses the reply into mList2 and then either refreshes MyAdapter
 * or, when the first exam has no questions, opens the rating screen and closes this one. Each row
 * shows the title, type, an optional gold reward, time, question count and pass mark, with some
 * numbers coloured by spans. The row button opens KsActivity with the exam id, this course id as
 * pid, and the gold.
 */
package com.nordefen.pinsen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.CourseItem;
import com.nordefen.pinsen.network.KsReq;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

//考试列表
public class KsListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	KsListActivity mContext;
	PullToRefreshListView mListView;
	MyAdapter myAdapter;View rootView;
	
	List<CourseItem> mList2 = new ArrayList<CourseItem>();
	String id = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kslist);
		mContext = this;
		id = getIntent().getStringExtra("id");
		
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
				finish();	
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// Pull-to-refresh is disabled, so the list is loaded from onResume.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again on every return, including the return from KsActivity.
		KsReq.Get(mContext, id, false, mHandler);
	}
		
	public class MyAdapter extends BaseAdapter {
		private Context context;
		
		public MyAdapter(Context c) {
			context = c;
		}

		@Override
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
		public final class ViewHolder {
			public TextView tv_glod, tv_time, tv_title, tv_lx, tv_hgbz, tv_stsl;
			public Button btn;
		}
		/**
		 * Holds the last parent passed to getView; the image handler searches it for a view with a
		 * matching tag.
		 */
		ViewGroup father;
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj must be a Bitmap, and the bundle's "name" must be the tag of the target
				// ImageView; if no such view is found, the message is ignored.
				ImageView img = (ImageView) father.findViewWithTag(msg.getData().get("name"));
				if (img != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}
			}
		};
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			father = parent;
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_course, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_lx = (TextView) convertView.findViewById(R.id.tv_lx);
				holder.tv_glod = (TextView) convertView.findViewById(R.id.tv_glod);
				holder.tv_hgbz = (TextView) convertView.findViewById(R.id.tv_hgbz);
				holder.tv_stsl = (TextView) convertView.findViewById(R.id.tv_stsl);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.btn = (Button) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final  CourseItem vItem = mList2.get(position);
			
			holder.tv_title.setText(vItem.getCourse_title());
			holder.tv_lx.setText("类        型:" + vItem.getCourse_type());
			// Only course_level 1 shows the gold reward.
			if (vItem.getCourse_level() == 1) {
				// Shown again in case this row's view was recycled from one that hid it.
				holder.tv_glod.setVisibility(View.VISIBLE);
				holder.tv_glod.setText("金币奖励:" + vItem.getGold() + "金币");
				SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_glod.getText().toString());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
				// The prefix "金币奖励:" is 5 characters long, so the span covers exactly the gold
				// digits; gold "20" colours characters 5 to 7.
				builder.setSpan(redSpan , 5, vItem.getGold().length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_glod.setText(builder);
			}else {
				holder.tv_glod.setVisibility(View.GONE);
			}
			holder.tv_time.setText("时        间:" + vItem.getE_time() + "分钟");
			holder.tv_stsl.setText("试题数量:" + vItem.getQuestion_count() + "题");
			SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_time.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
			// The time prefix is 11 characters long (one character, eight spaces, one character
			// and a colon), so an e_time of 30 colours characters 11 to 13.
			builder.setSpan(redSpan , 11, String.valueOf(vItem.getE_time()).length() + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_time.setText(builder);
			
			holder.tv_hgbz.setText("达标标准:" + vItem.getPass_value() + "分(满分" + vItem.getTotal_value() + "分)");
			// A passed exam gets a grey button that no longer starts the exam.
			if (vItem.getStatus() == 2) {//测试通过
				holder.btn.setClickable(false);
				holder.btn.setBackgroundResource(R.drawable.btn_gary);
				holder.btn.setText("已通过测试");
			}else {
				// A recycled view may carry a passed row's grey background and text.
				holder.btn.setBackgroundResource(R.color.orange);
				holder.btn.setText("开始考试");
				holder.btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// An exam with zero questions shows a toast instead of opening.
						if (vItem.getQuestion_count() == 0) {
							showToast("暂未添加试题");
						} else {
							Intent intent = new Intent(mContext, KsActivity.class);
							intent.putExtra("id", vItem.getExam_id() + "");
							// The status and level extras are forwarded unchanged from this
							// screen's own intent.
							intent.putExtra("status", getIntent().getStringExtra("status"));
							intent.putExtra("pid", id);
							intent.putExtra("title", vItem.getCourse_title());
							intent.putExtra("gold", vItem.getGold());
							intent.putExtra("level", getIntent().getStringExtra("level"));
							startActivity(intent);
						}
					}
				});
			}
			
			return convertView;
		}

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					mListView.onRefreshComplete();
					if (msg.obj != null) {
						// If msg.obj is null, the previous mList2 is kept.
						mList2 = KsReq.getStatus(mContext, (String)msg.obj);
					}
					// Only the first course's question count is checked. If it is zero, this
					// screen is replaced by the rating screen. An empty list just shows no rows.
					if (!mList2.isEmpty() && mList2.get(0).getQuestion_count() == 0) {//提示评价
						Intent intent = new Intent(mContext, KsPjActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("course_level", getIntent().getStringExtra("level"));
						startActivity(intent);
						finish();
					} else {
						myAdapter.notifyDataSetChanged();
					}
				break;
			}
		}
	};
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only sets the last-updated label to the current date and time; it does not reload the
		// list.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
}
