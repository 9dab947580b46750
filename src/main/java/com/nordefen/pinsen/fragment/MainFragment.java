/*
 * Builds the home screen: an auto-scrolling banner pager with a title line and page indicator,
 * search and scan buttons, and four tiles. onCreateView builds the view once and requests banners;
 * mHandler's case 1 stores the parsed list in mList and, when it is not empty, notifyviewpage
 * installs the pager. Page changes go through UpdateViewContent, which sets the title and slides
 * it in from the side that matches the direction. Auto scroll starts in onResume and stops in
 * onStop.
 */
package com.nordefen.pinsen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.activity.PeiXunListActivity;
import com.nordefen.pinsen.activity.SearchActivity;
import com.nordefen.pinsen.adapter.AdImagePagerAdapter;
import com.nordefen.pinsen.data.BannerItem;
import com.nordefen.pinsen.network.BannerReq;
import com.nordefen.pinsen.sao.CaptureActivity;
import com.nordefen.pinsen.widget.AutoScrollViewPager;
import com.nordefen.pinsen.widget.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
@SuppressLint("HandlerLeak")
public class MainFragment extends Fragment implements OnClickListener {
	AutoScrollViewPager viewpager;
	PageIndicatorView pageview;
	GridView mGridView;
	TextView tv_title, tv_info;
	ImageView img_search,img_sao;
	RelativeLayout rl1,rl2,rl3,rl4;
	View view;

	List<BannerItem> mList = new ArrayList<BannerItem>();
	/**
	 * Position of the banner last shown, compared with the new one to pick the slide direction.
	 */
	int index = 0;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Replaces mList with the parsed reply; an empty list leaves the pager without an
				// adapter.
				mList = BannerReq.getStatus(getActivity(), (String) msg.obj);
				if (mList.size() > 0) {
					tv_title.setText(mList.get(index).getTitle());
					notifyviewpage();
				}
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_main, container, false);
			viewpager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
			pageview = (PageIndicatorView) view.findViewById(R.id.pageview);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			img_search=(ImageView) view.findViewById(R.id.img_search);
			img_sao=(ImageView) view.findViewById(R.id.img_sao);
			img_sao.setOnClickListener(this);
			rl1=(RelativeLayout) view.findViewById(R.id.rl1);
			rl2=(RelativeLayout) view.findViewById(R.id.rl2);
			rl3=(RelativeLayout) view.findViewById(R.id.rl3);
			rl4=(RelativeLayout) view.findViewById(R.id.rl4);
			rl1.setOnClickListener(this);
			rl2.setOnClickListener(this);
			rl3.setOnClickListener(this);
			rl4.setOnClickListener(this);
			// Sent once per built view; the reply is handled by mHandler's case 1.
			BannerReq.Get(getActivity(), "0", "1", false, mHandler);
			img_search.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(getActivity(),SearchActivity.class);
					startActivity(intent);
				}
			});
		}
		// The kept view may still sit in its old container, and a view can have only one parent,
		// so it is detached first.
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

	private void notifyviewpage() {
		// A new adapter is made on each call, so a later reply rebuilds the pager from the new
		// mList.
		viewpager.setAdapter(new AdImagePagerAdapter(getActivity(), mList));
		pageview.setTotalPage(mList.size());
		pageview.setCurrentPage(0);
		pageview.settype(0);
		// The change listener is attached only after this, so page 0's title and animation are set
		// here directly.
		UpdateViewContent(0);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				UpdateViewContent(position);
				pageview.setCurrentPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void UpdateViewContent(int index) {
		try {
			tv_title.setText(mList.get(index).getTitle());
			// Moving back, as from 3 to 2, slides the title in from the left; moving forward or
			// staying, as from 2 to 3 or 0 to 0, slides it in from the right.
			if (this.index > index) {
				tv_title.setAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_in_left));
			} else {
				tv_title.setAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_in_right));
			}
			this.index = index;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paired with onStop, so the pager scrolls only between resume and stop.
	 */
	public void onResume() {
		super.onResume();
		viewpager.setInterval(3000);
		viewpager.startAutoScroll();
	}

	public void onStop() {
		super.onStop();
		viewpager.stopAutoScroll();
	}
	@Override
	public void onClick(View v) {
		// Built up front, but only the rl1 branch starts it, with type 0; the img_sao branch
		// starts CaptureActivity instead, and the other tiles show a toast.
		Intent intent=new Intent(getActivity(),PeiXunListActivity.class);
		switch (v.getId()) {
		case R.id.img_sao:
		    startActivity(new Intent(getActivity(),CaptureActivity.class));
			break;
		case R.id.rl1:
			intent.putExtra("type", 0);
		    startActivity(intent);
			break;
		case R.id.rl2:
			intent.putExtra("type", 1);
			Toast.makeText(getActivity(), "建设中，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl3:
			Toast.makeText(getActivity(), "建设中，敬请期待", Toast.LENGTH_SHORT).show();
			intent.putExtra("type", 2);
			break;
		case R.id.rl4:
			Toast.makeText(getActivity(), "建设中，敬请期待", Toast.LENGTH_SHORT).show();
			intent.putExtra("type", 3);
			break;
		default:
			break;
		}
	}
}
