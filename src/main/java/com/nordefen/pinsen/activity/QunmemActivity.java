/*
 * Shows a chat group's members in a grid and lets the user leave the group, or, as its owner,
 * dissolve it or invite others. Each onResume fetches the group from the chat server on a worker
 * thread. It matches member names against the contacts in UserUtils.mList and posts the result to
 * mHandler, which swaps the shown list on the UI thread. Leave and dissolve also run on worker
 * threads and report back through the same handler. The intent is expected to carry "id", "title"
 * and "own".
 */
package com.nordefen.pinsen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.data.UserItem;
import com.nordefen.pinsen.liaotian.UserUtils;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;
import com.nordefen.pinsen.widget.MyGridView;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class QunmemActivity extends BaseActivity {

	MyGridView gridview;
	MyAdapter myAdapter;

	String id = "";

	Button btn;
	QunmemActivity mContext;
	List<UserItem> mList = new ArrayList<UserItem>();
	Button btn1;
	TextView tv_top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_qunmem);
		mContext = this;
		this.findViewById(R.id.tv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The group id is used by every EMGroupManager call below and passed on to the invite
		// screen.
		id = this.getIntent().getStringExtra("id");
		tv_top = (TextView) this.findViewById(R.id.tv_top);
		tv_top.setText(this.getIntent().getStringExtra("title"));
		gridview = (MyGridView) this.findViewById(R.id.gridview);
		myAdapter = new MyAdapter(this);
		gridview.setAdapter(myAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
			}

		});

		btn = (Button) this.findViewById(R.id.btn);
		btn1 = (Button) this.findViewById(R.id.btn1);
		// The group owner may invite members and dissolve the group; others can only leave it
		UserInfo info = new UserInfo(mContext);
		// The owner is recognised by comparing the "own" extra with the phone number stored in
		// UserInfo, so that extra must be present before this call.
		if (this.getIntent().getStringExtra("own")
				.equals(info.getPhone())) {
			btn.setVisibility(View.VISIBLE);
			btn1.setText("解散该群");
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Until.ShowDialogTwoButton(mContext, "提示",
							"确定要解散该群吗？", "确定", "取消", new ICallback() {

								@Override
								public void onFlishOnclik() {
									jiesan();
								}
							}, new ICallback() {

								@Override
								public void onFlishOnclik() {

								}
							});
				}
			});
		} else {
			btn.setVisibility(View.GONE);
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Until.ShowDialogTwoButton(mContext, "提示",
							"确定要退出该群吗？", "确定", "取消", new ICallback() {

								@Override
								public void onFlishOnclik() {
									tuichu();
								}
							}, new ICallback() {

								@Override
								public void onFlishOnclik() {

								}
							});
				}
			});

		}
		// The listener is attached in both cases, but for non-owners the button is GONE and cannot
		// be tapped.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, YaoqingActivity.class);
				// Each nickname is followed by a comma, so members "a" and "b" give "a,b,".
				String nicknames = "";
				for (int i1 = 0; i1 < mList.size(); i1++) {
					nicknames += mList.get(i1).getNickname() + ",";
				}
				i.putExtra("str", nicknames);
				i.putExtra("id", id);
				startActivity(i);
			}
		});
	}

	/**
	 * Reads the activity's mList directly; getItem and getItemId both return the position rather
	 * than the member.
	 */
	public class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context c) {
			this.context = c;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row on every call and ignores convertView, so no row carries a tag left
		 * over from another position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// The last parent seen is kept so the image handler can search it for the row's
			// ImageView.
			father = parent;
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mem, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			UserItem item = mList.get(position);
			holder.tv.setText(item.getTruename());
			// The tag is the head URL with the position appended, so head "a.png" at position 3
			// gives "a.png3" and two members with the same picture still get distinct tags.
			holder.img.setTag(item.getHead() + position);
			// Inside the adapter, mHandler resolves to the adapter's own image handler, not the
			// activity's message handler.
			AsynImageLoader.loadBitmap(context, item.getHead(), true, position,
					mHandler);
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv;
			public ImageView img;
		}

		ViewGroup father;
		/**
		 * Only an ImageView under father whose tag equals the message's "name" value gets the
		 * bitmap; if that row is no longer shown the lookup returns null and the bitmap is
		 * dropped.
		 */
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

	/**
	 * A what of 0 carries the reloaded member list. A what of 1 means leaving or dissolving
	 * succeeded, so the result is set and the screen closes; 2 means a call to the chat service failed.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The members found on the worker thread replace the shown ones here, on the UI
				// thread, so the grid never reads a list that is being filled.
				mList.clear();
				// The cast holds because getinfo is the only sender of what 0, and it always sends
				// a List<UserItem>.
				mList.addAll((List<UserItem>) msg.obj);
				myAdapter.notifyDataSetChanged();
				break;
			case 1:
				showToast("成功");
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				showToast("失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reloading on every resume means members added on the invite screen appear after returning
	 * here.
	 */
	protected void onResume() {
		super.onResume();
		getinfo();
	}

	/**
	 * Dissolves the group on a worker thread. On EaseMobException the failure is shown and the
	 * screen stays open.
	 */
	public void jiesan() {
		new Thread() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().exitAndDeleteGroup(id);
					mHandler.sendEmptyMessage(1);
				} catch (EaseMobException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Leaves the group on a worker thread. On EaseMobException the failure is shown and the screen
	 * stays open.
	 */
	public void tuichu() {
		new Thread() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().exitFromGroup(id);
					mHandler.sendEmptyMessage(1);
				} catch (EaseMobException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Each member name from the server is matched to the first contact in UserUtils.mList with the
	 * same nickname. Names without a matching contact are dropped, so server members
	 * "u1","u2","u3" with contacts for u1 and u3 show two tiles, in server order.
	 */
	public void getinfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					List<UserItem> members = new ArrayList<UserItem>();
					EMGroup group = EMGroupManager.getInstance()
							.getGroupFromServer(id);
					List<String> mList2 = group.getMembers();
					for (int i = 0; i < mList2.size(); i++) {
						String nickstr = mList2.get(i);
						for (int i2 = 0; i2 < UserUtils.mList.size(); i2++) {
							if (UserUtils.mList.get(i2).getNickname()
									.equals(nickstr)) {
								members.add(UserUtils.mList.get(i2));
								break;
							}
						}
					}
					mHandler.obtainMessage(0, members).sendToTarget();
				} catch (EaseMobException e) {
					e.printStackTrace();
					// A failed fetch shows the failure toast and leaves the previously shown
					// members in place.
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
}
