/*
 * Lists course schedules in pages of 20 and, on a tap, fetches that schedule's timetable and opens
 * the matching detail screen. Both requests run on plain threads that call Comment.postHttp and
 * parse the JSON through JsonUtil with a Gson TypeToken. Results come back as handler codes: 100
 * shows progress, 11 opens a detail screen, 12 refreshes the list, 110 reports no network and 111
 * reports no data. The rows, the selected item, the heading and the grade code live in static
 * fields of Comment that the detail screens read. Stopping a scroll at the end of the list loads
 * the next page.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.bean.CurriculumScheduleDetails;
import com.jaldaria.bean.CurriculumScheduleList;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CurriculumScheduleListActivity extends Activity implements
		OnScrollListener {
	private TextView back;
	private ListView classListView;
	private ProgressDialog dlg;
	private String result = "";
	private CurriculumScheduleList curriculumScheduleList;
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private int pageNum;
	MyAdapter adapter;
	/**
	 * Created on the main thread, so handleMessage runs there while the threads only post codes.
	 * Every code but 100 dismisses dlg, which works because each request posts 100 first and the
	 * queue keeps that order.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				dlg.dismiss();
				Intent intent = new Intent();
				// gradeCode is lowercased on item click, so a grade code of "H3" or "h3" opens the
				// 9-by-5 grid screen and any other code opens the general detail screen.
				if ("h3".equals(Comment.gradeCode)) {
					intent.setClass(CurriculumScheduleListActivity.this,
							CurriculumScheduleDetail_H3Activity.class);
					startActivity(intent);
				} else {
					intent.setClass(CurriculumScheduleListActivity.this,
							CurriculumScheduleDetailActivity.class);
					startActivity(intent);
				}
				break;
			case 12:
				dlg.dismiss();
				adapter.notifyDataSetChanged();
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(CurriculumScheduleListActivity.this, "网络连接异常",
						Toast.LENGTH_SHORT).show();
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(CurriculumScheduleListActivity.this, "无数据",
						Toast.LENGTH_SHORT).show();
				break;
			case 100:
				dlg = ProgressDialog.show(CurriculumScheduleListActivity.this,
						"正在获取数据...", "请稍等...", true, false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		this.dlg = new ProgressDialog(this);
		return super.onCreateDialog(id);
	}

	protected void onDestroy() {
		// Closes a progress dialog that is still showing when the activity is destroyed
		// mid-request, so its window is not left attached to a finished activity.
		if (dlg != null)
			dlg.dismiss();
		super.onDestroy();
	}

	public void getCurriculumScheduleDetail(final String gradeCode,
			final String disciplineName, final String id) {
		// Posted before the connectivity check so that the 110 case always finds a dialog to
		// dismiss.
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					// Sent as user id, grade code, discipline name and schedule id, in that order,
					// together with the detail request key.
					String[] str = { Comment.USERID, gradeCode, disciplineName,
							id };
					Log.e("Comment.USERID", Comment.USERID);
					result = Comment
							.postHttp(
									"getCurriculumScheduleDetail.do",
									Comment.KEY_GETCURRICULUMSCHECULEDETAIL,
									str);
					Log.e("getCurriculumScheduleDetail", result);
					// An empty body or the literal "404" counts as failure and ends with the
					// no-data toast.
					if (!"".equals(result) && !"404".equals(result)) {
						Comment.curriculumScheduleDetailList = new ArrayList<CurriculumScheduleDetails>();
						Class<CurriculumScheduleDetails> c = CurriculumScheduleDetails.class;
						Type listType = new TypeToken<List<CurriculumScheduleDetails>>() {
						}.getType();
						Comment.curriculumScheduleDetailList = JsonUtil
								.listFromJson(c, result, listType);
						// An empty parsed list also gives 111, so the detail screens, which read
						// element 0 of this list, are not opened without data.
						handler.sendEmptyMessage(Comment.curriculumScheduleDetailList.isEmpty() ? 111 : 11);
					} else {
						handler.sendEmptyMessage(111);
					}
				};
			}.start();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.classlist);
		init();
		adapter = new MyAdapter(this);
		classListView.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		classListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Comment.mCurriculumSchedule = new CurriculumScheduleList();
				Comment.mCurriculumSchedule = Comment.curriculumScheduleList
						.get(position);
				// The request runs on a worker thread, but message 11 is handled on the main
				// thread only after this callback returns. So curriculumScheduleTitle and gradeCode,
				// set below, are ready when the detail screen starts.
				getCurriculumScheduleDetail(
						Comment.mCurriculumSchedule.getGradeCode(),
						Comment.mCurriculumSchedule.getDisciplineName(),
						Comment.mCurriculumSchedule.getId());
				String title = Comment.mCurriculumSchedule.getTitle();
				// Keeps the part of the title before the first full-width comma, then the
				// discipline name, then the start date wrapped as 自…生效, one per line. Title "A，B",
				// discipline "Math" and start "X" give "A\nMath\n自X生效"; a title without that comma
				// is kept whole.
				Comment.curriculumScheduleTitle = title.split("，")[0]
						+ "\n"
						+ Comment.mCurriculumSchedule.getDisciplineName()
						+ "\n自" + Comment.mCurriculumSchedule.getStartDate()
						+ "生效";
				Comment.gradeCode = Comment.mCurriculumSchedule.getGradeCode()
						.toLowerCase();
			}
		});
		classListView.setOnScrollListener(this);
	}

	private void init() {
		classListView = (ListView) findViewById(R.id.listView1);
		back = (TextView) findViewById(R.id.textView1);
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Reads the shared static list directly, so it must be non-null before the list is
			// shown; rows change only through additions made on the main thread.
			return Comment.curriculumScheduleList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CurriculumScheduleListActivity.ViewHolder holder = null;
			if (convertView == null) {
				holder = new CurriculumScheduleListActivity.ViewHolder();
				convertView = mInflater.inflate(R.layout.ondutylist_adapter,
						null);
				holder.title = ((TextView) convertView
						.findViewById(R.id.textView1));
				convertView.setTag(holder);
			} else {
				holder = (CurriculumScheduleListActivity.ViewHolder) convertView
						.getTag();
			}
			// Each row shows a bullet and an ideographic space before the schedule title.
			holder.title.setText("●\u3000"
					+ Comment.curriculumScheduleList.get(position).getTitle());

			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView title;

		public ViewHolder() {
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		int lastIndex = adapter.getCount();
		System.out.println("lastIndex==lastIndex==lastIndex====" + lastIndex);
		// load the next page of 20 once scrolling stops at the end of the list
		if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			// Derives the 1-based page from the row count: 20 rows give page 2 and 40 give page 3.
			// With 35 rows it asks for page 2 again, and checkObject drops the rows already
			// present.
			pageNum = lastIndex / 20 + 1;
			getCurriculumScheduleList();
		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// One past the last visible row: first visible 12 with 8 visible gives 20, which equals a
		// count of 20 and triggers a load once scrolling stops.
		visibleLastIndex = firstVisibleItem + visibleItemCount;

	}

	public void getCurriculumScheduleList() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			if(Comment.USERID == null){
				Log.e("3333", "33333");
			}
			if("".equals(Comment.USERID)){
				Log.e("4444", "4444");
			}
			new Thread() {
				@Override
				public void run() {
					String[] str = { Comment.USERID, String.valueOf(pageNum),
							"20" };
					Log.e("Comment.USERID", Comment.USERID);
					result = Comment.postHttp(
							"getCurriculumScheduleList.do",
							Comment.KEY_GETCURRICULUMSCHEDULELIST, str);
					Log.e("getCurriculumScheduleList", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						@SuppressWarnings("rawtypes")
						Class c = CurriculumScheduleList.class;
						Type listType = new TypeToken<List<CurriculumScheduleList>>() {
						}.getType();
						final ArrayList<CurriculumScheduleList> al = (ArrayList<CurriculumScheduleList>) JsonUtil
								.listFromJson(c, result, listType);
						// The adapter reads Comment.curriculumScheduleList, so the new rows are
						// added on the main thread, before 12 tells the list.
						runOnUiThread(new Runnable() { public void run() {
						for (int i = 0; i < al.size(); i++) {
							CurriculumScheduleList ss = al.get(i);
							// Rows whose id is already in the list are skipped, so refetching a
							// partly loaded page adds only the new ones.
							if (!checkObject(ss))
								Comment.curriculumScheduleList.add(ss);
						}
						}});
						// runOnUiThread from this thread posts its Runnable to the main queue
						// ahead of this message, so the rows are in place before 12 refreshes the
						// adapter.
						handler.sendEmptyMessage(12);
					} else {
						handler.sendEmptyMessage(111);
					}
				};
			}.start();
		}
	}

	/**
	 * Linear scan by id over the shared list that stops at the first match; true means ss is
	 * already present. A null id on ss throws NullPointerException.
	 */
	public boolean checkObject(CurriculumScheduleList ss) {
		CurriculumScheduleList cs = null;
		boolean rb = false;
		for (int i = 0; i < Comment.curriculumScheduleList.size(); i++) {
			cs = Comment.curriculumScheduleList.get(i);
			if (ss.getId().equals(cs.getId())) {
				rb = true;
				break;
			}
		}
		return rb;
	}
}
