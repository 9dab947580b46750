/*
 * Shows one training course's detail screen, identified by the "id" intent extra, and lets the
 * user start its video, follow or unfollow it, open its description, and scan a code for gold.
 * onResume requests the detail each time the screen comes back, and mHandler routes every server
 * reply by msg.what. A good detail reply fills mItem and mItems, then doview and dolist redraw the
 * views. Later replies update mItem's follow flag, the stored score or the stored gold in mInfo.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.CommentItem;
import com.nordefen.pinsen.data.PeiXunItem;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.CollReq;
import com.nordefen.pinsen.network.KsReq;
import com.nordefen.pinsen.network.PeiXunReq;
import com.nordefen.pinsen.network.SaoReq;
import com.nordefen.pinsen.sao.CaptureActivity;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Course detail screen. mItem and mItems stay null/empty until a good reply to the detail
 * request reaches mHandler as what 1; until then every click handler that reads mItem does nothing.
 */
public class PxDetailActivity extends BaseActivity {
	PxDetailActivity mContext;
	TextView tv_title,tv_lx,tv_count,tv_dianping,tv_yxq,tv_time,tv_status,tv_pj,tv_start,tv_xh;
	TextView tv_gold,tv_sao;
	ImageView img_back,img,img_coll;
	RatingBar rb;
	LinearLayout ll;
	PeiXunItem mItem;
	RelativeLayout rl_js;
	/**
	 * Last code returned by the scanner in onActivityResult.
	 */
	String id = "",code;
	UserInfo mInfo;
	/**
	 * Starts empty so that dolist can run before any comments arrive.
	 */
	List<CommentItem> mItems = new ArrayList<CommentItem>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pxdetail);
		mContext = this;
		// This id is passed to every request the screen makes and to every screen it opens.
		id = getIntent().getStringExtra("id");
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mInfo=new UserInfo(mContext);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_lx = (TextView)findViewById(R.id.tv_lx);
		tv_count = (TextView)findViewById(R.id.tv_count);
		tv_dianping = (TextView)findViewById(R.id.tv_dianping);
		tv_yxq = (TextView)findViewById(R.id.tv_yxq);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_status = (TextView)findViewById(R.id.tv_status);
		tv_pj = (TextView)findViewById(R.id.tv_pj);
		tv_xh=(TextView)findViewById(R.id.tv_xh);
		tv_sao=(TextView)findViewById(R.id.tv_sao);
		tv_gold=(TextView)findViewById(R.id.tv_gold);
		tv_start = (TextView)findViewById(R.id.tv_start);
			tv_start.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (mItem == null) {
						return;
					}
					// courses above level 1 cost points, so ask for confirmation first
					if(mItem.getLevel()>1){
						
						// Both scores are parsed as integers; for example, with 30 points and a
						// course costing 50, the toast shows and the video does not start.
						if(Integer.valueOf(mInfo.getScore())<Integer.valueOf(mItem.getScore())){
							Toast.makeText(mContext, "您的积分不足,请去赚取积分~", Toast.LENGTH_LONG).show();
							return;
						}else{
						// Only the confirm callback starts the video; the cancel callback does
						// nothing, so nothing is spent.
						Until.ShowDialogTwoButton(mContext, "提示", "学习该课程要花费"+mItem.getScore()+"积分", "确定", "取消", new ICallback() {
							
							@Override
							public void onFlishOnclik() {
								toStart();
							}
						}, new ICallback() {
							
							@Override
							public void onFlishOnclik() {
							}
						});
						}
					}else{
						toStart();
					}
				}
				// Opens the player with the course data as string extras, then posts status "1"
				// for this course through mHandler.
				public void toStart(){
					Intent i = new Intent(mContext, VideoPlayActivity.class);
					i.putExtra("title", mItem.getTitle());
					
					i.putExtra("url", mItem.getVideo_url());
					i.putExtra("status", mItem.getStatus()+"");
					i.putExtra("level", mItem.getLevel()+"");
					i.putExtra("count", mItem.getQuestion_count()+"");
					i.putExtra("id", id);
					startActivity(i);
					KsReq.poststatus(mContext, id, "1",
							mItem.getLevel()+"", mItem.getStatus()+"", false, mHandler);
				}
			});
		rb = (RatingBar)findViewById(R.id.rb);
		
		img = (ImageView)findViewById(R.id.img);
		ll = (LinearLayout)findViewById(R.id.ll);
		img_coll = (ImageView)findViewById(R.id.img_coll);
		img_coll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mItem == null) {
					return;
				}
				// The follow flag decides the action: 0 sends a follow request, any other value
				// sends an unfollow request. The icon changes only after the reply arrives.
				if (mItem.getIs_focus() == 0) {
					CollReq.coll(mContext, id, "1", true, mHandler);
				} else {
					CollReq.uncoll(mContext, id, "1", true, mHandler);
				}
			}
		});
		rl_js = (RelativeLayout)findViewById(R.id.rl_js);
		rl_js.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mItem == null) {
					return;
				}
				Intent i = new Intent(mContext, PxJieshaoActivity.class);
				i.putExtra("id", id);
				i.putExtra("name", mItem.getTitle());
				startActivity(i);
			}
		});
		findViewById(R.id.rl_gold).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			if (mItem == null) {
				return;
			}
			// Scanning opens only for a type "1" course that has passed and has not yet given gold
			// ("0"). A non-"1" course that has passed and has isJinbi "0" gets no response, but
			// doview hides this row for such courses.
			if("1".equals(mItem.getType())&&"已通过".equals(mItem.getStatus_name())&&"0".equals(mItem.getIsJinbi())){
				Intent i2 = new Intent(mContext,
						CaptureActivity.class);
				i2.putExtra("type", "1");
				startActivityForResult(i2, 10);
			}else if(!"已通过".equals(mItem.getStatus_name())){
				showToast("请先通过考试");
			}else if("1".equals(mItem.getIsJinbi())){
				showToast("您已经加过金币了");
			}
				
			}
		});
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if(arg2!=null&&arg2.hasExtra("code")){
			 code=arg2.getStringExtra("code");
			 SaoReq.Add2(mContext, getIntent().getStringExtra("id"), code, true, mHandler);
		}
		
		
	}
	/**
	 * Needs a non-null mItem; the what 1 handler calls it only after its null check.
	 */
	private void doview() {
		
		if(!"1".equals(mItem.getType())){
			findViewById(R.id.rl_gold).setVisibility(View.GONE);	
				
		}else{
			findViewById(R.id.rl_gold).setVisibility(View.VISIBLE);	
			if("1".equals(mItem.getIsJinbi())){
				tv_sao.setText("扫码获取金币(已获取)");
			}
			
		}
		if (mItem.getIs_focus() == 0) {
			img_coll.setImageResource(R.drawable.ic_coll);
		} else {
			img_coll.setImageResource(R.drawable.ic_colled);
		}
			
		// A gold value of "0" makes the row show the point cost; otherwise it shows the gold
		// reward.
		if("0".equals(mItem.getGold())){
			tv_xh.setText("消耗积分:");
			tv_gold.setText(mItem.getScore());
		}else{
			tv_xh.setText("奖励金币:");
			tv_gold.setText(mItem.getGold());
		}
		
		tv_lx.setText("类型:" + mItem.getType_name());
		tv_count.setText("播放次数:" + mItem.getPlay_count());
		tv_dianping.setText("点评次数:" + mItem.getComment_count());
		tv_pj.setText(mItem.getComment_score());
		if ("已通过".equals(mItem.getStatus_name())) {
			tv_status.setVisibility(View.VISIBLE);
			tv_status.setText(mItem.getStatus_name());
		} else {
			tv_status.setVisibility(View.GONE);
		}
		tv_time.setText("视频时长:" + mItem.getPlay_length());
		tv_yxq.setText("截止日期:" + mItem.getExpire_time());
		tv_title.setText(mItem.getTitle());
		// The comment score string is parsed as a float for the stars, so it has to be numeric.
		rb.setRating(Float.valueOf((mItem.getComment_score())));
		// The icon arrives later as a Bitmap in msg.obj; a null obj leaves the image unchanged.
		AsynImageLoader.loadBitmap(mContext, mItem.getCourse_ico(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.obj != null) {
					img.setImageBitmap((Bitmap) msg.obj);
					
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so status, follow and gold state are refetched after
		// the player or scanner closes.
		PeiXunReq.GetDetail(mContext, id, true, mHandler);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The same JSON string is parsed twice: once for the course and once for its
				// comment list.
				mItem = PeiXunReq.getItem(mContext, (String) msg.obj);
				if (mItem == null) {
					break;
				}
				mItems = PeiXunReq.getCom(mContext, (String) msg.obj);
				doview();
				dolist();
				break;

			case 2:
				
				if (KsReq.getMsg(mContext, msg)) {
					show();
					// Adds the course's gold to the stored total; for example, 100 plus 20 stores
					// "120". Hiding the row blocks a second scan in this session.
					int count=Integer.valueOf(mInfo.getGold());
					count+=Integer.valueOf(mItem.getGold());
					mInfo.setGold(count+"");
					findViewById(R.id.rl_gold).setVisibility(View.GONE);
				}
				
				break;
			// Reads a JSON reply; when "state" is 0 and "data" has "score", the stored user score
			// is replaced. Malformed JSON is only logged.
			case 3:
				if (msg.obj != null) {
					JSONObject vDate;
					try {
						vDate = new JSONObject((String) msg.obj);
						int vStatus = vDate.getInt("state");
						JSONObject vJsonObject;
						if (vStatus == 0 && !vDate.isNull("data")) {
							vJsonObject = vDate.getJSONObject("data");
						if(!vJsonObject.isNull("score")){
							mInfo.setScore(vJsonObject.getString("score"));
						}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Returns with nothing done, the same effect as break.
					return;
				}
				break;
			// A good reply here sets the flag to 0 and the icon to not followed; what 8 does the
			// opposite. This keeps the next click on the icon sending the correct request.
			case 7:
				if(CollReq.getMsg(mContext, msg)){
					showToast("取消关注成功~");
					mItem.setIs_focus(0);
					img_coll.setImageResource(R.drawable.ic_coll);
				}
				break;
			case 8:
				if(CollReq.getMsg(mContext, msg)){
					showToast("关注成功~");
					mItem.setIs_focus(1);
					img_coll.setImageResource(R.drawable.ic_colled);
				}
				break;
			default:
				break;
			}
		}
	};

	protected void dolist() {
		// Clearing first stops comment rows from piling up, because every onResume refetches the
		// detail and rebuilds the list.
		ll.removeAllViews();
		if (mItems.size() > 0) {
			for (int i = 0; i < mItems.size(); i++) {
				CommentItem vItem = mItems.get(i);
				View view = LinearLayout.inflate(mContext,
						R.layout.item_comment, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_score = (TextView) view.findViewById(R.id.tv_score);
				TextView tv_info = (TextView) view.findViewById(R.id.tv_info);

				tv_name.setText(vItem.getName() + "发表于"
						+ vItem.getComment_time());
				tv_score.setText(vItem.getComment_score());
				tv_info.setText(vItem.getComment_content());
				ll.addView(view);
			}
		}
	}
	
	
	/**
	 * Shows the gold just added from mItem.getGold(); confirming the dialog does nothing more.
	 */
	public void show(){
		Until.ShowDialogOneButton(mContext, "提示", "恭喜您获得" + mItem.getGold() + "金币", "确定",
				new ICallback() {
					
					@Override
					public void onFlishOnclik() {
						
					}
				});
		
	}
}
