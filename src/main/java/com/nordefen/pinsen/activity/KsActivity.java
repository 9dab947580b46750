/*
 * Runs one exam: it loads the questions for the exam id passed in the intent, shows one question
 * at a time by index, and records the user's choices in a map from question id to selected option
 * ids. onCreate asks KsReq for the question list, and mHandler's case 1 stores it and calls
 * doview. doview rebuilds the option views for the current question and restores earlier choices
 * from the map. The four bottom buttons step back, step forward, open a status screen that can
 * jump to a question, and hand in. The hand-in reply, in mHandler case 2, either opens the success
 * screen or offers a retry that clears the map.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.ExamItem;
import com.nordefen.pinsen.data.OptItem;
import com.nordefen.pinsen.network.KsReq;
import com.nordefen.pinsen.until.ICallback;
import com.nordefen.pinsen.until.Until;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KsActivity extends BaseActivity implements View.OnClickListener {
	KsActivity mContext;
	TextView tv_top_title, tv_title;
	RadioGroup rgroup;
	LinearLayout cgroup;
	LinearLayout ll1, ll2, ll3, ll4;
	ImageView img1, img2, img3, img4;
	/**
	 * 存放试题
	 */
	List<ExamItem> mList = new ArrayList<ExamItem>();
	/**
	 * exam_id
	 */
	String id = "";
	/**
	 * 课程id
	 */
	String pid = "";
	/**
	 * 第几题
	 */
	int index = 0;
	/**
	 * quest_id(试题id)--opt_ids(答案选项)
	 */
	HashMap<String, String> map = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ks);
		mContext = this;

		findViewById(R.id.tv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(getIntent().getStringExtra("title"));
		rgroup = (RadioGroup) findViewById(R.id.rgroup);
		cgroup = (LinearLayout) findViewById(R.id.cgroup);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		ll1.setOnClickListener(mContext);
		ll2.setOnClickListener(mContext);
		ll3.setOnClickListener(mContext);
		ll4.setOnClickListener(mContext);
		id = getIntent().getStringExtra("id");
		pid = getIntent().getStringExtra("pid");
		// mHandler's case 1 parses the reply in msg.obj into the question list with KsReq.getList.
		KsReq.Getlistl(mContext, id, false, mHandler);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll1:// 上一题
			// These bounds keep index within 0 to mList.size()-1, so "previous" does nothing on
			// the first question.
			if (index > 0) {
				index--;
				doview();
			}
			break;
		case R.id.ll2:// 下一题
			// With an empty list, size()-1 is -1, so index never moves.
			if (index < mList.size() - 1) {
				index++;
				doview();
			}
			break;
		case R.id.ll3:// 未作
			// Builds one status per question, in list order: "2" for answered and "1" for not. For
			// example, three questions with only the second answered give "1,2,1". A
			// multiple-choice question whose boxes were all unchecked keeps an empty string in
			// map, and Until.StrIsNull judges that value.
			Intent intent = new Intent(mContext, KsWeizuoActivity.class);
			String str = "";
			for (int i = 0; i < mList.size(); i++) {
				if (map.containsKey(mList.get(i).getQuest_id() + "")) {
					if (!Until.StrIsNull(map.get(mList.get(i).getQuest_id()
							+ ""))) {
						str += "2,";
					} else {
						str += "1,";
					}
				} else {
					str += "1,";
				}
			}
			// Drops the trailing comma left by the loop; with no questions there is none.
			if (str.endsWith(",")) {
				str = str.substring(0, str.length() - 1);
			}
			intent.putExtra("id", str);
			// onActivityResult checks the result code, not this request code.
			startActivityForResult(intent, 10);
			break;
		case R.id.ll4:// 交卷
			jiaojuan();
			break;

		default:
			break;
		}

	}

	private void jiaojuan() {
		// Only questions with a stored answer that Until.StrIsNull accepts are sent; the others
		// are left out of the array. For example, map {"5":"3,13,"} gives
		// [{"quest_id":"5","opt_ids":"3,13"}].
		JSONArray vArray = new JSONArray();
		for (int i = 0; i < mList.size(); i++) {
			if (map.containsKey(mList.get(i).getQuest_id() + "")) {
				if (!Until.StrIsNull(map.get(mList.get(i).getQuest_id() + ""))) {
					JSONObject vJsonObject = new JSONObject();
					try {
						String s = map.get(mList.get(i).getQuest_id() + "");
						// Multiple-choice values end with a comma; single-choice values are a bare
						// id and pass through unchanged.
						if (s.endsWith(",")) {
							s = s.substring(0, s.length() - 1);
						}
						vJsonObject.put("quest_id", mList.get(i).getQuest_id()
								+ "");
						vJsonObject.put("opt_ids", s);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					vArray.put(vJsonObject);
				}
			}
		}
		String result = vArray.toString();
		// The exam id and the course id pid are both sent with the answers.
		KsReq.JiaoJuan(mContext, id, pid, result, true, mHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 10 carries the chosen question's index as a string extra; it is parsed
		// and that question is shown.
		switch (resultCode) {
		case 10:
			if (data != null) {
				index = Integer.valueOf(data.getStringExtra("id"));
				doview();
			}
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					// This replaces the whole list but leaves index as it is, and doview then
					// reads mList.get(index).
					mList = KsReq.getList(mContext, (String) msg.obj);
					doview();
				}
				break;
			case 2:
				// A refused hand-in shows the server's msg.
				if (KsReq.getMsg(mContext, msg)) {
					try {
						JSONObject vObject = new JSONObject((String) msg.obj)
								.getJSONObject("data");
						// An is_pass of "1" opens KsSucActivity and closes this screen, "0" offers
						// a retry, and any other value does nothing.
						String is_pass = vObject.getString("is_pass");
						String submit_value = vObject
								.getString("submit_value");
						if ("1".equals(is_pass)) {
							Intent i = new Intent(mContext, KsSucActivity.class);
							// The success screen receives the course id and the score, plus the
							// gold extra forwarded from this activity's own intent.
							i.putExtra("id", pid);
							i.putExtra("submit_value", submit_value);
							i.putExtra("gold", getIntent()
									.getStringExtra("gold"));
							startActivity(i);
							finish();
						} else if ("0".equals(is_pass)) {
							Until.ShowDialogTwoButton(mContext, "提示", "考试未通过，您的成绩是："
									+ submit_value + "，是否重新考试?", "是", "否",
									new ICallback() {

										@Override
										public void onFlishOnclik() {
											// A retry keeps the loaded questions; it only clears
											// the answers and returns to the first question.
											map.clear();
											index = 0;
											doview();
										}
									}, new ICallback() {

										@Override
										public void onFlishOnclik() {
											finish();
										}
									});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;

			default:
				break;
			}
		}
	};

	protected void doview() {
		// An empty question list has nothing to show.
		if (mList.isEmpty()) {
			return;
		}
		// The first and last positions get their own arrow drawables, and a single-question exam
		// gets both at index 0.
		if (index == 0) {
			img1.setImageResource(R.drawable.ic_syt);
		} else {
			img1.setImageResource(R.drawable.ic_syt1);
		}
		if (index == mList.size() - 1) {
			img2.setImageResource(R.drawable.ic_xyt);
		} else {
			img2.setImageResource(R.drawable.ic_xyt1);
		}

		// Each row is 40 dp converted to pixels, for example 80 px at density 2.0.
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// All option views are rebuilt for every question, so the previous question's listeners go
		// away with their views.
		rgroup.removeAllViews();
		cgroup.removeAllViews();
		final ExamItem vItem = mList.get(index);
		tv_title.setText(vItem.getTitle());
		List<OptItem> vList = vItem.getList();
		// quest_type 1 is single choice, shown in the radio group; any other type is treated as
		// multiple choice and shown in the checkbox column.
		if (vItem.getQuest_type() == 1) {
			tv_title.setText("(单选)" + vItem.getTitle());
			rgroup.setVisibility(View.VISIBLE);
			cgroup.setVisibility(View.GONE);
		} else {
			tv_title.setText("(多选)" + vItem.getTitle());
			rgroup.setVisibility(View.GONE);
			cgroup.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < vList.size(); i++) {
			final OptItem vItem2 = vList.get(i);
			if (vItem.getQuest_type() == 1) {
				RadioButton rb = (RadioButton) LinearLayout.inflate(mContext,
						R.layout.ks_rb, null);
				rb.setText(vItem2.getOpt_name());
				rb.setTag(i);
				rgroup.addView(rb, LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (40 * dm.density));
				
				// A single choice stores just the option id, with no trailing comma, replacing any
				// earlier pick.
				rb.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						map.put(vItem.getQuest_id() + "", vItem2.getOpt_id());
					}
				});
				//来回切换题时，之前做好的选中
				if (map.containsKey(vItem.getQuest_id() + "")) {
					if (vItem2.getOpt_id().equals(
							map.get(vItem.getQuest_id() + ""))) {
						// setChecked does not fire a click listener, so restoring a radio choice
						// leaves map unchanged.
						rb.setChecked(true);
					}
				}
			} else {
				final CheckBox cb = (CheckBox) LinearLayout.inflate(mContext,
						R.layout.ks_cb, null);
				cb.setText(vItem2.getOpt_name());
				cb.setTag(i);
				cgroup.addView(cb, LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (40 * dm.density));
				
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {//id_1,id_2
						// Multiple choice keeps a comma-terminated list; for example, checking 3
						// and then 13 gives "3,13,".
						if (isChecked) {
							if (map.containsKey(vItem.getQuest_id() + "")) {
								// Ids are matched whole between commas, so 3 is not found inside 13.
								if (!("," + map.get(vItem.getQuest_id() + ""))
										.contains("," + vItem2.getOpt_id() + ",")) {
									map.put(vItem.getQuest_id() + "", map.get(vItem.getQuest_id() + "") + vItem2.getOpt_id() + ",");
								}
							} else {
								map.put(vItem.getQuest_id() + "", vItem2.getOpt_id() + ",");
							}
						} else {
							// Removal adds a leading comma, replaces ",id," with a single comma,
							// and drops the added comma: unchecking 3 from "3,13," gives ",13,"
							// and then "13,".
							map.put(vItem.getQuest_id() + "", ("," + map.get(vItem.getQuest_id() + "")).replace("," + vItem2.getOpt_id() + ",", ",").substring(1));
						}

					}
				});
				//来回切换题时，之前做好的选中
				if (map.containsKey(vItem.getQuest_id() + "")) {
					if (("," + map.get(vItem.getQuest_id() + ""))
							.contains("," + vItem2.getOpt_id() + ",")) {
						// This setChecked fires the listener attached above, and the listener's
						// duplicate check keeps the restored id from being appended a second time.
						cb.setChecked(true);
					}
				}
			}
		}

	}

}
