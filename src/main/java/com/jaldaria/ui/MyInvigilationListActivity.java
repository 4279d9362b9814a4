/*
 * Shows the invigilation list for Comment.USERID. onCreate binds the views, then
 * getMyInvigilationList posts the user id on a worker thread and parses the JSON reply into
 * MyInvigilation items. The worker never touches views: it hands the new list to the main thread
 * and reports through handler codes 100 (show progress), 11 (refresh), 110 (no network) and 111
 * (no data). MyAdapter reads myInvigilationList on every call, so swapping that field and then
 * calling notifyDataSetChanged is how fresh rows appear.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.bean.MyInvigilation;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyInvigilationListActivity extends Activity {

	private ProgressDialog dlg;
	//监考列表
	private ListView invigilationListView;
	//返回
	private TextView back;
	// 原始数据
	private List<MyInvigilation> myInvigilationList;
	//适配器
	MyAdapter adapter;
	//接收数据
	private String result = "";
	/**
	 * Created as a field, so it runs on the main thread's looper and handles worker messages in
	 * the order they were sent. Code 100 is queued before the connection check and before the
	 * thread starts, so dlg is set before any later case dismisses it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dlg = ProgressDialog.show(MyInvigilationListActivity.this,
						"正在获取数据...", "请稍等...", true, false);
				break;
			case 11:
				dlg.dismiss();
				adapter.notifyDataSetChanged();
				break;
				
			case 110:
				dlg.dismiss();
				Toast.makeText(MyInvigilationListActivity.this, "网络连接异常", Toast.LENGTH_SHORT)
						.show();
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(MyInvigilationListActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only replaces dlg with a new dialog and returns the base class result, so no managed
		// dialog is built here.
		dlg = new ProgressDialog(this);
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a progress dialog that is still showing when the activity closes, which would
		// otherwise leak its window.
		if (dlg != null) {
			dlg.dismiss();
		}
		super.onDestroy();
	}

	public void getMyInvigilationList() {

		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(MyInvigilationListActivity.this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {

				public void run() {
					String[] params = { Comment.USERID };
					result = Comment.postHttp(
							"getMyInvigilationTeacherList.do",
							Comment.KEY_GET_MY_INVIGILATION_LIST, params);
					Log.e("getMyInvigilationList", result);
					// A null, empty or "404" reply counts as no data and sends 111.
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Type dataType = new TypeToken<List<MyInvigilation>>() {
						}.getType();
						final List<MyInvigilation> list = JsonUtil
								.listFromJson(MyInvigilation.class, result,
										dataType);
						// The adapter reads myInvigilationList, so it is replaced on the main thread, before 11.
						runOnUiThread(new Runnable() { public void run() {
						myInvigilationList = list;
						}});
						handler.sendEmptyMessage(11);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.my_invigilationlist);
		init();
		initListener();
		getMyInvigilationList();
	}

	private void init(){
		invigilationListView = (ListView) findViewById(R.id.myInvigilateList);
		back = (TextView) findViewById(R.id.textView1);
		// Starts empty, so getCount returns 0 until a reply arrives.
		myInvigilationList = new ArrayList<MyInvigilation>();
		adapter = new MyAdapter(this);
		invigilationListView.setAdapter(adapter);
	}
	private void initListener(){
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 定义适配器
	 * 
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return myInvigilationList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are built straight from myInvigilationList in getView, so no item object or id
			// is looked up by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in its tag, so the TextView lookup runs once per
			// inflated row.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.my_invigilation_adapter, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row text is date, discipline name and room name joined by single spaces; for
			// example, a discipline "Math" and room "301" give "<date> Math 301".
			holder.title.setText(myInvigilationList.get(position).getDate()
					+ " "
					+ myInvigilationList.get(position).getDisciplineName()
					+ " "
					+ myInvigilationList.get(position)
							.getRoomName());
			return convertView;
		}
	}
	
	public final class ViewHolder {
		public TextView title;
	}
}
