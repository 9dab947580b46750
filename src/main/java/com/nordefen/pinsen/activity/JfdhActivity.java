/*
 * Exchanges gold for points at ten points per gold. A grid lists nine fixed gold amounts. Each is
 * drawn green when affordable and gray otherwise, based on score, which holds the gold balance
 * first read from UserInfo. Tapping an affordable amount asks for confirmation and then calls
 * LoginReq.jfdh. A reply with state 0 stores the new gold and points in UserInfo, updates score,
 * the label and the grid, and shows a success dialog. Any other state shows the reply's msg in a
 * toast.
 */
package com.nordefen.pinsen.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;
import com.nordefen.pinsen.widget.MyGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class JfdhActivity extends BaseActivity {

	JfdhActivity mContext;

	Button btn;
	TextView tv;

	MyGridView gridview;
	UserInfo mInfo;
	MyAdapter myAdapter;

	/**
	 * Holds the gold balance, not points. Both the grid colouring and the tap check compare it
	 * with the entries of goldValues.
	 */
	int score = 0;
	/**
	 * Each entry is one grid cell, and its points value is ten times the amount, for example 5
	 * gold gives 50 points.
	 */
	Integer[] goldValues = { 1, 2, 3, 5, 10, 20, 30, 50, 100 };
	int index = -1;

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if (msg.obj != null) {
					try {
						// Expects a state field, a data object with gold and score strings when
						// state is 0, and a msg string otherwise.
						JSONObject vDate = new JSONObject((String) msg.obj);
						int vStatus = vDate.getInt("state");
						if (vStatus == 0) {
							mInfo.setGold(vDate.getJSONObject("data").getString(
									"gold"));
							mInfo.setScore(vDate.getJSONObject("data")
									.getString("score"));
							// The new balance must be numeric here. After this assignment,
							// notifyDataSetChanged recolours the cells against the new value.
							score = Integer.valueOf(mInfo.getGold());
							tv.setText("我的金币:" + mInfo.getGold());
							myAdapter.notifyDataSetChanged();
							show();
						} else {
							Toast.makeText(mContext,
									vDate.getString("msg"), Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;

			default:
				break;
			}

		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifendh);
		mContext = this;
		mInfo = new UserInfo(mContext);

		btn = (Button) findViewById(R.id.btn);
		btn.setVisibility(View.GONE);
		gridview = (MyGridView) findViewById(R.id.gridview);
		myAdapter = new MyAdapter(mContext);
		gridview.setAdapter(myAdapter);
		tv = (TextView) findViewById(R.id.tv);
		tv.setText("我的金币:" + mInfo.getGold());

		// When the stored gold is empty, score stays 0. Every cell is then gray and every tap
		// shows the not-enough dialog.
		if (!Until.StrIsNull(mInfo.getGold())) {
			score = Integer.valueOf(mInfo.getGold());
		}

		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// For example, with score 7, amounts 1, 2, 3 and 5 lead to the confirmation, while
				// 10 and above show the not-enough dialog.
				if (score >= goldValues[position]) {
					Until.ShowDialogTwoButton(mContext, "提示",
							"是否花费" + goldValues[position] + "金币兑换"
									+ (goldValues[position]) * 10 + "积分?",
							"确定", "取消", new ICallback() {
								@Override
								public void onFlishOnclik() {
									// The chosen amount is sent as a string, for example "10". The
									// reply arrives in mHandler case 1.
									LoginReq.jfdh(mContext, goldValues[position]
											+ "", true, mHandler);
								}
							}, new ICallback() {

								@Override
								public void onFlishOnclik() {

								}
							});
				} else {
					Until.ShowDialogOneButton(mContext, "提示", "金额不足", "确定",
							new ICallback() {
								@Override
								public void onFlishOnclik() {
								}
							});
				}

			}
		});
	}

	/**
	 * Success dialog with a no-op callback; it is shown after the balance and grid have been
	 * updated.
	 */
	public void show() {
		Until.ShowDialogOneButton(mContext, "提示", "兑换成功", "确定", new ICallback() {
			@Override
			public void onFlishOnclik() {
			}
		});
	}

	public class MyAdapter extends BaseAdapter {

		private Context context;// 运行上下文

		/**
		 * 实例化Adapter
		 * */
		public MyAdapter(Context mContext) {
			this.context = mContext;
		}

		@Override
		public int getCount() {
			// Fixed at the length of goldValues, nine cells, regardless of the balance.
			return goldValues.length;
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
			ViewHolder holder = null;
			if (convertView == null) {
				// 引入布局文件
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_jfdh, null);
				// 设置ViewHolder对象
				holder = new ViewHolder();
				holder.tv_gold = (TextView) convertView
						.findViewById(R.id.tv_gold);
				holder.tv_score = (TextView) convertView
						.findViewById(R.id.tv_score);
				// 为view设置标签
				convertView.setTag(holder);
			} else {
				// 取出holder
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_gold.setText(goldValues[position] + "金币");
			holder.tv_score.setText((goldValues[position] * 10) + "积分");

			// Same affordability rule as the tap handler, so a green cell always leads to the
			// confirmation dialog.
			if (score >= goldValues[position]) {
				holder.tv_gold
						.setTextColor(getResources().getColor(R.color.green));
				holder.tv_score
						.setTextColor(getResources().getColor(R.color.green));
			} else {
				holder.tv_gold
						.setTextColor(getResources().getColor(R.color.gray));
				holder.tv_score
						.setTextColor(getResources().getColor(R.color.gray));
			}

			return convertView;

		}

		public final class ViewHolder {
			public TextView tv_gold;
			public TextView tv_score;

		}

	}
}
