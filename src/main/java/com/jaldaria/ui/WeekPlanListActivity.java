/*
 * Lists week plans from the shared Comment.weekPlanList and opens a plan's details when one is
 * tapped. Network calls run on plain background threads and report back through the handler with
 * message codes. These codes show or dismiss a progress dialog, toast errors, redraw the list or
 * start WeekPlanDetailActivity. Scrolling to the end while idle fetches the next page of 20 plans
 * and appends those whose ids are not yet listed. Tapping a plan stores it, its title and, after
 * download, its detail entries in Comment fields that the detail screen reads.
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
import com.jaldaria.bean.WeekPlan;
import com.jaldaria.bean.WeekPlanDetail;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 周计划列表
 */
@SuppressLint("HandlerLeak")
public class WeekPlanListActivity extends Activity implements OnScrollListener{

	private TextView back; // 返回
	private ListView weekPlanListView; // 周列表；
	MyAdapter adapter;
	private ProgressDialog dlg;
	/**
	 * Raw reply of the latest request, written by whichever background thread ran last.
	 */
	private String result = ""; // 服务器返回结果
	private int visibleLastIndex = 0; // 可视区域末端位置
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Page to request next, computed from the item count just before each list fetch.
	 */
	private int pageNum;
	

	/**
	 * 更新数据Handler
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 100 is queued before this one, so dlg is already set when it is handled.
			case 11:
				dlg.dismiss();
				Intent intent = new Intent();
				intent.setClass(WeekPlanListActivity.this,
						WeekPlanDetailActivity.class);
				startActivity(intent);
				break;
			case 12:
				dlg.dismiss();		
				adapter.notifyDataSetChanged();					
				break;
			case 100:
				dlg = ProgressDialog.show(WeekPlanListActivity.this,
						"正在获取数据...", "请稍等...", true, false);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(WeekPlanListActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(WeekPlanListActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/** 
     * 创建对话框  
     */  
    @Override  
    protected Dialog onCreateDialog(int id) {  
    	dlg = new ProgressDialog(this);  
        return super.onCreateDialog(id);  
    } 
    
    @Override
    protected void onDestroy() {
    	// Dismissing here closes a dialog that is still open if the activity ends while a fetch is
    	// running.
    	if(dlg != null){
    		dlg.dismiss();
    	}
    	super.onDestroy();
    }
	
	/**
	 * 获取数据
	 */
	public void getWeekPlanDetail(final String planId) {
		handler.sendEmptyMessage(100);
		boolean isConnected = Comment.isConnect(WeekPlanListActivity.this);
		if (!isConnected) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					String[] value = new String[] { Comment.USERID, planId };
					Log.e("Comment.USERID", Comment.USERID);
					result = Comment.postHttp("getWeekplanDetail.do",
							Comment.KEY_GETWEEKPLANDETAIL, value);
					Log.e("getWeekPlanDetail", result);
					// A null, empty or "404" reply counts as no data and sends 111.
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.weekPlanDetailList = new ArrayList<WeekPlanDetail>();
						Class<WeekPlanDetail> cls = WeekPlanDetail.class;
						Type type = new TypeToken<List<WeekPlanDetail>>(){}.getType();
						// The detail list is stored before message 11 is sent, so
						// WeekPlanDetailActivity finds it when it starts.
						Comment.weekPlanDetailList = JsonUtil.listFromJson(cls, result, type);
						handler.sendEmptyMessage(11);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.weekplanlist);

		init();
		/** 调用MyAdapter适配器将其显示ListView当中 **/
		adapter = new MyAdapter(WeekPlanListActivity.this);
        weekPlanListView.setAdapter(adapter);		
        
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		weekPlanListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped plan and its title become the shared current plan. The title is set
				// after the fetch thread starts, but before message 11 can be handled on this
				// thread, so the detail screen sees it.
				Comment.weekPlan = new WeekPlan();
				Comment.weekPlan = Comment.weekPlanList.get(position);
				getWeekPlanDetail(Comment.weekPlan.getPlanId());
				Comment.weekPlanName = Comment.weekPlan.getTitle();
			}
		});
		
		weekPlanListView.setOnScrollListener(this);
	}
	
	/**
	 * 初始化各对象
	 */
	private void init() {
		weekPlanListView = (ListView) findViewById(R.id.listView1);
		back = (TextView) findViewById(R.id.textView1);
	}	
	
	// Adapter适配器
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * Counts come straight from the shared list, so additions made elsewhere show after
		 * notifyDataSetChanged.
		 */
		public int getCount() {
			return Comment.weekPlanList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused: a fresh row is inflated only when no recycled view is given,
			// and its TextView is cached in the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.classlist_adapter, null);
				holder.title = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText("●　" + Comment.weekPlanList.get(position).getTitle());
			return convertView;
		}

	}

	/* 类ViewHolder用以缓存控件 */
	public final class ViewHolder {
		public TextView title;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount(); // 数据集条目数
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex) {
			Log.i("LOADMORE", "loading...");
			// Fetching starts when scrolling stops with the last item visible. With 20 plans per
			// page, 40 items gives page 3, and 45 items also gives page 3; checkObject filters out
			// the plans already listed.
			pageNum = itemsLastIndex/20+1;
			getWeekPlanList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算可视区域末端位置
		this.visibleItemCount = visibleItemCount;
		// Index just past the last visible row; it equals the item count exactly when the last row
		// is on screen.
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}
	
	/**
	 * 获取数据
	 */
	public void getWeekPlanList() {
		handler.sendEmptyMessage(100);		
		boolean isConnected = Comment.isConnect(WeekPlanListActivity.this);
		if (!isConnected) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					// Values are sent in the order user id, page number, page size, matching the
					// key list passed with them.
					String[] value = new String[] { Comment.USERID, String.valueOf(pageNum), "20"};
					result = Comment.postHttp("getWeekplanList.do",
							Comment.KEY_GETWEEKPLANLIST, value);
					Log.e("getWeekPlanList", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Class<WeekPlan> cls = WeekPlan.class;
						Type type = new TypeToken<List<WeekPlan>>(){}.getType();
						final ArrayList<WeekPlan> tempWeekPlanList = (ArrayList<WeekPlan>) JsonUtil.listFromJson(cls, result, type);
						runOnUiThread(new Runnable() { public void run() {
						for(int i = 0; i < tempWeekPlanList.size(); i++){
							WeekPlan weekPlan = tempWeekPlanList.get(i);
							if(!checkObject(weekPlan)){
								// New plans are added to Comment.weekPlanList on the main
								// thread, before message 12 tells the list view.
								Comment.weekPlanList.add(weekPlan);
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
	
	/*********************************************************************
	 *查看新加载的周计划是否已在周计划列表中
	 ********************************************************************/
	public boolean checkObject(WeekPlan weekPlan){
		// Plans match by planId through equals, so the plan passed in must have a non-null id.
		boolean rb = false;
		for(int i = 0; i < Comment.weekPlanList.size(); i++){
			WeekPlan wPlan = Comment.weekPlanList.get(i);
			if(weekPlan.getPlanId().equals(wPlan.getPlanId())){
				rb = true;
				break;
			}
		}
		return rb;
	}
}
