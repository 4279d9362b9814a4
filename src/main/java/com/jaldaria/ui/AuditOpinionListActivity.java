/*
 * Lists the audit opinions recorded for one leave application in a pull-to-refresh list. onCreate
 * reads the leaveId extra, attaches the adapter and calls getData. The refresh and load-more
 * gestures call getData again through the IXListViewListener callbacks. Each success response
 * first stops the list's loading indicators, then the parsed list is handed to the adapter.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.adapter.AuditOpinionListAdapter;
import com.jaldaria.beans.AuditOpinionList;
import com.jaldaria.common.Comment;
import com.jaldaria.controller.XListView;
import com.jaldaria.http.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class AuditOpinionListActivity extends Activity implements XListView.IXListViewListener {
	private XListView listViewID;
	private AuditOpinionListAdapter adapter;
	private String leaveId;
	/**
	 * Starts at 1, is set back to 1 by onRefresh and rises by one after every response holding at
	 * least one opinion.
	 */
	private int pageNum=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audit_opinion_view);
		
		TextView backID=(TextView)findViewById(R.id.backID);
		leaveId=getIntent().getStringExtra("leaveId");
		listViewID=(XListView)findViewById(R.id.listViewID);
		adapter=new AuditOpinionListAdapter(this);
		listViewID.setAdapter(adapter);
		// The response arrives asynchronously, so calling getData before the pull listeners are
		// registered does not matter.
		getData();
		
		listViewID.setPullLoadEnable(true);
		listViewID.setPullRefreshEnable(true);
		listViewID.setXListViewListener(this);
		
		backID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void getData(){
		RequestParams params=new RequestParams();
		params.put("userId",Comment.USERID);
		params.put("leaveId", leaveId);
		HttpUtil.get(HttpUtil.URL_AUDIT_VIEW, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int stateCode, Header[] header, byte[] body) {
				// Both indicators stop before the status check, so any success callback ends a
				// running refresh or load-more gesture.
				listViewID.stopLoadMore();
				listViewID.stopRefresh();
				if(stateCode==200){
					try {
						String json=new String(body,"utf-8");
						System.out.println("json-->"+json);
						ArrayList<AuditOpinionList> lists=AuditOpinionList.newInstanceList(json);
						if(lists.size()>0){
							pageNum++;
						}
						// The adapter receives the whole parsed list each time, even when it is
						// empty.
						adapter.setLists(lists);
						adapter.notifyDataSetChanged();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}}
			}

			@Override
			public void onFailure(int errorCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if(errorCode!=200){	
					Toast.makeText(AuditOpinionListActivity.this, "请打开网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		pageNum=1;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}
}
