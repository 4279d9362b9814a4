/*
 * Lists one week's on-duty shift-change applications and opens a chosen one for viewing or
 * auditing. onResume reads the week id, binds the title bar, starts a background list request and
 * attaches a fresh adapter. Worker threads report through message codes to the handler, which
 * shows or dismisses the progress dialog and refreshes the adapter. Rows and details live in
 * static fields of Comment, shared with the details screen. Both requests send 100 first, so dlg
 * exists before 110, 111, 12 or 13 dismiss it.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.beans.OnDutyShiftDetils;
import com.jaldaria.beans.OnDutyShiftList;
import com.jaldaria.beans.OnDutyShiftListMain;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 调班列表页面
 *
 */

public class OnDutyShiftsActivity  extends Activity implements View.OnClickListener,AbsListView.OnScrollListener{
	private TextView tv_back,tv_title,tv_right,tv_content;
	private ListView listView;
	/**
	 * Set by onScroll to the first visible position plus the visible count. For example, first 5
	 * with 10 visible gives 15, which equals the row count when the last row is on screen.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	MyAdapter adapter;
	private ProgressDialog dlg;
	/**
	 * Sent with the list request and passed on to the apply screen.
	 */
	private String weekId;
	/**
	 * Holds the latest reply from whichever worker thread wrote it last. Both getData and
	 * getDetail store into it.
	 */
	private String result;
	/**
	 * Audit flag of the clicked row; message 13 turns it into the mode of the details screen.
	 */
	private String Flag;
	/**
	 * From the list reply: "T" shows the apply button and "F" hides it.
	 */
	private String applicationFlag;
	/**
	 * 界面消息处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 数据加载中
				// The dialog is made here, and every other case dismisses it, so 100 must be
				// handled before them.
				dlg = ProgressDialog.show(OnDutyShiftsActivity.this, "正在获取数据...", "请稍等...", true, false);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(OnDutyShiftsActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			case 111:// 没有数据返回
				dlg.dismiss();
				Toast.makeText(OnDutyShiftsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				break;
			case 12://加载Listview
				dlg.dismiss();
				adapter.notifyDataSetChanged();
				// A value other than "T" or "F" leaves the apply button as it was.
				if(applicationFlag.equals("F")){
					tv_right.setVisibility(View.GONE);
				}
				if(applicationFlag.equals("T")){
					tv_right.setVisibility(View.VISIBLE);
					tv_right.setText(R.string.shenqing);
				}
				break;
			case 13://点击ListView里面条目跳入详情页面
				dlg.dismiss();
				Intent intent = new Intent(OnDutyShiftsActivity.this,OnDutyShiftsDetailsAcitvity.class);
				int flag = -1; //0 查看 ，1 审核
				// "查看" gives 0 and "审核" gives 1; any other flag sends -1, which the details screen
				// treats like viewing.
				if("查看".equals(Flag) )
					flag = 0;
				if("审核".equals(Flag))
					flag = 1;
				intent.putExtra("shiftDetailFlag", flag);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ondutyshifts);
		weekId = getIntent().getStringExtra("weekID");
		listView = (ListView) findViewById(R.id.lv_onduty_shifts);		
	}
	@Override
	protected void onResume() {
		// Runs on each resume, and so does the request below, so coming back from the apply or
		// details screen reloads the list.
		weekId = getIntent().getStringExtra("weekID");
		init();
		getData();
		// A new adapter replaces the previous one each time. It reads the shared list, so it shows
		// the rows left from earlier until message 12 arrives.
		adapter= new MyAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		//点击item进入调班申请显示
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Comment.onDutyShiftList = new OnDutyShiftList();
				// position indexes Comment.onDutyShiftLists, the same list the adapter counts. The
				// clicked row is kept in Comment for other screens to read.
				Comment.onDutyShiftList = Comment.onDutyShiftLists.get(position);
				Flag = Comment.onDutyShiftList.getAuditFlag();
				// The row's audit flag chooses both the request sent and the mode the details
				// screen opens in.
				getDetail(Comment.onDutyShiftList.getId(),Flag);
			}
			
		});
		// 滚动到末尾时候加载全部数据
		listView.setOnScrollListener(this);
		super.onResume();
	}

	/** 
     * 初始化标题栏
     */  
	private void init() {
		tv_back = (TextView) findViewById(R.id.tv_back_onduty);
		tv_title = (TextView) findViewById(R.id.tv_title_onduty);
		tv_right = (TextView) findViewById(R.id.tv_right_onduty);
		tv_content = (TextView) findViewById(R.id.tv_onduty_content);
		tv_title.setText(R.string.daoban);
		tv_content.setText(Comment.detail_title);
		tv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}
	/**
	 * 查看、审核详情
	 */	
	private void getDetail(final String id,final String auditFlag) {
		// Queued before the network check so that the dialog exists when 110 dismisses it.
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {//判断网络链接状态
			handler.sendEmptyMessage(110);
			return;
		}
		new Thread() {
			public void run() {
				// The single request parameter is the application id.
				String[] str = { id };
				//查看调班申请 (any flag but 审核 opens in view mode)
				if(!"审核".equals(auditFlag)){
					result = Comment.postHttp("findOneOnDutyChangeApply.do",
							Comment.KEY_FINDONDUTYCHANGEAPPLY, str);
				}
				//审核调班申请
				if("审核".equals(auditFlag)){
					result = Comment.postHttp("exacineOneOnDutyChangeApply.do",
							Comment.KEY_EXACINEONEDUTYCHANGEAPPLY, str);
				}
				Log.e("getWeekPlanList", result);
				// A null, empty or "404" reply counts as no data and shows 111.
				if (result == null || "".equals(result) || "404".equals(result)) {// 当返回数据为空时
					handler.sendEmptyMessage(111);
				} else {
					Comment.OnDutyShiftDetils = new ArrayList<OnDutyShiftDetils>();
					Class<OnDutyShiftDetils> clazz = OnDutyShiftDetils.class;
					Type listType = new TypeToken<List<OnDutyShiftDetils>>(){}.getType();
					// This is stored before message 13 starts the details screen, which reads
					// element 0 of it in init; an empty list is no data.
					Comment.OnDutyShiftDetils = JsonUtil.listFromJson(clazz, result,listType);
					handler.sendEmptyMessage(Comment.isListEmpty(Comment.OnDutyShiftDetils) ? 111 : 13);
				}
			};
		}.start();

	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		// Back closes this screen. The right button opens the apply screen for the same week,
		// under the "weekIdToApply" extra.
		switch (v.getId()) {
		case R.id.tv_back_onduty: {
			finish();
				break;
		}
		case R.id.tv_right_onduty: {
			Intent intent = new Intent(getApplicationContext(), OnDutyApplyShiftsActivity.class);
			intent.putExtra("weekIdToApply", weekId);
			startActivity(intent);
			break;
		}
		}
		
	}
	/**
	 * 加载调班申请列表
	 */	
	public void getData() {
		// Queued before the network check so that 110 has a dialog to dismiss.
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
			return;
		}
		new Thread() {
			public void run() {
				// The list is requested by the current user id and the week id.
				String[] str = { Comment.USERID, weekId };
				result = Comment.postHttp("findOnDutyChangeApplyList.do",
						Comment.KEY_FINDONDUTYCHANGEAPPLYLIST, str);
				Log.e("getWeekPlanList", result);
				if (result == null || "".equals(result) || "404".equals(result)) {// 当返回数据为空时
					handler.sendEmptyMessage(111);
				} else {
					ArrayList<OnDutyShiftListMain> onDutyShiftList1 = new ArrayList<OnDutyShiftListMain>();
					Class<OnDutyShiftListMain> clazz = OnDutyShiftListMain.class;
					Type listType = new TypeToken<List<OnDutyShiftListMain>>(){}.getType();
					Comment.OnDutyShiftListMain = JsonUtil.listFromJson(clazz, result,listType);
					if(Comment.OnDutyShiftListMain != null){
						// Each pass overwrites both the flag and the list, so with several entries
						// only the last entry's flag and rows are kept. The adapter reads
						// Comment.onDutyShiftLists, so this runs on the main thread, before 12.
						runOnUiThread(new Runnable() { public void run() {
						for (int i = 0; i < Comment.OnDutyShiftListMain.size(); i++){
							applicationFlag = Comment.OnDutyShiftListMain.get(i).getApplicationFlag();
							Comment.onDutyShiftLists = Comment.OnDutyShiftListMain.get(i).getList();
						}
						}});
					}
					// An empty list is no data, as an empty reply is. In that case the adapter keeps
					// showing the rows stored by an earlier request.
					handler.sendEmptyMessage(Comment.isListEmpty(Comment.OnDutyShiftListMain) ? 111 : 12);
				}
			};
		}.start();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// This dialog is replaced when message 100 shows a new one.
		dlg = new ProgressDialog(this);
		dlg.setCancelable(true);
		return super.onCreateDialog(id);
	}
   @Override
	protected void onDestroy() {
		// Dismisses any dialog still showing so it does not outlive the activity.
		if (dlg != null) {
			dlg.dismiss();
		}
		super.onDestroy();
	}
    /** 
     * ListView适配器 
     */  
    public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * getCount():取得列表项最大值。
		 */
		public int getCount() {
			// Gives zero rows while the shared list is null or empty, so getView is never asked
			// for a row then.
			return Comment.isListEmpty(Comment.onDutyShiftLists) ? 0: Comment.onDutyShiftLists.size();
		}

		/**
		 * Both return fixed values. The click handler reads the row from Comment.onDutyShiftLists
		 * by position instead.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * getView：取得当前列表项中的视图，这是重要的函数。
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView是缓存的视图，ViewHolder类的作用是加快ListView的加载时间。
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as tag, so lookups run only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_shifts_item, null);
				holder.applyTeacher = (TextView) convertView.findViewById(R.id.tv_applyTeacher);
				holder.applyByTeacher = (TextView)convertView.findViewById(R.id.tv_applyByTeacher);
				holder.onDutyApply  = (TextView)convertView.findViewById(R.id.tv_onDutyApply);
				holder.applyState  = (TextView)convertView.findViewById(R.id.tv_applyState);
				holder.auditFlag = (TextView)convertView.findViewById(R.id.tv_auditFlag);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row's texts come straight from the shared list at the same position.
			if (!Comment.isListEmpty(Comment.onDutyShiftLists)) {
				holder.applyTeacher.setText(Comment.onDutyShiftLists.get(position).getApplyTeacher());
				holder.applyByTeacher.setText(Comment.onDutyShiftLists.get(position).getApplyByTeacher());
				holder.onDutyApply.setText(Comment.onDutyShiftLists.get(position).getOnDutyApply());
				holder.applyState.setText(Comment.onDutyShiftLists.get(position).getApplyState());
				holder.auditFlag.setText(Comment.onDutyShiftLists.get(position).getAuditFlag());
			}

			return convertView;
		}
	}

	/**
	 * 定义一个内部类ViewHolder，管理list列表项中的组件
	 * 
	 * 
	 */
	public final class ViewHolder {
		private TextView applyTeacher;
		private TextView applyByTeacher;
		private  TextView onDutyApply;
		private  TextView applyState;
		private TextView auditFlag;
	}

	public void onScroll(AbsListView view, int firstVisible, int visibleCount,
			int totalCount) {
		this.visibleItemCount = visibleCount;
		// Example: first visible 3 with 5 visible gives 8.
		visibleLastIndex = firstVisible + visibleCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// If scrolling stops while the last row is on screen, the whole list is requested again.
		// With 8 rows and visibleLastIndex 8, it reloads. When all rows fit on screen, every stop
		// reloads.
		int itemsLastIndex = adapter.getCount(); // 数据集的项数
		int lastIndex = itemsLastIndex ;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// 滚动到末尾时重新加载数据
			getData();
		}
	}
}
