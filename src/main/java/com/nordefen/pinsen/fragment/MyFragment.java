/*
 * Shows the user's profile summary from UserInfo and routes each row tap to its screen. The layout
 * is inflated once and cached in view, so tab switches reuse it. Every onResume first redraws from
 * the current values and then asks the server; the reply is stored and drawn again through
 * mHandler.
 */
package com.nordefen.pinsen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.activity.GuanzhuListActivity;
import com.nordefen.pinsen.activity.JfdhActivity;
import com.nordefen.pinsen.activity.MsgActivity;
import com.nordefen.pinsen.activity.MyGiftListActivity;
import com.nordefen.pinsen.activity.QunListActivity;
import com.nordefen.pinsen.activity.ScoreListActivity;
import com.nordefen.pinsen.activity.ShopListActivity;
import com.nordefen.pinsen.activity.TxlActivity;
import com.nordefen.pinsen.activity.UserInfoActivity;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.LoginReq;

/**
 * The 我的 tab: name, branch, gold and points from UserInfo, refreshed from the server on every
 * resume, and one row for each of the user's screens.
 */
@SuppressLint("HandlerLeak")
public class MyFragment extends Fragment implements OnClickListener {
	View view;
	TextView tv_name, tv_dname, tv_gold, tv_score;
	/**
	 * Every id here gets this fragment as its click listener in onCreateView, and onClick needs a
	 * matching case for each one.
	 */
	int[] rows = { R.id.rl_info, R.id.rl_score, R.id.rl_gold, R.id.rl_jfdh, R.id.rl_shop,
			R.id.rl_gift, R.id.rl_gz, R.id.rl_msg, R.id.rl_help, R.id.rl_txl, R.id.rl_qun };
	/**
	 * Message what 1 carries the user.info reply, which getStatus stores in UserInfo.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply can come after the fragment has left its activity; getActivity is then
			// null, and the reply is ignored.
			if (msg.what == 1 && getActivity() != null) {
				LoginReq.getStatus(getActivity(), (String) msg.obj);
				show();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only on the first call; the fragment object is reused across tab switches, so
		// later calls keep the same views and listeners.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my, container, false);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_dname = (TextView) view.findViewById(R.id.tv_dname);
			tv_gold = (TextView) view.findViewById(R.id.tv_gold);
			tv_score = (TextView) view.findViewById(R.id.tv_score);
			for (int id : rows) {
				view.findViewById(id).setOnClickListener(this);
			}
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void onResume() {
		super.onResume();
		// Draws the current values at once, so the header is filled while the refresh is in
		// flight.
		show();
		LoginReq.GetInfo(getActivity(), false, mHandler);
	}

	void show() {
		UserInfo info = new UserInfo(getActivity());
		tv_name.setText(info.getTruename());
		tv_dname.setText(info.getSubbrabch_name());
		// The labels are prefixed here; the values come from UserInfo as they are.
		tv_gold.setText("金币:" + info.getGold());
		tv_score.setText("积分:" + info.getScore());
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_info:
			intent = new Intent(getActivity(), UserInfoActivity.class);
			break;
		case R.id.rl_score:
			intent = new Intent(getActivity(), ScoreListActivity.class);
			break;
		case R.id.rl_gold:
			// Only the presence of "id" matters: it shows gold records instead of points.
			intent = new Intent(getActivity(), ScoreListActivity.class).putExtra("id",
					new UserInfo(getActivity()).getUid());
			break;
		case R.id.rl_jfdh:
			intent = new Intent(getActivity(), JfdhActivity.class);
			break;
		case R.id.rl_shop:
			intent = new Intent(getActivity(), ShopListActivity.class);
			break;
		case R.id.rl_gift:
			intent = new Intent(getActivity(), MyGiftListActivity.class);
			break;
		case R.id.rl_gz:
			intent = new Intent(getActivity(), GuanzhuListActivity.class);
			break;
		case R.id.rl_msg:
			// MsgActivity gets type "1" for messages; the help row sends no type.
			intent = new Intent(getActivity(), MsgActivity.class).putExtra("type", "1");
			break;
		case R.id.rl_help:
			intent = new Intent(getActivity(), MsgActivity.class);
			break;
		case R.id.rl_txl:
			intent = new Intent(getActivity(), TxlActivity.class);
			break;
		case R.id.rl_qun:
			intent = new Intent(getActivity(), QunListActivity.class);
			break;
		}
		// Each row's case above builds its intent, which is started here.
		startActivity(intent);
	}
}
