/*
 * Pages through the current user's pay slip list in a pull-to-refresh list view. Each request asks
 * for page pageNum with HttpUtil.PAGESIZE items. Pulling down resets to page 1, and pulling up
 * asks for the next page. The reply's items are appended to one list that the adapter shows.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.adapter.WagesListAdapter;
import com.jaldaria.beans.WagesList;
import com.jaldaria.common.Comment;
import com.jaldaria.controller.XListView;
import com.jaldaria.controller.XListView.IXListViewListener;
import com.jaldaria.http.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 工资明细列表...
 */
public class WagesListActivity extends Activity implements
		IXListViewListener {

	private WagesListAdapter adapter;
	private ArrayList<WagesList> lists;
	/**
	 * Next page to request, starting at 1; it advances only after a page returns items.
	 */
	private int pageNum = 1;
	private XListView listViewID;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wages_list_view);
		TextView backID = (TextView) findViewById(R.id.backID);

		listViewID = (XListView) findViewById(R.id.listViewID);
		adapter = new WagesListAdapter(this);
		lists = new ArrayList<WagesList>();
		listViewID.setAdapter(adapter);
		getData();
		

		listViewID.setPullLoadEnable(true);
		listViewID.setPullRefreshEnable(true);
		listViewID.setXListViewListener(this);

		backID.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getData() {
		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);
		params.put("pageNum", pageNum);
		params.put("pageSize", HttpUtil.PAGESIZE);

		HttpUtil.get(HttpUtil.URL_PAY_SLIPSLIST, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Both loading indicators are stopped on every success callback, whichever
						// gesture started the load.
						listViewID.stopLoadMore();
						listViewID.stopRefresh();
						if (statusCode == 200) {
							try {
								String json = new String(responseBody, "utf-8");
								System.out.println("json-->" + json);
								// On page 1 the old rows are dropped first, so a refresh replaces
								// the list instead of duplicating it.
								if (pageNum == 1) {
									lists.clear();
								}
								ArrayList<WagesList> lists2 = WagesList
										.newInstanceList(json);
								// An empty page leaves pageNum unchanged, so a later pull-up asks
								// for the same page again; for example, after pages 1 and 2 return
								// items, pageNum is 3.
								if (lists2.size() > 0) {
									pageNum += 1;
								}
								lists.addAll(lists2);
								adapter.setLists(lists);
								adapter.notifyDataSetChanged();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (statusCode != 200) {
							Toast.makeText(WagesListActivity.this, "请打开网络连接",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}


	@Override
	public void onRefresh() {
		// Resetting to 1 before fetching makes the success handler clear the list.
		pageNum = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

}
