/*
 * Runs a single quick-answer question. onCreate asks HuoDongReq.Getqd for the question with this
 * id. Message 1 parses the reply's "data" into mItem, and doview then builds one radio button per
 * option. Tapping an option stores its position in index. The submit button checks index against
 * mItem's answer. A match is posted to the server, and message 2 opens KsqdfinActivity as a
 * success with the score. A mismatch opens KsqdfinActivity as a failure without a server call. A
 * status of "1" shows the question as already answered and read-only.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.QusstionItem;
import com.nordefen.pinsen.network.ConnectionUntil;
import com.nordefen.pinsen.network.HuoDongReq;

import org.json.JSONException;
import org.json.JSONObject;

public class KsqdActivity extends BaseActivity{
	KsqdActivity mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_ksqd);
		mContext=this;
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KsqdActivity.this.finish();
			}
		});
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_top_title=(TextView)findViewById(R.id.tv_top_title);
		rgroup=(RadioGroup)findViewById(R.id.rgroup);
		cgroup=(LinearLayout)findViewById(R.id.cgroup);
		id=getIntent().getStringExtra("id");
		pid=getIntent().getStringExtra("pid");
		
		btn=(Button)findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				jiaojuan();
			}
		});
		HuoDongReq.Getqd(mContext, id, false,mHandler);
	}
	/**
	 * index and the answer are both position strings, e.g. tapping the third option sets index
	 * "2", which matches only a daan of "2".
	 */
	private void jiaojuan() {
		if(index.equals("")){
			showToast("请选择答案");
		}else if(index.equals(mItem.getDaan())){
			HuoDongReq.questionAnswer(mContext, id, index, true, mHandler);
		}else{
			Intent i=new Intent(mContext, KsqdfinActivity.class);
			i.putExtra("type", "0");
			// The options travel as JSON array text, which KsqdfinActivity parses back into a
			// JSONArray.
			i.putExtra("list", mItem.getDaanlist().toString());
			i.putExtra("daan", mItem.getDaan());
			i.putExtra("title", mItem.getTitle());
			startActivity(i);
			// This screen is finished in both outcome paths, so back from the result does not
			// return to the question.
			finish();
		}
		
	}
	TextView tv_title,tv_top_title;
	LinearLayout cgroup;
	RadioGroup rgroup;
	/**
	 * index stays "" until an option is tapped, which is what the "请选择答案" toast check relies on.
	 */
	String id="",pid="",index="";
	Button btn;
	QusstionItem mItem;
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// question loaded
				if(msg.obj!=null){
					try {
						JSONObject vJsonObject=new JSONObject((String) msg.obj);
						JSONObject vJsonObject1=vJsonObject.getJSONObject("data");
						mItem=(QusstionItem) ConnectionUntil.Reflect(vJsonObject1, QusstionItem.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// doview reads mItem throughout, so it runs only when this message set one.
					if(mItem!=null){
						doview();
					}
				}
				break;
			case 2:
				// correct answer submitted
				if(msg.obj!=null){
					// Only a non-null reply is required; its content is not parsed before the
					// success screen opens with mItem's score.
					Intent i=new Intent(mContext, KsqdfinActivity.class);
					i.putExtra("type", "1");
					i.putExtra("score", mItem.getScore());
					startActivity(i);
					KsqdActivity.this.finish();
				}
				break;
			default:
				break;
			}
		};
	};
	protected void doview() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Clearing both groups first keeps a second load from adding duplicate options.
		rgroup.removeAllViews();
		cgroup.removeAllViews();
		tv_title.setText(mItem.getTitle());
		rgroup.setVisibility(View.VISIBLE);
		cgroup.setVisibility(View.GONE);
		for(int i=0;i<mItem.getDaanlist().length();i++){
			RadioButton rb=(RadioButton) LinearLayout.inflate(mContext, R.layout.ks_rb, null);
			try {
				rb.setText(mItem.getDaanlist().getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The tag is the option's position as an Integer; the click listener turns it into the
			// string stored in index.
			rb.setTag(i);
	    	// Height is 40dp in pixels, e.g. 40 × 2.0 density = 80 px.
	    	rgroup.addView(rb, LinearLayout.LayoutParams.MATCH_PARENT,(int)(40* dm.density));
	    	// Status "1" means already answered: options are disabled and the one whose position
	    	// equals daan is checked, e.g. daan "0" checks the first.
	    	if("1".equals(mItem.getStatus())){
	    		rb.setEnabled(false);
	    		if((i+"").equals(mItem.getDaan())){
	    			rb.setChecked(true);
	    		}
	    	}else{
	    		
	    		// Selection is tracked through each button's click rather than the RadioGroup's
	    		// checked id, so only the tag matters.
	    		rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						index=arg0.getTag().toString();
					}
				});
	    	}
		}
		// The submit button is greyed out and relabelled so an answered question cannot be sent
		// again.
		if("1".equals(mItem.getStatus())){
    		btn.setEnabled(false);
    		btn.setText("已抢答");
    		btn.setBackgroundResource(R.drawable.btn_gary);
    	}
	}
}
