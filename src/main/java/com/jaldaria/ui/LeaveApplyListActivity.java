/*
 * Lists the user's leave applications page by page in a pull-to-refresh XListView. It reloads from
 * the first page on pull-down, when a detail screen reports a revoke, or when a broadcast with
 * action "2" arrives. getData is the single loader: it requests page pageNum, clears the list when
 * that page is 1, and appends the returned items. It moves pageNum on only after a non-empty page,
 * so a pull-up after an empty page asks for the same page again. Tapping an item opens its details
 * for result.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.adapter.LeaveApplyListAdapter;
import com.jaldaria.beans.LeaveApplyList;
import com.jaldaria.common.Comment;
import com.jaldaria.controller.XListView;
import com.jaldaria.http.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class LeaveApplyListActivity extends Activity  implements XListView.IXListViewListener{
	private XListView listViewID;
	/**
	 * Holds every loaded page; handed to the adapter after each successful load.
	 */
	private ArrayList<LeaveApplyList> lists;
	private LeaveApplyListAdapter adapter;
	private static final int REVOKE_CODE = 100;
	/**
	 * Next page to request. After pages 1 and 2 load with items it is 3; onRefresh, a revoke
	 * result and the broadcast each set it back to 1.
	 */
	private int pageNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_list_view);
		TextView backID = (TextView) this.findViewById(R.id.backID);
		TextView leaveAddID = (TextView) this.findViewById(R.id.leaveAddID);
		listViewID = (XListView) this.findViewById(R.id.listViewID);
		lists = new ArrayList<LeaveApplyList>();
		adapter = new LeaveApplyListAdapter(this);
		listViewID.setAdapter(adapter);
		getData();
		registerBoradcastReceiver(); // once, as onDestroy unregisters once: it hears new leaves while a form is on top
		// Pull-down and pull-up reach onRefresh and onLoadMore below through the listener set
		// next.
		listViewID.setPullLoadEnable(true);
		listViewID.setPullRefreshEnable(true);
		listViewID.setXListViewListener(this);
		backID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LeaveApplyListActivity.this.finish();
			}
		});
		leaveAddID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LeaveApplyListActivity.this, LeaveApplyActivity.class));
			}
		});
		
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getItemAtPosition asks the list's own adapter, so any header rows the ListView
				// wraps around it are counted; a null item opens nothing.
				LeaveApplyList bean = (LeaveApplyList) listViewID.getItemAtPosition(position);
				if(bean!=null){
					Intent intent = new Intent(LeaveApplyListActivity.this, LeaveApplyDetailsActivity.class);
					intent.putExtra("leaveId", bean.getLeaveId());
					// Started for result so that a revoke on the details screen can trigger a
					// reload here.
					startActivityForResult(intent, REVOKE_CODE);
				}
			}
		});
		
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The details screen's back button finishes without setting a result, which gives
		// RESULT_CANCELED, so only a successful revoke reloads.
		if(resultCode == RESULT_OK && requestCode == REVOKE_CODE){
			if(data!=null){
				pageNum = 1;
				getData();
			}
		}
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}




	/**
	 * 注册广播，刷新数据
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Matches only intents whose action is exactly "2", the same literal that onReceive
		// checks.
		myIntentFilter.addAction("2");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 获取请假申请列表
	 */
	public void getData() {
		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);
		// pageNum is read when the request is built, so any reset done just before the call
		// applies.
		params.put("pageNum", pageNum);
		params.put("pageSize", HttpUtil.PAGESIZE);
		HttpUtil.get(HttpUtil.URL_LEAVE_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] arg1,byte[] responseBody) {
				// Both indicators stop on every success callback, before the status check.
				listViewID.stopLoadMore();
				listViewID.stopRefresh();
				if (stateCode == 200) {
					try {
						String json = new String(responseBody, "utf-8");
						// The old rows stay on screen until the new first page arrives, and are
						// cleared only then.
						if (pageNum == 1) {
							lists.clear();
						}
						ArrayList<LeaveApplyList> list = LeaveApplyList.newInstanceList(json);
						// If page 2 returns 10 items, pageNum becomes 3. If it returns 0 items,
						// pageNum stays 2, so the next pull-up asks for page 2 again.
						if (list.size() > 0) {
							pageNum += 1;
						}
						lists.addAll(list);
						// The same list instance is passed each time, and notifyDataSetChanged
						// then redraws the rows.
						adapter.setLists(lists);
						adapter.notifyDataSetChanged();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int errorCode, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (errorCode != 200) {
					Toast.makeText(LeaveApplyListActivity.this, "请打开网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**** 监听广播 **/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("2")) {
				// Starting over at page 1 makes getData clear the list before adding the reply.
				pageNum = 1;
				getData();
			}
		}
	};

	@Override
	public void onRefresh() {
		pageNum = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Continues from the current pageNum without resetting, appending the next page to lists.
		getData();
	}
}
