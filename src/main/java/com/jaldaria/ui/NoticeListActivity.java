/*
 * Shows a paged list of notices held in the shared Comment.noticeList, loads more when the user
 * scrolls to the end, and opens a detail screen for a tapped notice. Views and listeners are wired
 * in onResume. A tap stores the notice in Comment.notice and calls getNoticeDetail, whose worker
 * thread parses the reply into Comment.noticeDetail and sends message 11, so the handler marks the
 * row read and starts NoticeDetailActivity. Reaching the end computes the next page and calls
 * getNoticeList, which appends unseen notices and sends 12 to refresh the adapter. Each load first
 * sends 100 to show the progress dialog, which the later cases dismiss.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.jaldaria.bean.NoticeDetail;
import com.jaldaria.bean.NoticeList;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends Activity implements AbsListView.OnScrollListener
{
	private TextView back;
	MyAdapter adapter;
	private ListView noticeListView;
	private NoticeList noticeList;
	private String result="";
	private int pageNum;
	/**
	 * Index one past the last visible row, kept by onScroll and compared with the adapter count to
	 * detect that the list end is on screen.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	/**
	 * List position of the last tapped row, kept so the handler can mark that notice read once its
	 * detail has arrived.
	 */
	private int position = 0;
	private ProgressDialog dlg;
	/**
	 * Builds a progress dialog into dlg but returns the superclass result; message 100 replaces
	 * dlg with the dialog it shows.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		dlg = new ProgressDialog(this);

		return super.onCreateDialog(id);
	}
	
	/**
	 * Dismisses any progress dialog still open so it does not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {

		if (dlg != null)
			dlg.dismiss();
		super.onDestroy();
	}
	/**
	 * Created as a field on the main thread, so handleMessage runs there and worker threads reach
	 * the UI only through these codes: 100 shows the dialog, 11 and 12 end a detail or list load,
	 * 110 reports no connection and 111 reports no data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				dlg.dismiss();
				// Setting the entry to "Y" here makes getView draw it in the read colour once the
				// list is shown again.
				Comment.noticeList.get(position).setRead("Y");
				Intent intent = new Intent();
				intent.setClass(NoticeListActivity.this, NoticeDetailActivity.class);
				startActivity(intent);
				break;
			case 12:
				dlg.dismiss();
				adapter.notifyDataSetChanged();
				break;
			case 100:
				dlg = ProgressDialog.show(NoticeListActivity.this, "正在获取数据...", "请稍等...", true, false);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(NoticeListActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(NoticeListActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Posts the user id and notice id. An empty or "404" reply, or one that parses to an empty
	 * list, ends with 111; otherwise the first parsed entry becomes Comment.noticeDetail before 11
	 * opens the detail screen.
	 */
	public void getNoticeDetail(final String noticeId) {
		handler.sendEmptyMessage(100);
		boolean bConn = Comment.isConnect(NoticeListActivity.this);
		if (!bConn) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					String[] str = { Comment.USERID,noticeId };
					result = Comment.postHttp("getNoticeDetail.do", Comment.KEY_GETNOTICEDETAIL, str);
					Log.e("getNoticeDetail", result);
					if ("".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(111);
					} else {
						Comment.noticeDetailList = new ArrayList<NoticeDetail>();
						Class<NoticeDetail> c = NoticeDetail.class;
						Type listType = new TypeToken<List<NoticeDetail>>() {}.getType();
						Comment.noticeDetailList = JsonUtil.listFromJson(c, result, listType);
						if (Comment.noticeDetailList.isEmpty()) {
							handler.sendEmptyMessage(111);
							return;
						}
						Comment.noticeDetail = new NoticeDetail();
						Comment.noticeDetail = Comment.noticeDetailList.get(0);
						handler.sendEmptyMessage(11);
					}
				}
			}.start();
		}
	}
	/**
	 * Only sets the layout; binding happens in onResume, so the adapter is rebuilt and the read
	 * colours are redrawn each time the screen returns from the detail view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.noticelist);
	}
	@Override
	protected void onResume() {

		init();
		adapter= new MyAdapter(this);
		noticeListView.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});	
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoticeListActivity.this.position = position;
				Comment.notice = new NoticeList();
				// The stored entry is the same object held in the shared list, which message 11
				// later marks read through position.
				Comment.notice = Comment.noticeList.get(position);
				getNoticeDetail(Comment.notice.getNoticeId());				
			}
		});
		noticeListView.setOnScrollListener(NoticeListActivity.this);
		super.onResume();
	}
	private void init() {		
		noticeListView = (ListView) findViewById(R.id.listView1);
		back = (TextView) findViewById(R.id.textView1);	
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastIndex = adapter.getCount();
		// Loading starts only when scrolling has stopped and the last row is visible, that is when
		// visibleLastIndex equals the row count.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			// Pages hold 20 rows: a list of 40 asks for page 3, while a partial list of 25 asks
			// for page 2 again, which is why appending skips ids already present.
			pageNum = lastIndex / 20 + 1;
            getNoticeList();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, first visible row 15 with 5 rows on screen gives 20, which matches a 20-row
		// list scrolled to its end.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}
	/**
	 * Requests page pageNum of 20 notices for the current user; a null, empty or "404" reply sends
	 * 111 and leaves the list unchanged.
	 */
	public void getNoticeList() {
		handler.sendEmptyMessage(100);
		boolean bConn = Comment.isConnect(NoticeListActivity.this);
		if (!bConn) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					String[] str = { Comment.USERID, String.valueOf(pageNum), 20 + "" };
					result = Comment.postHttp("getNoticeList.do", Comment.KEY_GETNOTICELIST, str);
					Log.e("getNoticeList", result);
					if (result == null || "".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(111);
					} else {
						Class<NoticeList> c = NoticeList.class;
						Type listType = new TypeToken<List<NoticeList>>() {}.getType();
						final ArrayList<NoticeList> tempList =(ArrayList<NoticeList>) JsonUtil.listFromJson(c, result, listType);					
						// Only notices whose id is not already listed are appended, so reloading
						// an overlapping page adds no duplicate rows. The adapter reads
						// Comment.noticeList, so the rows are added on the main thread, before 12.
						runOnUiThread(new Runnable() { public void run() {
						for(int i=0;i<tempList.size();i++){
							NoticeList temp = tempList.get(i);
							if(!checkObject(temp)){
								Comment.noticeList.add(temp);
							}
						}
						}});
						handler.sendEmptyMessage(12);
					}					
				}
			}.start();			
		}		
	}
	/**
	 * Linear scan comparing notice ids with equals; returns true at the first match and false when
	 * the list is empty or has no match.
	 */
	public boolean checkObject(NoticeList temp) {
		boolean rb = false;
		for(int i=0;i<Comment.noticeList.size();i++){
			NoticeList notice = Comment.noticeList.get(i);
			if(temp.getNoticeId().equals(notice.getNoticeId())){
				rb = true;
				break;
			}
		}
		return rb;
	}
	/**
	 * Reads rows straight from Comment.noticeList rather than a copy, so appended notices appear
	 * after notifyDataSetChanged; getItem returns null and getItemId 0, so the click listener
	 * looks rows up by position.
	 */
	public class MyAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context) { //构造函数
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return Comment.noticeList.size();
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
			// A new row inflates the layout and caches its title view in the tag; a recycled row
			// reuses that holder and skips the lookup.
			if (convertView == null) {
				
				holder = new ViewHolder();  
				
				convertView = mInflater.inflate(R.layout.ondutylist_adapter, null);
				holder.title = (TextView)convertView.findViewById(R.id.textView1);
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			Log.e(String.valueOf(position),"    "+Comment.noticeList.get(position).getRead());
			holder.title.setText("●　"+Comment.noticeList.get(position).getTitle());	
			// Only the exact string "Y" counts as read; any other value, null included, draws the
			// row blue as unread.
			if("Y".equals(Comment.noticeList.get(position).getRead())){
				Log.e(String.valueOf(position),"    1111111111");
				holder.title.setTextColor(0xFF333333); // the row's own colour: a recycled row may come blue
			}else{
				holder.title.setTextColor(Color.BLUE);
			}
			return convertView;
		}		
	}
	
	/**
	 * Holds the row's title view so getView finds it through the tag instead of searching the
	 * layout again.
	 */
	public final class ViewHolder {
		public TextView title;
	}
}
