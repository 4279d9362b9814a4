/*
 * Lists the shift-change applications for one exam, whose id arrives as the "ExamID" extra, and
 * opens the detail screen for a tapped row. onResume rebinds the views, starts a background list
 * request and attaches a fresh adapter; stopping a scroll with the last row visible repeats the
 * request. Worker threads store the raw reply in result and parsed lists in static fields of
 * Comment, and the main-thread handler reacts to message codes: 100 shows the progress dialog, 110
 * offline, 111 no data, 11 list ready, 13 detail ready. The adapter reads
 * Comment.invigilationShiftsLists directly rather than a list of its own. A tap fetches the detail
 * in audit or view mode and, on 13, starts InvigilationDetailActivity with shiftDetailFlag.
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
import com.jaldaria.bean.InvigilationShiftsList;
import com.jaldaria.beans.InvigilationShiftListMain;
import com.jaldaria.beans.InvigilationShistDetials;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** 监考倒班页面 */

public class InvigilationShiftActivity extends Activity implements
		View.OnClickListener,AbsListView.OnScrollListener {

	private TextView tv_back, tv_content, tv_title, tv_right;
	/**
	 * Recreated in every onResume; onScrollStateChanged compares against its count.
	 */
	InvigilationShiftAdapter adapter;
	List<InvigilationShiftsList> data;

	private String result = "";
	private ProgressDialog dlg;
	private ListView listView;
	/**
	 * Flag holds the tapped row's audit flag and is read later by message 13. applicationFlag is
	 * read by message 11.
	 */
	private String jiankaoId, Flag, applicationFlag;
	
	/**
	 * One past the index of the last visible row, kept up to date by onScroll.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;

	/** 等待对话框 */
	protected Dialog onCreateDialog(int id) {
		dlg = new ProgressDialog(this);
		dlg.setCancelable(true);
		return super.onCreateDialog(id);
	}

	protected void onDestroy() {
		if (dlg != null) {
			dlg.dismiss();
		}
		super.onDestroy();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invigilationshift);
		// Only the extra is read here; onResume reads it again and does all the loading.
		jiankaoId = this.getIntent().getStringExtra("ExamID");
	}

	@Override
	protected void onResume() {
		// onResume runs on first start and on every return, for example after the detail screen
		// finishes a successful submit, so the list is fetched again each time.
		jiankaoId = this.getIntent().getStringExtra("ExamID");
		init();
		// The request runs on a worker thread, so the adapter below is attached before any reply
		// and shows whatever Comment.invigilationShiftsLists already holds until message 11 calls
		// notifyDataSetChanged.
		getInvigilationShiftList(jiankaoId);
		adapter = new InvigilationShiftAdapter(
				InvigilationShiftActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Comment.invigilationShiftsList = new InvigilationShiftsList();
				// position indexes the same shared list the adapter counts, so the tapped row and
				// the chosen entry line up.
				Comment.invigilationShiftsList = Comment.invigilationShiftsLists
						.get(position);
				// 获取审核Flag
				Flag = Comment.invigilationShiftsList.getAuditFlag();
				String applyId = Comment.invigilationShiftsList.getApplyId();
				// 获取此条值得详情
				getDetail(applyId,Flag);
			}
		});
		/** 此处为最底部加载 */
		listView.setOnScrollListener(this);
		super.onResume();
	}

	/***
	 * 获取申请详情
	 * 
	 * @param applyId
	 */
	private void getDetail(final String applyId,final String flag) {
		// Same order as the list request: the dialog message is queued first, then either 110 when
		// offline or a worker thread.
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(InvigilationShiftActivity.this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					// Only the apply id is posted, unlike the list request which also sends the
					// user id.
					String[] str = { applyId };
					// 审核 fetches the record to audit and any other flag (查看) the read-only record. The
					// same string later picks the detail mode in message 13.
					if (!flag.equals("审核")) {
						result = Comment.postHttp("getOneInvigilationChangeApply.do",
								Comment.KEY_GETONEAUDITINVIGILATIONCHANGEAPPLY, str);
					}
					if (flag.equals("审核")) {
						result = Comment.postHttp("auditInvigilationChangeApply.do",
								Comment.KEY_AUDITINVIGILATIONCHANGEAPPLY, str);
					}
					Log.e("InvigiShifyActivity", result);
					// 解析数据、解析成功与失败
					if (result == null || "".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(111);
					} else {
						// The parsed list replaces the shared one that InvigilationDetailActivity
						// reads element 0 from. Message 13 is sent only after parsing, and only for a
						// list with an entry; an empty one is no data.
						Comment.InvigilationShistDetials = new ArrayList<InvigilationShistDetials>();
						// listFromJson receives both the element class and a Gson list type; the
						// anonymous TypeToken subclass keeps the generic type
						// List<InvigilationShistDetials> available at runtime.
						Class<InvigilationShistDetials> clazz = InvigilationShistDetials.class;
						Type listType = new TypeToken<List<InvigilationShistDetials>>() {
						}.getType();
						Comment.InvigilationShistDetials = JsonUtil
								.listFromJson(clazz, result, listType);
						handler.sendEmptyMessage(Comment.InvigilationShistDetials.isEmpty() ? 111 : 13);
					}
				}
			}.start();
		}
	}

	/** 获取监考管理列表 */
	public void getInvigilationShiftList(final String totalID) {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(InvigilationShiftActivity.this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					// Posts the logged-in user id and the exam id.
					String str[] = { Comment.USERID, totalID };
					result = Comment.postHttp(
							"getInvigilationChangeApplyList.do",
							Comment.KEY_GETINVIGILATIONCHANGEAPPLYLIST, str);
					// 解析数据、解析成功与失败
					if (result == null || "".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(111);
					} else {
						Comment.invigilationShiftsListsMain = new ArrayList<InvigilationShiftListMain>();
						Class<InvigilationShiftListMain> clazz = InvigilationShiftListMain.class;
						Type listType = new TypeToken<List<InvigilationShiftListMain>>() {
						}.getType();
						Comment.invigilationShiftsListsMain = JsonUtil
								.listFromJson(clazz, result, listType);
						// When the reply holds several entries, only the last entry's flag and
						// list are kept. The adapter reads Comment.invigilationShiftsLists, so it is
						// replaced on the main thread, before 11.
						runOnUiThread(new Runnable() { public void run() {
						for (int i = 0; i < Comment.invigilationShiftsListsMain.size(); i++) {
							applicationFlag = Comment.invigilationShiftsListsMain
									.get(i).getApplicationFlag();
							// 获取监考倒班List性息
							Comment.invigilationShiftsLists = Comment.invigilationShiftsListsMain
									.get(i).getLists();
						}
						
						// Guards an entry whose list is absent; getCount then reports 0.
						if (Comment.invigilationShiftsLists != null) {
							for (int i = 0; i < Comment.invigilationShiftsLists.size(); i++) {
								InvigilationShiftsList noticeList = Comment.invigilationShiftsLists.get(i);
								if (!checkObject(noticeList)) {
									Comment.invigilationShiftsLists.add(noticeList);
								}
							}
						}
						}});
						// A reply that parses to an empty array sends 111 instead, leaving
						// applicationFlag, the button and the displayed list as they were.
						handler.sendEmptyMessage(Comment.invigilationShiftsListsMain.isEmpty() ? 111 : 11);
					}
				}
			}.start();
		}
	}

	/**
	 * 防止与原数据源数据重复添加
	 * 
	 * @param noticeList
	 *            从网络获取的数据
	 * @return 返回flag
	 */
	public boolean checkObject(InvigilationShiftsList noticeList) {
		// Linear scan over the shared list comparing apply ids with equals; returns true at the
		// first match and false when the list is empty. The argument's apply id must not be null.
		boolean rb = false;
		for (int i = 0; i < Comment.invigilationShiftsLists.size(); i++) {
			InvigilationShiftsList notice = Comment.invigilationShiftsLists
					.get(i);
			if (noticeList.getApplyId().equals(notice.getApplyId())) {
				rb = true;
				break;
			}
		}
		return rb;
	}

	/**
	 * 执行UI绑定方法
	 */
	private void init() {
		tv_back = (TextView) findViewById(R.id.tv_back_invigila);
		tv_content = (TextView) findViewById(R.id.tv_invigilation_content);
		tv_title = (TextView) findViewById(R.id.tv_title_invigila);
		tv_right = (TextView) findViewById(R.id.tv_right_invigila);
		listView = (ListView) findViewById(R.id.lv_invigilation_shifts);
		// 标题栏
		tv_title.setText("监考倒班");
		tv_content.setText(Comment.DisciplineName);
		/** 设置监听同意 */
		tv_back.setOnClickListener(this);
		// tv_right becomes visible only in message 11 when applicationFlag is "T".
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back_invigila:
			this.finish();
			break;
		case R.id.tv_right_invigila:
			Intent intent = new Intent(InvigilationShiftActivity.this,
					InvigilationApplyShiftActivity.class);
			// The exam id is passed on under the extra key "jianlaoID", not "ExamID".
			intent.putExtra("jianlaoID", jiankaoId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 此处为监听滑动到底部刷新列表
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A reload fires only when scrolling stops with the last row on screen; with 8 rows, first
		// visible 3 and 5 visible, onScroll sets visibleLastIndex to 8, equal to the count, so a
		// request starts. A list short enough to fit the screen matches on every idle stop.
		int itemsLastIndex = adapter.getCount();
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {
			getInvigilationShiftList(jiankaoId);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored for reuse; the reload check uses visibleLastIndex.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount;  
	}

	/**
	 * Created on the main thread, so worker-thread messages are handled on the UI thread; 110,
	 * 111, 11 and 13 are always queued after a 100, so dlg is already set when they dismiss it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 显示进度条
				dlg = ProgressDialog.show(InvigilationShiftActivity.this, "正在获取数据...",
						"请稍等...", true, false);
				break;
			case 110:// 网络连接异常
				dlg.dismiss();
				Toast.makeText(InvigilationShiftActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			case 11:
				dlg.dismiss();
				// 判断应用权限模块
				if (applicationFlag.equals("T")) {
					tv_right.setVisibility(View.VISIBLE);
					tv_right.setText(R.string.shenqing);
				}
				if (applicationFlag.equals("F")) {
					tv_right.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;
			case 13:
				dlg.dismiss();
				// 页面跳转
				Intent intent = new Intent(InvigilationShiftActivity.this,
						InvigilationDetailActivity.class);
				// Stays -1 when Flag is neither value; the detail screen treats every value except
				// 1 as read-only.
				int shiftDetailFlag = -1;
				// 只是个查看模式
				if (Flag.equals("查看")) {
					shiftDetailFlag = 0;
				}
				// 审核
				if (Flag.equals("审核")) {
					shiftDetailFlag = 1;
				}
				// 传递用户选择标识做选择
				intent.putExtra("shiftDetailFlag", shiftDetailFlag);
				startActivity(intent);
				break;
			case 111:// 无数据
				// 111 covers null, empty or "404" replies from both the list and detail requests, and
				// a list reply with no entry ("[]").
				dlg.dismiss();
				Toast.makeText(InvigilationShiftActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** ListView的数据适配器 */
	public class InvigilationShiftAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public InvigilationShiftAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Returns 0 whenever Comment.isListEmpty reports the shared list empty, so getView is
			// not asked for rows before data arrives.
			if (Comment.isListEmpty(Comment.invigilationShiftsLists)) {
				return 0;
			}
			return Comment.invigilationShiftsLists.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout once and stores its five TextViews in a holder set as
			// the view tag; recycled rows reuse that holder instead of looking the views up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_shifts_item, null);
				// 绑定控件
				holder.applyTeacher = (TextView) convertView
						.findViewById(R.id.tv_applyTeacher);
				holder.applyByTeacher = (TextView) convertView
						.findViewById(R.id.tv_applyByTeacher);
				holder.onDutyApply = (TextView) convertView
						.findViewById(R.id.tv_onDutyApply);
				holder.applyState = (TextView) convertView
						.findViewById(R.id.tv_applyState);
				holder.auditFlag = (TextView) convertView
						.findViewById(R.id.tv_auditFlag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 判空
			if (!Comment.isListEmpty(Comment.invigilationShiftsLists)) {
				// 设置值
				holder.applyTeacher.setText(Comment.invigilationShiftsLists
						.get(position).getApplyMan());
				holder.applyByTeacher.setText(Comment.invigilationShiftsLists
						.get(position).getApplyManBy());
				holder.onDutyApply.setText(Comment.invigilationShiftsLists
						.get(position).getApplyManIT());
				holder.applyState.setText(Comment.invigilationShiftsLists
						.get(position).getApplyState());
				holder.auditFlag.setText(Comment.invigilationShiftsLists
						.get(position).getAuditFlag());
			}
			return convertView;
		}
	}

	/**
	 * Holds the five row TextViews so getView looks them up once per inflated row.
	 */
	public final class ViewHolder {
		private TextView applyTeacher, applyByTeacher, onDutyApply,
				applyState, auditFlag;
	}

}
