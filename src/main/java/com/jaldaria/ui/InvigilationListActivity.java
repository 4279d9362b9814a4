/*
 * Shows the user's invigilation exams as a paged list and, on a tap, fetches that exam's
 * discipline list before opening the discipline screen. Network calls run on worker threads, which
 * report back through message codes to the main-thread handler: 100 shows the progress dialog, 11
 * opens the discipline screen, 12 refreshes the list, 110 reports no network and 111 reports no
 * data. Rows live in the shared Comment.invigilationList, which the adapter reads directly. When a
 * scroll stops at the last row, the next page of 20 is requested, and rows whose examId is already
 * listed are dropped.
 */
package com.jaldaria.ui;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.bean.InvigilationDisciplineList;
import com.jaldaria.bean.InvigilationList;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class InvigilationListActivity extends Activity implements OnScrollListener{
	MyAdapter adapter;
	private ListView invigilationListView;
	private TextView back;
	private String result = "";
	private ProgressDialog dlg;
	// Set in onScroll to the index just past the last visible row, so it equals the adapter count
	// only when the list's end is on screen.
	private int visibleLastIndex = 0;   //最后的可视项索引  
	private int visibleItemCount;       // 当前窗口可见项总数
	private int pageNum;    //页数
	private InvigilationList invigilationList;
	// Messages are handled in the order they are sent, and 100 is always sent first from the
	// calling thread, so dlg exists before any branch that dismisses it.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				dlg.dismiss();
				Intent intent= new Intent();
				intent.setClass(InvigilationListActivity.this, InvigilationDisciplineListActivity.class);
				startActivity(intent);
				break;
			case 12:
				dlg.dismiss();
				adapter.notifyDataSetChanged();//数据集变化后,通知adapter
				break;
			case 100:
				dlg = ProgressDialog.show(
						InvigilationListActivity.this, "正在获取数据...", "请稍等...", true,
						false);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(InvigilationListActivity.this, "网络连接异常", Toast.LENGTH_SHORT)
						.show();
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(InvigilationListActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		dlg = new ProgressDialog(this);
		return super.onCreateDialog(id);
	}
	
	// Closes a progress dialog that is still showing before the activity is torn down.
	@Override
	protected void onDestroy() {
		if (dlg != null) {
			dlg.dismiss();
		}
		super.onDestroy();
	}
	
	// Posts the user id and examId; any non-empty reply other than "404" is parsed into
	// Comment.invigilationDisciplineList before message 11 opens the next screen.
	public void getInvigilationDisciplineList(final String examId){
		handler.sendEmptyMessage(100);
		// Without a connection, 110 closes the dialog that 100 has just queued, and no thread is
		// started.
		if (!Comment.isConnect(InvigilationListActivity.this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				@Override
				public void run() {
					String[] str = { Comment.USERID ,examId};
					result = Comment.postHttp("getInvigilationDisciplineList.do", Comment.KEY_GETINVIGILATIONDISCIPLINELIST, str);
					Log.e("getInvigilationDisciplineList", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.invigilationDisciplineList = new ArrayList<InvigilationDisciplineList>();  
						Class<InvigilationDisciplineList> c = InvigilationDisciplineList.class;
						Type listType = new TypeToken<List<InvigilationDisciplineList>>() {
						}.getType();
						Comment.invigilationDisciplineList = JsonUtil.listFromJson(c, result, listType);							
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.invigilationlist);
		init();
		adapter = new MyAdapter(this);
		invigilationListView.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		invigilationListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen exam and its title are stored in shared fields before the request, so
				// they are in place when message 11 opens the next screen; for example year 2014,
				// term 1, grade G and exam E give "2014学年 , 第1学期 , GE".
				Comment.invigilation = Comment.invigilationList.get(position);
				String title = Comment.invigilation.getYear()+"学年 , 第"+ Comment.invigilation.getTerm() + 
						"学期 , " + Comment.invigilation.getGrade() + Comment.invigilation.getExamName();
				Comment.DisciplineName = title;
				getInvigilationDisciplineList(Comment.invigilation.getExamId());
			}
		});
		invigilationListView.setOnScrollListener(this);
	}

	private void init() {
		invigilationListView = (ListView) findViewById(R.id.listView1);
		back = (TextView) findViewById(R.id.textView1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging example: with 40 rows loaded, the scroll stops with the 40th row visible, so
		// visibleLastIndex is 40 and the page is 40/20+1 = 3. A partial page such as 45 rows also
		// gives page 3, and checkObject drops the rows already listed.
		int lastIndex = adapter.getCount();
		if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			pageNum = lastIndex/20 + 1;
			getInvigilationList();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// With the first visible row at 15 and 5 rows shown, visibleLastIndex becomes 20.
		this.visibleItemCount = visibleItemCount;  
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}
	/*
	 * 获取监考列表
	 */
	public void getInvigilationList(){
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(InvigilationListActivity.this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				@Override
				public void run() {
					// Sends the user id, the page number and a page size of 20, the same size used
					// to compute pageNum.
					String[] str = { Comment.USERID ,String.valueOf(pageNum),"20"};
					result = Comment.postHttp("getInvigilationList.do", Comment.KEY_GETINVIGILATIONLIST, str);
					Log.e("getInvigilationList", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Class<InvigilationList> c = InvigilationList.class;
						Type listType = new TypeToken<List<InvigilationList>>() {
						}.getType();
						final ArrayList<InvigilationList> list = (ArrayList<InvigilationList>) JsonUtil.listFromJson(c, result, listType);	
						// The adapter reads Comment.invigilationList, so the rows are added on the main thread, before 12.
						runOnUiThread(new Runnable() { public void run() {
						for (int i = 0; i < list.size(); i++) {
							InvigilationList invigilationList = list.get(i);
							if (!checkObject(invigilationList)) {
								Comment.invigilationList.add(invigilationList);
							}
						}						
						}});
						handler.sendEmptyMessage(12);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}
	// Linear scan by examId over the shared list; returns true on the first match, so an incoming
	// row is skipped as a duplicate.
	public boolean checkObject(InvigilationList list) {
		boolean rb = false;
		for (int i = 0; i < Comment.invigilationList.size(); i++) {
			InvigilationList invigi = Comment.invigilationList.get(i);
			if (list.getExamId().equals(invigi.getExamId())) {
				rb = true;
				break;
			}
		}
		return rb;
	}
	
	// Has no list of its own: the count and each row's text come from Comment.invigilationList, so
	// rows must be added on the main thread before notifyDataSetChanged.
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		@SuppressWarnings("unused")
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Comment.invigilationList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles row views: a new row is inflated once and keeps its TextView in a tag, and
			// a reused row takes it back from that tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ondutylist_adapter,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Builds the same year, term, grade and exam-name title as the click handler, after a
			// fixed prefix.
			holder.title.setText("\u25cf\u3000"+Comment.invigilationList.get(
					position).getYear()+"学年 , 第"+ Comment.invigilationList.get(
							position).getTerm() + "学期 , " + Comment.invigilationList.get(
							position).getGrade()+Comment.invigilationList.get(
							position).getExamName());
			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView title;
	}
}
