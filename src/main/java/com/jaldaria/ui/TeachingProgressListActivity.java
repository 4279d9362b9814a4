/*
 * Lists teaching-progress entries from the shared Comment.teachingProgressList and, when one is
 * tapped, fetches its item rows before opening TeachingProgressItemActivity. The tap stores the
 * entry in Comment.teachingProgress and calls getTeachingProgressItem, which posts the user id and
 * progress id on a worker thread. The reply is parsed as a list of TeachingProgressItemBean. The
 * first bean goes to Comment.teachingProgressItemBean and its own list to
 * Comment.TeachingProgressItemList, the two fields the next screen reads. The main-thread Handler
 * turns the worker's codes into the progress dialog, a toast or the next screen.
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
import com.jaldaria.bean.TeachingProgressItemBean;
import com.jaldaria.bean.TeachingProgressList;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TeachingProgressListActivity extends Activity {
	private ListView TeachingProgressListView;
	private TextView back;
	private String result="";
	private TeachingProgressList teachingProgressList;
	private ProgressDialog dlg;
	
	/**
	 * Puts a new ProgressDialog in dlg and returns the base class's dialog for the id.
	 */
	protected Dialog onCreateDialog(int id) {
		dlg = new ProgressDialog(this);
		return super.onCreateDialog(id);
	}
	
	protected void onDestroy() {
		// dlg is null until a fetch begins; dismissing it here keeps the dialog from outliving the
		// window.
		if(dlg != null){
			dlg.dismiss();
		}
		super.onDestroy();
	}
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// The dialog is not cancelable, so it stays until code 11, 110 or 111 dismisses
				// it.
				dlg=ProgressDialog.show(TeachingProgressListActivity.this, "正在获取数据...","请稍等...",true,false); 
				break;
			case 11:
				dlg.dismiss();
				Intent it=new Intent();
				it.setClass(TeachingProgressListActivity.this, TeachingProgressItemActivity.class);
				startActivity(it);			
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(TeachingProgressListActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				//Toast.LENGTH_SHORT为弹出框所弹出的时间
				break;	
			case 111:
				dlg.dismiss();
				Toast.makeText(TeachingProgressListActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				//Toast.LENGTH_SHORT为弹出框所弹出的时间
				break;	
			default:
				break;
			}
		}
	};
	
	public void getTeachingProgressItem(final String progressId){
		Message msg = new Message();
		msg.what = 100;
		// This is queued ahead of any result code, so the dialog is shown before it is dismissed.
		handler.sendMessage(msg);
		if(!Comment.isConnect(TeachingProgressListActivity.this)){
			handler.sendEmptyMessage(110);
		}else{
			new Thread() {
				public void run() {
					String str[] = { Comment.USERID, progressId};
					result = Comment.postHttp("getTeachingProgressItem.do",
							Comment.KEY_GETTEACHINGPROGRESSITEM, str);
					Log.e("getTeachingProgressItem", result);
					// A null, empty or "404" reply all mean no data.
					if (result == null || "".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(111);
					}else{ 
						// The list is reset first, so when the reply parses to nothing the shared
						// item list is left empty instead of holding the last entry's rows.
						Comment.TeachingProgressItemList = new ArrayList<>();
						Class<TeachingProgressItemBean> beanClass= TeachingProgressItemBean.class;
						Type typeOfT = new TypeToken<List<TeachingProgressItemBean>>(){}.getType();	
			 			List<TeachingProgressItemBean> bean = JsonUtil.listFromJson(beanClass, result, typeOfT);
			 			if (bean.isEmpty()) {
			 				handler.sendEmptyMessage(111);
			 				return;
			 			}
			 			// Only the first bean is used; its title and nested list feed the next
			 			// screen.
			 			Comment.teachingProgressItemBean = bean.get(0);
			 			Comment.TeachingProgressItemList = Comment.teachingProgressItemBean.getList();
			 			// This is sent after both shared fields are set, since
			 			// TeachingProgressItemActivity reads them during creation.
			 			handler.sendEmptyMessage(11);
					}								
				}
			}.start();
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.teachingprogresslist);
		init();
		MyAdapter adapter=new MyAdapter(this);
		TeachingProgressListView.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		TeachingProgressListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Comment.teachingProgress = new TeachingProgressList();
				// The row position indexes the same static list that getCount and
				// getView use.
				Comment.teachingProgress = Comment.teachingProgressList.get(position);
				getTeachingProgressItem(Comment.teachingProgress.getProgressId());		
			}
		});		
	}
	private void init() {
		TeachingProgressListView=(ListView)findViewById(R.id.listView1);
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
			// The size is read on each call, so the ListView sees the current size of whatever
			// list the shared field holds.
			return Comment.teachingProgressList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Taps index Comment.teachingProgressList by position, so these return values go
			// unused here.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				
				holder=new ViewHolder();  
				convertView = mInflater.inflate(R.layout.ondutylist_adapter, null);
				
				holder.title = (TextView)convertView.findViewById(R.id.textView1);
				
				convertView.setTag(holder);
				
			}else {
				
				holder = (ViewHolder)convertView.getTag();
			}
			holder.title.setText("●　"+Comment.teachingProgressList.get(position).getTitle());
			return convertView;		
		}
	}
}
