/*
 * Fills staff rows with a name and an avatar. Avatars load asynchronously and return to one shared
 * handler, which finds the target ImageView by its tag inside the parent last passed to getView.
 */
package com.nordefen.pinsen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.UserItem;
import com.nordefen.pinsen.until.AsynImageLoader;

import java.util.List;

/**
 * 门店人员列表
 */
public class WeiyouAdapter extends BaseAdapter {
	private Context context;
	private List<UserItem> mList;
	/**
	 * Set on every getView call; the handler looks images up under it, so it is null until the
	 * first row is built.
	 */
	private ViewGroup father;

	public WeiyouAdapter(Context context, List<UserItem> list) {
		this.context = context;
		this.mList = list;
	}

	/** 更换数据 */
	public void setitem(List<UserItem> list) {
		// Only swaps the reference; call notifyDataSetChanged afterwards to redraw the rows.
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			ImageView img = (ImageView) father.findViewWithTag(msg.getData().get("name"));
			// If no view carries that tag, the bitmap is dropped.
			if (img != null) {
				img.setImageBitmap((Bitmap) msg.obj);
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		father = parent;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.playmate_list_item, null);
		}
		// Hidden on every call because a reused row keeps whatever state it had before.
		convertView.findViewById(R.id.contactitem_catalog).setVisibility(View.GONE);
		UserItem item = mList.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.iv_head);
		// The tag is the head address plus the position, e.g. "h.jpg" at row 3 gives "h.jpg3", so
		// two rows with the same avatar still differ.
		head.setTag(item.getHead() + position);
		AsynImageLoader.loadBitmap(context, item.getHead(), true, position, mHandler);
		((TextView) convertView.findViewById(R.id.tv_nickName)).setText(item.getTruename());
		return convertView;
	}
}
