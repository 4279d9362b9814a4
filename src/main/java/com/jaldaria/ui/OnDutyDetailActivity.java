/*
 * Builds a screen with no title bar that takes its title from a shared static string and lists the
 * rota rows through an adapter reading the shared static detail list by position. The back label
 * closes the screen.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.common.Comment;

/**
 * 值班详情
 * Shows one duty rota: its title from Comment.detail_title and its rows (date, weekday, teacher)
 * from Comment.onDutyDetailList. OnDutyListActivity sets both before it starts this screen.
 */
public class OnDutyDetailActivity extends Activity {
	private TextView back;
	private TextView title;
	private ListView onDutyDetailListView;
	MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to precede setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.ondutydetail);
		// init follows setContentView because findViewById searches only the layout already set;
		// earlier, the views would be null.
		init();
		adapter = new MyAdapter(this);
		onDutyDetailListView.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		back = (TextView) findViewById(R.id.textView1);
		title = (TextView) findViewById(R.id.title);
		onDutyDetailListView = (ListView) findViewById(R.id.listView1);
		// Set once here; if the shared title changes later, this screen shows the new text only
		// after it is created again.
		title.setText(Comment.detail_title);
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Taken from the shared list on each call, so the count follows that list's current
			// size.
			return Comment.onDutyDetailList.size();
		}

		public Object getItem(int arg0) {
			// Rows expose no item object or id; each row's data is read by position in getView.
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Inflates a row and caches its date, weekday and teacher views in a ViewHolder only when
		 * convertView is null. A recycled row returns its tagged holder, so only the three texts
		 * are set again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ondutydetail_adapter, null);
				holder.date = (TextView) convertView.findViewById(R.id.textView1);
				holder.week = (TextView) convertView.findViewById(R.id.textView2);
				holder.teacherName = (TextView) convertView.findViewById(R.id.textView3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.date.setText(Comment.onDutyDetailList.get(position).getDate());
			holder.week.setText(Comment.onDutyDetailList.get(position).getWeek());
			holder.teacherName.setText(Comment.onDutyDetailList.get(position).getTeacherName());
			return convertView;
		}
	}

	/**
	 * Keeps one row's three text views for reuse when the row is recycled.
	 */
	public final class ViewHolder {
		public TextView date;
		public TextView week;
		public TextView teacherName;
	}
}
