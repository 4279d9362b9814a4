/*
 * Shows the leave applications awaiting audit as a paged list with pull-to-refresh and load-more,
 * and opens AuditOpinionDetailsActivity for a tapped row. pageNum is the shared cursor: a refresh
 * and a returning opinion screen reset it to 1, and each non-empty page moves it forward. lists
 * accumulates all loaded pages and is handed to the adapter after each response.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.adapter.AuditListAdapter;
import com.jaldaria.beans.AuditList;
import com.jaldaria.common.Comment;
import com.jaldaria.controller.XListView;
import com.jaldaria.http.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class AuditListActivity extends Activity implements
		XListView.IXListViewListener {
	private XListView listViewID;
	private AuditListAdapter adapter;
	private ArrayList<AuditList> lists;
	/**
	 * The next page to request, starting at 1.
	 */
	private int pageNum = 1;
	private String leaveId;

	private final static int REVOKE_CODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audit_list_view);
		TextView backID = (TextView) findViewById(R.id.backID);
		leaveId = this.getIntent().getStringExtra("leaveId");
		listViewID = (XListView) findViewById(R.id.listViewID);
		adapter = new AuditListAdapter(this);
		lists = new ArrayList<AuditList>();
		listViewID.setAdapter(adapter);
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

		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AuditList bean = (AuditList) listViewID
						.getItemAtPosition(position);
				if (bean != null) {
					Intent intent = new Intent(AuditListActivity.this,
							AuditOpinionDetailsActivity.class);
					intent.putExtra("leaveId", bean.getLeaveId());
					// Started for a result, so a RESULT_OK return that carries data reloads the
					// list from page 1 in onActivityResult.
					startActivityForResult(intent, REVOKE_CODE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without a data intent is ignored, even when it is RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == REVOKE_CODE && null != data) {
			pageNum = 1;
			getData();
		}
	}

	/* 获取审核列表数据 */
	public void getData() {
		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);// 用户id
		params.put("pageNum", pageNum);// 请求第几页
		params.put("pageSize", HttpUtil.PAGESIZE);// 每页多少行
		HttpUtil.get(HttpUtil.URL_AUDIT_LIST, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statueCode, Header[] headers,
							byte[] response) {
						// Both loading indicators are stopped first, whatever the status.
						listViewID.stopLoadMore();
						listViewID.stopRefresh();
						if (statueCode == 200) {
							String json;
							try {
								json = new String(response, "utf-8");
								System.out.println("json-->" + json);
								// Page 1 replaces the list instead of extending it, which is how a
								// refresh or the reload after an audit drops stale rows.
								if (pageNum == 1) {
									lists.clear();
								}
								ArrayList<AuditList> list = AuditList
										.newInstanceList(json);
								// pageNum advances only on a non-empty page. After page 1 returns
								// rows it becomes 2, so the next load-more asks for page 2. An
								// empty page leaves it unchanged, so the same page is asked for
								// again.
								if (list.size() > 0) {
									pageNum++;
								}
								lists.addAll(list);
								// The adapter receives the same list object each time, then
								// redraws.
								adapter.setLists(lists);
								adapter.notifyDataSetChanged();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statuCode, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						if (statuCode != 200) {
							Toast.makeText(AuditListActivity.this,
									"请打开网络连接", Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

}
