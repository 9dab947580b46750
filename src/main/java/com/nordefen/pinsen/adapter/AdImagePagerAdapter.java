/*
 * Builds one ImageView per banner on demand, fills it when its bitmap arrives and passes the
 * banner's link and title to HuoDongDetailActivity on a tap; pages are removed when the pager
 * discards them.
 */
package com.nordefen.pinsen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordefen.pinsen.activity.HuoDongDetailActivity;
import com.nordefen.pinsen.data.BannerItem;
import com.nordefen.pinsen.until.AsynImageLoader;

import java.util.List;

/**
 * 首页广告图片，点击打开链接
 */
public class AdImagePagerAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied; after the caller changes it, notifyDataSetChanged is needed
	 * for the pager to see the new count.
	 */
	private List<BannerItem> mList;

	public AdImagePagerAdapter(Context context, List<BannerItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity is the whole test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final BannerItem item = mList.get(position);
		final ImageView img = new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		AsynImageLoader.loadBitmap(mContext, item.getImage(), new Handler() {
			public void handleMessage(Message msg) {
				// A null obj leaves the page blank; tapping it still opens its link.
				if (msg.obj != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}
			}
		});
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HuoDongDetailActivity.class);
				intent.putExtra("url", item.getLink());
				intent.putExtra("name", item.getTitle());
				mContext.startActivity(intent);
			}
		});
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added, so the container holds only the pages
		// the pager still keeps.
		container.removeView((View) object);
	}
}
