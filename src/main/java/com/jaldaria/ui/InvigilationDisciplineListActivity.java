/*
 * Lists invigilation exams as a date plus a discipline name, read from the shared
 * Comment.invigilationDisciplineList, under a heading taken from Comment.DisciplineName. Tapping a
 * row stores that row's text and entry in Comment. A thread then posts the discipline id to the
 * server, parses the reply into Comment.invigilationTeacherList and reports through the handler.
 * Code 100 shows a progress dialog, 11 opens InvigilationTeacherListActivity, and 110 and 111 show
 * the no-network and no-data toasts.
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
import com.jaldaria.bean.InvigilationDisciplineList;
import com.jaldaria.bean.InvigilationTeacherList;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InvigilationDisciplineListActivity extends Activity {
	private ListView InvigilationDisciplineListView;
	private ProgressDialog dlg;
	private String result = "";
	private InvigilationDisciplineList invigilationDisciplineList;
	private TextView back,title;

	/**
	 * Runs on the main thread, where the thread's codes arrive in the order they were sent; 100 is
	 * always sent first, so the later cases have a dialog to dismiss.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				dlg.dismiss();
				Intent intent = new Intent();
				intent.setClass(InvigilationDisciplineListActivity.this,
						InvigilationTeacherListActivity.class);
				startActivity(intent);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(InvigilationDisciplineListActivity.this,
						"网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(InvigilationDisciplineListActivity.this, "无数据",
						Toast.LENGTH_SHORT).show();
				break;
			case 100:
				dlg = ProgressDialog.show(
						InvigilationDisciplineListActivity.this, "正在获取数据...",
						"请稍等...", true, false);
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
		// Dismisses a progress dialog still open when the activity is destroyed mid-request.
		if (dlg != null)
			dlg.dismiss();
		super.onDestroy();
	}

	public void getInvigilationTeacherList(final String disciplineId) {
		// Shows the progress dialog before the connectivity check, so the 110 path has one to
		// dismiss.
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					// Sent as user id, then discipline id, with the teacher-list request key.
					String[] str = { Comment.USERID, disciplineId };
					result = Comment.postHttp(
							"getInvigilationTeacherList.do",
							Comment.KEY_GETINVIGILATIONTEACHERLIST, str);
					Log.e("getInvigilationTeacherList", result);

					// A null, empty or "404" reply ends with 111; any other reply sends 11, even
					// when it parses to an empty list.
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.invigilationTeacherList = new ArrayList<InvigilationTeacherList>();
						Class<InvigilationTeacherList> c = InvigilationTeacherList.class;
						Type listType = new TypeToken<List<InvigilationTeacherList>>() {
						}.getType();
						Comment.invigilationTeacherList = JsonUtil
								.listFromJson(c, result, listType);
						handler.sendEmptyMessage(11);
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
		super.setContentView(R.layout.invigilationdisciplinelist);

		// Must follow setContentView: init looks up views in the inflated layout and sets the
		// heading at once.
		init();
		MyAdapter adapter = new MyAdapter(this);
		InvigilationDisciplineListView.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		InvigilationDisciplineListView
				.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						TextView text = (TextView) view.findViewById(R.id.textView1);
						// Keeps the row's displayed text, which getView builds as the date, four
						// spaces and the discipline name.
						Comment.date_DisciplineName = text.getText().toString();
						Comment.invigilationDiscipline = new InvigilationDisciplineList();
						// The row position indexes the same list the adapter draws
						// from.
						Comment.invigilationDiscipline = Comment.invigilationDisciplineList
								.get(position);
						getInvigilationTeacherList(Comment.invigilationDiscipline
								.getDisciplineId());
					}
				});
	}

	private void init() {
		InvigilationDisciplineListView = (ListView) findViewById(R.id.listView1);
		back = (TextView)findViewById(R.id.textView1);
		title = (TextView)findViewById(R.id.title);
		// The heading shows Comment.DisciplineName as it stands when the screen is created; later
		// changes to the field are not shown.
		title.setText(Comment.DisciplineName);
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The count comes straight from the shared static list, so the list must be non-null
			// before the adapter is attached.
			return Comment.invigilationDisciplineList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			InvigilationDisciplineListActivity.ViewHolder holder = null;

			if (convertView == null) {

				holder = new InvigilationDisciplineListActivity.ViewHolder();
				convertView = mInflater.inflate(
						R.layout.invigilationdisciplinelist_adapter, null);
				holder.title = ((TextView) convertView
						.findViewById(R.id.textView1));
				convertView.setTag(holder);
			} else
				holder = (InvigilationDisciplineListActivity.ViewHolder) convertView
						.getTag();
			// Date and discipline name are joined by four spaces; date "D" and name "Math" give "D
			// Math".
			holder.title.setText(Comment.invigilationDisciplineList
					.get(position).getDate()
					+ "    "
					+ Comment.invigilationDisciplineList.get(position)
							.getDisciplineName());
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView title;
	}
}
