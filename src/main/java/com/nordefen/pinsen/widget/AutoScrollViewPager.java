/*
 * A self-reposting runnable advances one page every mInterval milliseconds and goes back to page 0
 * after the last page. It keeps running until stopAutoScroll removes it.
 */
package com.nordefen.pinsen.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
	private long mInterval = 3000;
	private Handler mHandler = new Handler();
	private Runnable mScroll = new Runnable() {
		public void run() {
			// With no adapter or no pages, the tick skips the move but keeps rescheduling. With 3
			// pages and the current page at 2, next is 3, so it wraps to 0.
			if (getAdapter() != null && getAdapter().getCount() > 0) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next >= getAdapter().getCount() ? 0 : next);
			}
			// A changed interval takes effect from the next tick.
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置翻页间隔（毫秒） */
	public void setInterval(long interval) {
		mInterval = interval;
	}

	/** 开始自动翻页 */
	public void startAutoScroll() {
		// Removing first leaves exactly one pending tick, so repeated starts do not speed up
		// scrolling.
		stopAutoScroll();
		mHandler.postDelayed(mScroll, mInterval);
	}

	/** 停止自动翻页 */
	public void stopAutoScroll() {
		mHandler.removeCallbacks(mScroll);
	}
}
