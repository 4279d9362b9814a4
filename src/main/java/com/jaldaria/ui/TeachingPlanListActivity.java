/*
 * Lists teaching plans from the shared Comment.teachingPlanList and, when a row is tapped, fetches
 * that plan's detail on a worker thread and opens TeachingPlanDetailActivity. The tap stores the
 * chosen plan in Comment.teachingPlan and posts the user id and plan id to the server. The JSON
 * reply is parsed as a list, and its first element is kept in Comment.teachingPlanDetail. The
 * worker never touches views; it reports to the Handler by code, and the Handler runs on the main
 * thread to show or dismiss the progress dialog, show a toast or start the detail screen.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.bean.TeachingPlanDetail;
import com.jaldaria.bean.TeachingPlanList;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TeachingPlanListActivity extends Activity {
	private ListView TeachingPlanListView;
	private TextView back;
	private String result="";
	private TeachingPlanList teachingPlanList;
	private ProgressDialog dlg;
	
	/**
	 * Stores a fresh ProgressDialog in dlg but returns whatever the base class builds for the id.
	 */
	protected Dialog onCreateDialog(int id) {
		dlg = new ProgressDialog(this);
		return super.onCreateDialog(id);
	}
	
	protected void onDestroy() {
		// dlg stays null until the first fetch, so this check avoids a null call, and dismissing
		// keeps a dialog from outliving its window.
		if(dlg != null){
			dlg.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there;
	 * its codes are 100 show progress, 11 detail ready, 110 no connection and 111 no data.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// The dialog is indeterminate and not cancelable, so the user waits until code 11,
				// 110 or 111 dismisses it.
				dlg=ProgressDialog.show(TeachingPlanListActivity.this, "正在获取数据...","请稍等...",true,false); 
				break;
			case 11:
				dlg.dismiss();
				Intent it=new Intent();
				it.setClass(TeachingPlanListActivity.this, TeachingPlanDetailActivity.class);
				startActivity(it);			
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(TeachingPlanListActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				//Toast.LENGTH_SHORT为弹出框所弹出的时间
				break;	
			case 111:
				dlg.dismiss();
				Toast.makeText(TeachingPlanListActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				//Toast.LENGTH_SHORT为弹出框所弹出的时间
				break;		
			default:
				break;
			}
		}
	};
	
	public void getTeachingPlanDetail(final String planId){
		Message msg = new Message();
		msg.what = 100;
		// This message is queued before any result code, and the queue delivers in order, so the
		// dialog exists before a later case dismisses it.
		handler.sendMessage(msg);
		if(!Comment.isConnect(TeachingPlanListActivity.this)){
			handler.sendEmptyMessage(110);
		}else{
			new Thread() {
				public void run() {
					String str[] = { Comment.USERID, planId};
					result = Comment.postHttp("getTeachingPlanDetail.do",
							Comment.KEY_GETTEACHINGPLANDETAIL, str);
					Log.e("getTeachingPlanDetail", result);
					// A null, empty or "404" reply all count as no data.
					if (result == null || "".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(111);
					}else{
						Comment.teachingPlanDetailList = new ArrayList<TeachingPlanDetail>();
						Class<TeachingPlanDetail> beanClass=TeachingPlanDetail.class;
						Type t = new TypeToken<List<TeachingPlanDetail>>() {}.getType();
						Comment.teachingPlanDetailList = JsonUtil.listFromJson(beanClass, result, t);
						if (Comment.teachingPlanDetailList.isEmpty()) {
							handler.sendEmptyMessage(111);
							return;
						}
						// The detail must be stored before code 11 is sent, because the detail
						// screen reads it in its own init.
						Comment.teachingPlanDetail = new TeachingPlanDetail();
						Comment.teachingPlanDetail = Comment.teachingPlanDetailList.get(0);
			 			handler.sendEmptyMessage(11);
					}												
				}
			}.start();
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.teachingplanlist);
		init();
		MyAdapter adapter=new MyAdapter(this);
		TeachingPlanListView.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		TeachingPlanListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				// The row position indexes the same list that getCount and getView
				// read.
				Comment.teachingPlan = Comment.teachingPlanList.get(position);
				getTeachingPlanDetail(Comment.teachingPlan.getPlanId());	
			}
		});		
	}
	private void init() {
		TeachingPlanListView=(ListView)findViewById(R.id.listView1);
		back=(TextView)findViewById(R.id.textView1);						
	}	
	
	public final class ViewHolder{
		public TextView title;
	}
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;				
		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return Comment.teachingPlanList.size();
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
			ViewHolder holder = null;
			// A fresh row inflates the layout and caches its TextView in a ViewHolder tag; a
			// recycled row reuses that holder and skips findViewById.
			if (convertView == null) {
				
				holder=new ViewHolder();  
				convertView = mInflater.inflate(R.layout.ondutylist_adapter, null);
				
				holder.title = (TextView)convertView.findViewById(R.id.textView1);
				
				convertView.setTag(holder);
				
			}else {
				
				holder = (ViewHolder)convertView.getTag();
			}
			holder.title.setText("●　"+Comment.teachingPlanList.get(position).getYear()+"学年 , 第"+Comment.teachingPlanList.get(position).getTerm()+"学期 , "+Comment.teachingPlanList.get(position).getPlanName());
			return convertView;		
		}
	}
}
