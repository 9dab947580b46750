/*
 * Shows a list of TxlItem groups and, after a search, a list of matching users, switching between
 * the two with the type field. onCreate requests the groups through TxlReq.Get, and the search key
 * in the text field calls TxlReq.Search; the two replies reach mHandler as messages 1 and 2. The
 * adapter reads mList1 when type is 1 and mList2 otherwise, and a tap opens a group screen or a
 * user profile by the same rule. Clearing the text returns to the group list without a new
 * request.
 */
package com.nordefen.pinsen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordefen.pinsen.R;
import com.nordefen.pinsen.data.TxlItem;
import com.nordefen.pinsen.data.UserItem;
import com.nordefen.pinsen.network.HuoDongReq;
import com.nordefen.pinsen.network.TxlReq;
import com.nordefen.pinsen.until.AsynImageLoader;
import com.nordefen.pinsen.until.Until;
import com.nordefen.pinsen.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TxlActivity extends BaseActivity{
	TxlActivity mContext;
	PullToRefreshListView mListView;
	MyAdapter myAdapter;
	
	/**
	 * Groups shown when type is 1; it holds TxlItem objects, which are cast back when read.
	 */
	List<Object> mList1 = new ArrayList<Object>();
	/**
	 * Users from the latest search, shown when type is 2; they are kept after the search text is
	 * cleared.
	 */
	List<UserItem> mList2 = new ArrayList<UserItem>();
	View view;
	EditText et;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_txl);
		mContext = this;
		et = (EditText)findViewById(R.id.et_search);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (PullToRefreshListView)findViewById(R.id.listview);
		// Pull refreshing is turned off, so the groups are loaded once here.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		myAdapter = new MyAdapter(TxlActivity.this);
		mListView.setAdapter(myAdapter);
		
		TxlReq.Get(mContext, true, mHandler);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override                                                    
			public void onItemClick(AdapterView<?> arg0, View arg1,int pos, long arg3) {
				// Click positions run one ahead of the list index, so pos 1 maps to index 0 of
				// whichever list type selects.
				if(type==1){
					Intent intent = new Intent(mContext, MyWeiyouActivity.class);
					final TxlItem vItem = (TxlItem)mList1.get(pos-1);
					intent.putExtra("id", vItem.getStore_id() + "");
					intent.putExtra("type", vItem.getType() + "");
					startActivity(intent);
				}else{
					Intent intent = new Intent(mContext,OtherActivity.class);
					// A user with no uid gets a toast instead of a profile screen.
					if(Until.StrIsNull(mList2.get(pos-1).getUid())){
						showToast("这个用户飞走了");
					}else{
						intent.putExtra("id", mList2.get(pos-1).getUid() + "");
						startActivity(intent);
					}
				}
			}
		});
		
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an emptied field switches back to the groups; typing new text keeps the
				// search results until a search runs.
				if(et.getText().toString().equals("")){
					type = 1;
					myAdapter.notifyDataSetChanged();
				}
			}
		});
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 虚拟键盘回车
					if(Until.StrIsNull(et.getText().toString())){
						Toast.makeText(mContext, "请输入姓名或者手机号", Toast.LENGTH_LONG).show();
						// Returning false for empty text leaves the key action unconsumed.
						return handled;
					}
					//获取数据; the list turns to the results only when they arrive
					TxlReq.Search(mContext, et.getText().toString(), true, mHandler);
					handled = true;
				}
				return handled;
			}
		});	
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(msg.obj!=null){
					List<Object> vList = HuoDongReq.getList(mContext, (String)msg.obj, TxlItem.class);
					if(vList!=null){
						// A reply that parses to null keeps the groups already shown.
						mList1 = vList;
					}
				}
				myAdapter.notifyDataSetChanged();
				break;
			case 2:
				if(msg.obj!=null){
					mList2 = TxlReq.getStatus(mContext, (String)msg.obj);
					// An empty or null result falls back to type 1, so getCount never reads a null
					// mList2; found users are shown as type 2.
					if(mList2== null || mList2.size()==0){
						type=1;
						showToast("没有找到相关用户");
					}else{
						type=2;
					}
				}
				myAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * Selects the shown list: 1 for groups in mList1, 2 for search results in mList2; the text
	 * watcher and mHandler write it, and the adapter and click listener read it.
	 */
	int type = 1;
	public class MyAdapter extends BaseAdapter {
		private Context context;
		ViewGroup father;

		public MyAdapter(Context c) {
			context = c;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ImageView img = (ImageView) father.findViewWithTag(msg.getData().get("name"));
				if (img != null)img.setImageBitmap((Bitmap) msg.obj);
			}

		};
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView, because the row layout
			// depends on type and a recycled row could have the other layout.
			father = parent;
			ViewHolder holder=new ViewHolder();
			if(type==1){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_txl, null);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_count =(TextView) convertView.findViewById(R.id.tv_count);
				
				final TxlItem vItem = (TxlItem)mList1.get(position);
				holder.tv_name.setText(vItem.getName());
				holder.tv_count.setText(vItem.getEmployees() + "");
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.playmate_list_item, null);
				final UserItem vItem = mList2.get(position);
				TextView nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
				convertView.findViewById(R.id.contactitem_catalog).setVisibility(View.GONE);
				CircleImageView head = (CircleImageView)convertView.findViewById(R.id.iv_head);
				// The head view is tagged with the head URL followed by the position, so the
				// handler above can find it when the bitmap arrives.
				head.setTag(vItem.getHead() + position);
				AsynImageLoader.loadBitmap(context, vItem.getHead(), true, position, mHandler);
				nickName.setText(vItem.getTruename());
			}
			return convertView;
		}
		
		@Override
		public int getCount() {
			return type==1 ? mList1.size() : mList2.size();
		}

		public final class ViewHolder{
			public TextView tv_name;
			public TextView tv_count;
		}
	}
}
