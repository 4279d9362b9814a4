/*
 * Lists the rows of one teaching-progress entry and fetches a row's detail when the row or its
 * detail view is tapped. The title comes from Comment.teachingProgressItemBean and the rows from
 * Comment.TeachingProgressItemList; TeachingProgressListActivity sets both before it starts this
 * screen. Either tap stores the chosen item in Comment.TeachingProgressItem and calls
 * getTeachingProgressDetail, which posts the user id and item id on a worker thread. The first
 * parsed TeachingProgressDetail is kept in Comment.teachingProgressDetail, and code 11 then tells
 * the main-thread Handler to open TeachingProgressDetailActivity.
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
import com.jaldaria.bean.TeachingProgressDetail;
import com.jaldaria.bean.TeachingProgressItem;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TeachingProgressItemActivity extends Activity {
	private ListView TeachingProgressItemListView;
	private TextView back;
	private String result="";
	private TeachingProgressItem teachingProgressItem;
	private ProgressDialog dlg;
	private TextView title;
	
	/**
	 * Keeps a new ProgressDialog in dlg while returning what the base class builds for the id.
	 */
	protected Dialog onCreateDialog(int id) {
		dlg = new ProgressDialog(this);
		return super.onCreateDialog(id);
	}
	
	protected void onDestroy() {
		// dlg is null until the first fetch shows a dialog; dismissing it here keeps it from
		// outliving the activity's window.
		if(dlg != null){
			dlg.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * The Handler is initialised on the main thread, so messages from the worker are handled
	 * there: 100 shows progress, 11 opens the detail, 110 reports no connection and 111 reports no
	 * data.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// The dialog is not cancelable, so it closes only on a later 11, 110 or 111.
				dlg=ProgressDialog.show(TeachingProgressItemActivity.this, "正在获取数据...","请稍等...",true,false); 
				break;
			case 11:
				dlg.dismiss();
				Intent it=new Intent();
				it.setClass(TeachingProgressItemActivity.this, TeachingProgressDetailActivity.class);
				startActivity(it);		
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(TeachingProgressItemActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				//Toast.LENGTH_SHORT为弹出框所弹出的时间
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(TeachingProgressItemActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				//Toast.LENGTH_SHORT为弹出框所弹出的时间
				break;
			default:
				break;
			}
		}
	};
	
	public void getTeachingProgressDetail(final String itemId){
		Message msg = new Message();
		msg.what = 100;
		// This is sent before the connection check and the thread start, so the show is queued
		// ahead of any dismiss.
		handler.sendMessage(msg);
		if(!Comment.isConnect(TeachingProgressItemActivity.this)){
			handler.sendEmptyMessage(110);
		}else{
			new Thread() {
				public void run() {
					String str[] = { Comment.USERID, itemId};
					result = Comment.postHttp("getTeachingProgressDetail.do",
							Comment.KEY_GETTEACHINGPROGRESSDETAIL, str);
					Log.e("getTeachingProgressDetail", result);
					// Null, empty and "404" replies are all reported as no data, code 111.
					if (result == null || "".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(111);
					}else{
						Comment.teachingProgressDetailList = new ArrayList<TeachingProgressDetail>();
						Class<TeachingProgressDetail> beanClass=TeachingProgressDetail.class;
						Type t = new TypeToken<List<TeachingProgressDetail>>() {}.getType();
						Comment.teachingProgressDetailList = JsonUtil.listFromJson(beanClass, result, t);
						// An empty parse stops here with code 111 and leaves
						// Comment.teachingProgressDetail at its previous value.
						if (Comment.teachingProgressDetailList.isEmpty()) {
							handler.sendEmptyMessage(111);
							return;
						}
						Comment.teachingProgressDetail = new TeachingProgressDetail();
						Comment.teachingProgressDetail=Comment.teachingProgressDetailList.get(0);
						// This is sent last, after the detail is stored, because the next screen
						// reads it in init.
						handler.sendEmptyMessage(11);
					}						
				}
			}.start();
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.teachingprogressitem);
		
		init();
		MyAdapter adapter=new MyAdapter(this);
		TeachingProgressItemListView.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});	
		
		TeachingProgressItemListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Comment.TeachingProgressItem = new TeachingProgressItem();
				Comment.TeachingProgressItem = Comment.TeachingProgressItemList.get(position);
				// position indexes Comment.TeachingProgressItemList, the list the
				// adapter draws from.
				getTeachingProgressDetail(Comment.TeachingProgressItem.getItemId());	
			}
		});
	}
	private void init() {
		TeachingProgressItemListView=(ListView)findViewById(R.id.listView1);
		back=(TextView)findViewById(R.id.textView1);
		title=(TextView)findViewById(R.id.title);
		
		// This runs in init before the adapter is attached; the bean is the first element that
		// TeachingProgressListActivity parsed.
		title.setText(Comment.teachingProgressItemBean.getTitle());
	}	
	
	/**
	 * There is one holder per inflated row, kept in the row's tag so that recycling skips the
	 * findViewById lookups.
	 */
	public final class ViewHolder{
		public TextView week;
		public TextView date;
		public TextView lesson;
		public TextView discipline;
		public TextView detail;
	}
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;				
		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return Comment.TeachingProgressItemList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Both taps index Comment.TeachingProgressItemList directly, so this file never reads
			// getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder=new ViewHolder();  
				// The detail click listener is attached only here, once per inflated row, and it
				// reads its row from the view's tag.
				convertView = mInflater.inflate(R.layout.teachingprogressitem_adapter, null);
				
				Log.e("11111", "1111");
				
				holder.week = (TextView)convertView.findViewById(R.id.item_week);
				Log.e("2222", "2222");
				holder.date = (TextView)convertView.findViewById(R.id.item_date);
				Log.e("333", "333");
				holder.lesson = (TextView)convertView.findViewById(R.id.item_lesson);
				holder.discipline = (TextView)convertView.findViewById(R.id.item_discipline);
				Log.e("444", "4444");
				holder.detail = (TextView)convertView.findViewById(R.id.item_detail);
				holder.detail.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Comment.TeachingProgressItem = new TeachingProgressItem();
						// the row position is kept in the tag, since recycled views are reused for other rows
						Comment.TeachingProgressItem = Comment.TeachingProgressItemList.get((Integer) v.getTag());
						getTeachingProgressDetail(Comment.TeachingProgressItem.getItemId());			
					}
				});
				Log.e("555", "55");
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			// This must run on every bind, outside the inflation branch; otherwise a recycled
			// row's listener would open the row it first showed.
			holder.detail.setTag(position);
			holder.week.setText(Comment.TeachingProgressItemList.get(position).getClassSet());
			holder.date.setText(Comment.TeachingProgressItemList.get(position).getDate());
			holder.lesson.setText(Comment.TeachingProgressItemList.get(position).getLesson());
			holder.discipline.setText(Comment.TeachingProgressItemList.get(position).getDiscipline());
			return convertView;		
		}
	}
}
