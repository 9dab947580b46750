/*
 * Turns a comma-separated status string into one colored cell per question and hands the chosen
 * question back to the caller as a zero-based index.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nordefen.pinsen.R;

/**
 * 未作: a grid of question numbers from "id" ("2,1,2": 2 answered, 1 not), answered ones green and
 * unanswered gray. A tap returns result code 10 with "id" = the tapped index.
 */
public class KsWeizuoActivity extends BaseActivity {
	/**
	 * One entry per question, in order; only "2" colors a cell green, and every other value gives
	 * gray.
	 */
	String[] status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ksweizuo);
		String id = getIntent().getStringExtra("id");
		// An exam with no questions sends "", which holds no status.
		status = id.length() == 0 ? new String[0] : id.split(",");
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new BaseAdapter() {
			public int getCount() {
				return status.length;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh TextView is built for every cell instead of reusing convertView, so no
				// state carries over between cells.
				TextView tv = new TextView(KsWeizuoActivity.this);
				// Labels are one-based while positions stay zero-based.
				tv.setText((position + 1) + "");
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 20, 0, 20);
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundColor(getResources().getColor(
						"2".equals(status[position]) ? R.color.green : R.color.gray));
				return tv;
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Worked case: with "2,2,1", tapping the third cell (gray, label 3) returns id
				// "2"; the caller receives result code 10, not RESULT_OK.
				setResult(10, new Intent().putExtra("id", position + ""));
				finish();
			}
		});
	}
}
