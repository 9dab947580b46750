/*
 * Shows the outcome of a quick-answer question. When the "type" extra is "1" it shows the success
 * panel and the passed score. Otherwise it shows the failure panel and reads the options list,
 * answer and title from the intent. Tapping the image then lists the options read-only with the
 * correct one checked. The title is set only when that list is shown.
 */
package com.nordefen.pinsen.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordefen.pinsen.R;

import org.json.JSONArray;
import org.json.JSONException;

public class KsqdfinActivity extends BaseActivity{
	KsqdfinActivity mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_qdfinish);
		mContext=this;
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KsqdfinActivity.this.finish();
			}
		});
		rgroup=(RadioGroup)findViewById(R.id.rgroup);
		ll_scu=(LinearLayout)findViewById(R.id.ll_suc);
		ll_fail=(LinearLayout)findViewById(R.id.ll_fail);
		tv_title=(TextView)findViewById(R.id.tv_title);
		// The "type" extra must be present; "1" selects success and any other value selects
		// failure.
		if(getIntent().getStringExtra("type").equals("1")){
			ll_scu.setVisibility(View.VISIBLE);
			ll_fail.setVisibility(View.GONE);
			TextView tv_score=(TextView)findViewById(R.id.tv_score);
			tv_score.setText(getIntent().getStringExtra("score"));
		}else{
			ll_scu.setVisibility(View.GONE);
			ll_fail.setVisibility(View.VISIBLE);
			daan=getIntent().getStringExtra("daan");
			try {
				// The "list" extra is the JSON array text sent by KsqdActivity; it is parsed once
				// here and reused on every tap.
				mlist=new JSONArray(getIntent().getStringExtra("list"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					rgroup.setVisibility(View.VISIBLE);
					// Each tap rebuilds the list from scratch, since doview removes the old
					// buttons first.
					doview();
				}
			});
		}
	}
	JSONArray mlist;
	TextView tv_title;
	LinearLayout ll_scu,ll_fail;
	RadioGroup rgroup;
	String daan;
	protected void doview() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		rgroup.removeAllViews();
		tv_title.setText(getIntent().getStringExtra("title"));
		rgroup.setVisibility(View.VISIBLE);
		// Buttons use the same layout and 40dp height as in KsqdActivity, so the review looks like
		// the original question.
		for(int i=0;i<mlist.length();i++){
			RadioButton rb=(RadioButton) LinearLayout.inflate(mContext, R.layout.ks_rb, null);
			try {
				rb.setText(mlist.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rb.setTag(i);
	    	rgroup.addView(rb, LinearLayout.LayoutParams.MATCH_PARENT,(int)(40* dm.density));
    		rb.setEnabled(false);
	    		// daan is a position string, e.g. "1" checks the second option; all buttons are
	    		// disabled so nothing can be changed.
	    		if((i+"").equals(daan)){
	    			rb.setChecked(true);
	    		
	    	}
		}
	}
}
