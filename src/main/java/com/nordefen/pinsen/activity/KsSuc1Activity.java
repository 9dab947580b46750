/*
 * Shows a finished exam's score from the launching intent and, when a non-empty gold amount was
 * passed, the gold row as well. The user can either close the screen or go on to the evaluation
 * screen, and going on also closes this one. The "gold" extra drives both the gold row and the
 * course_level handed to KsPjActivity.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordefen.pinsen.R;

public class KsSuc1Activity extends BaseActivity{
	KsSuc1Activity mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_kssuc);
		mContext=this;
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KsSuc1Activity.this.finish();
			}
		});
		// These three extras fill the screen; gold is compared with "" below, so it decides both
		// the course level and whether the gold row appears.
		id=getIntent().getStringExtra("id");
		submit_value=getIntent().getStringExtra("submit_value");
		gold=getIntent().getStringExtra("gold");
		tv_score=(TextView)findViewById(R.id.tv_score);
		tv_score.setText(submit_value);
		tv_gold=(TextView)findViewById(R.id.tv_gold);
		view_gold=(View)findViewById(R.id.view_gold);
		ll_gold=(LinearLayout)findViewById(R.id.ll_gold);
		btn_bpj=(Button)findViewById(R.id.btn_bpj);
		btn_pj=(Button)findViewById(R.id.btn_pj);
		btn_bpj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				KsSuc1Activity.this.finish();
			}
		});
		btn_pj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(mContext, KsPjActivity.class);
				i.putExtra("id", id);
				// An empty gold maps to course_level "2" and any non-empty gold to "1", e.g. gold
				// "5" sends "1".
				if(gold.equals("")){
					i.putExtra("course_level", "2");
				}else{
					i.putExtra("course_level", "1");
				}
				startActivity(i);
				KsSuc1Activity.this.finish();
			}
		});
		// The divider view and the row are hidden or shown together so no stray separator is left.
		if(gold.equals("")){
			view_gold.setVisibility(View.GONE);
			ll_gold.setVisibility(View.GONE);
		}else{
			view_gold.setVisibility(View.VISIBLE);
			ll_gold.setVisibility(View.VISIBLE);
			tv_gold.setText(gold);
		}
		
	}

	TextView tv_score,tv_gold;
	View view_gold;
	LinearLayout ll_gold;
	Button btn_bpj,btn_pj;
	String id="",submit_value="",gold="";
	
	/**
	 * No message type is handled here; every message falls through to the default branch.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};
	
}
