/*
 * Shows a paged list of on-duty entries from the shared Comment.onDutyList, loading further pages
 * as the user scrolls to the end and opening a detail screen on tap. Unlike the notice list, the
 * views, adapter and listeners are set up once in onCreate. A tap stores the entry and its title
 * in Comment, then getOnDutyDetail parses the reply into Comment.onDutyDetailList and sends 11 to
 * start OnDutyDetailActivity. List loads append unseen entries and send 13 to refresh; every load
 * begins with message 100, whose progress dialog the later cases dismiss.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.bean.OnDutyDetail;
import com.jaldaria.bean.OnDutyList;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OnDutyListActivity extends Activity implements AbsListView.OnScrollListener
{
	private TextView back;
	MyAdapter adapter;
	private ListView onDutyListView;
	private OnDutyList onDutyList;
	private String result = "";
	private int pageNum;
	/**
	 * Index one past the last visible row, set in onScroll and matched against the row count to
	 * tell when the end of the list is visible.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private ProgressDialog dlg;
	/**
	 * Builds a progress dialog into dlg but returns the superclass result; message 100 later
	 * replaces dlg with the dialog it shows.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		dlg = new ProgressDialog(this);

		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onDestroy() {

		// Closes a dialog still open when the activity is destroyed, so it does not outlive the
		// window.
		if (dlg != null)
			dlg.dismiss();
		super.onDestroy();
	}
	/**
	 * Bound to the main thread, it maps worker-thread codes to UI work: 100 shows the dialog, 11
	 * opens the detail screen, 13 refreshes the list, 110 reports no connection and 111 reports no
	 * data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				dlg.dismiss();
				Intent intent = new Intent();
				intent.setClass(OnDutyListActivity.this, OnDutyDetailActivity.class);
				startActivity(intent);
				break;
			case 13:
				dlg.dismiss();
				adapter.notifyDataSetChanged();
				break;
			case 100:
				dlg = ProgressDialog.show(OnDutyListActivity.this, "正在获取数据...", "请稍等...", true, false);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(OnDutyListActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			case 111:
				dlg.dismiss();
				// The toast depends on whether rows are already shown: with rows present it
				// reports no newer data, with an empty list it reports no data at all.
				if(adapter.getCount()>0){
					Toast.makeText(OnDutyListActivity.this, "无最新数据", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(OnDutyListActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				}				
				break;
			}
		}
	};
	/**
	 * Unlike the notice detail, a reply that parses to an empty list still sends 11; only a null,
	 * empty or "404" reply gives 111.
	 */
	public void getOnDutyDetail(final String onDutyId) {
		handler.sendEmptyMessage(100);
		boolean bConn = Comment.isConnect(OnDutyListActivity.this);
		if (!bConn) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					String[] str = { Comment.USERID,onDutyId };
					result = Comment.postHttp("getOnDutyDetail.do", Comment.KEY_GETONDUTYDETAIL, str);
					Log.e("getOnDutyDetail", result);
					if (result == null || "".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(111);
					} else {
						Comment.onDutyDetailList = new ArrayList<OnDutyDetail>();
						Class<OnDutyDetail> c = OnDutyDetail.class;
						Type listType = new TypeToken<List<OnDutyDetail>>() {}.getType();
						Comment.onDutyDetailList = JsonUtil.listFromJson(c, result, listType);
						handler.sendEmptyMessage(11);
					}
				}
			}.start();
		}
	}
	/**
	 * Binds views, adapter and listeners once; the adapter reads Comment.onDutyList directly, so
	 * rows added later appear after notifyDataSetChanged.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.ondutylist);
		
		init();
		
		adapter= new MyAdapter(this);
		onDutyListView.setAdapter(adapter);
				
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
			
		onDutyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
				Comment.onDuty = new OnDutyList();
				Comment.onDuty = Comment.onDutyList.get(position);
				// Copies the tapped title into Comment.detail_title alongside the entry itself
				// before the detail request starts.
				Comment.detail_title = Comment.onDuty.getTitle();
				getOnDutyDetail(Comment.onDuty.getOnDutyId());				
			}
		});
		onDutyListView.setOnScrollListener(OnDutyListActivity.this);
	}
	private void init() {		
		onDutyListView = (ListView) findViewById(R.id.listView1);
		back = (TextView) findViewById(R.id.textView1);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastIndex = adapter.getCount();
		// Loading starts only when scrolling stops with the last row visible, i.e.
		// visibleLastIndex equals the adapter count.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			// With 20 rows per page, 20 rows ask for page 2; a partial 33 rows ask for page 2
			// again, and checkObject keeps the repeats out.
			pageNum = lastIndex / 20 + 1;
            getOnDutyList();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, first visible row 35 with 5 rows on screen gives 40, the count of a list
		// scrolled to its end.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}
	/**
	 * Requests page pageNum of 20 entries for the current user; a null, empty or "404" reply sends
	 * 111 and adds nothing.
	 */
	public void getOnDutyList() {
		handler.sendEmptyMessage(100);
		boolean bConn = Comment.isConnect(OnDutyListActivity.this);
		if (!bConn) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					String[] str = { Comment.USERID, String.valueOf(pageNum), 20 + "" };
					result = Comment.postHttp("getOnDutyList.do", Comment.KEY_GETONDUTYLIST, str);
					Log.e("getOnDutyList", result);
					if (result == null || "".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(111);
					} else {
						Class<OnDutyList> c = OnDutyList.class;
						Type listType = new TypeToken<List<OnDutyList>>() {}.getType();
						final ArrayList<OnDutyList> tempList =(ArrayList<OnDutyList>) JsonUtil.listFromJson(c, result, listType);
						// Entries whose id is already listed are skipped, so overlapping pages add
						// no duplicates. The adapter reads Comment.onDutyList, so the entries are
						// added on the main thread, before 13.
						runOnUiThread(new Runnable() { public void run() {
						for(int i=0;i<tempList.size();i++){
							OnDutyList temp = tempList.get(i);
							if(!checkObject(temp)){
								Comment.onDutyList.add(temp);
							}
						}
						}});
						handler.sendEmptyMessage(13);
					}					
				}
			}.start();			
		}		
	}
	/**
	 * Linear scan comparing ids with equals; returns true at the first match and false for an
	 * empty list or no match.
	 */
	public boolean checkObject(OnDutyList temp) {
		boolean rb = false;
		for(int i=0;i<Comment.onDutyList.size();i++){
			OnDutyList onDuty = Comment.onDutyList.get(i);
			if(temp.getOnDutyId().equals(onDuty.getOnDutyId())){
				rb = true;
				break;
			}
		}
		return rb;
	}
	/**
	 * Serves rows straight from Comment.onDutyList; getItem returns null and getItemId 0, so the
	 * click listener indexes the list by position itself.
	 */
	public class MyAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context) { //构造函数
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return Comment.onDutyList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { //书写适配器的重点
	
			ViewHolder holder = null;
			// A new row inflates its layout and caches the title view in the tag; a recycled row
			// takes the cached holder instead.
			if (convertView == null) {
				
				holder = new ViewHolder();  
				
				convertView = mInflater.inflate(R.layout.ondutylist_adapter, null);
				holder.title = (TextView)convertView.findViewById(R.id.textView1);			
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Rows show only a bullet and the title, with no read-state colour, so recycled rows
			// need no colour reset.
			holder.title.setText("●　"+Comment.onDutyList.get(position).getTitle());	
			return convertView;
		}		
	}
	
	/**
	 * Keeps the title view of a row so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView title;
	}
}
