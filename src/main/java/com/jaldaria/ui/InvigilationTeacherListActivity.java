/*
 * Builds a screen with no title bar that shows the chosen discipline name as its title. An adapter
 * fills the list from the shared static teacher list, one row per entry by position, and the back
 * label closes the screen.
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
 * 监考教师
 * Lists the rooms and teachers of one exam discipline from Comment.invigilationTeacherList. Its
 * title is Comment.date_DisciplineName, the text of the row tapped in
 * InvigilationDisciplineListActivity, which sets both before it starts this screen.
 */
public class InvigilationTeacherListActivity extends Activity {
	private TextView back, title;
	private ListView invigilationTeacherListView;
	MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.invigilationteacherlist);
		// Must follow setContentView: findViewById looks only in the layout already set.
		init();
		adapter = new MyAdapter(this);
		invigilationTeacherListView.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		back = (TextView) findViewById(R.id.textView1);
		title = (TextView) findViewById(R.id.title);
		invigilationTeacherListView = (ListView) findViewById(R.id.listView1);
		// Read once at creation; a later change to the shared name shows only when the screen is
		// created again.
		title.setText(Comment.date_DisciplineName);
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * The size is taken from the shared list each time, so the rows match that list as it is
		 * when the list view asks.
		 */
		public int getCount() {
			return Comment.invigilationTeacherList.size();
		}

		/**
		 * No item object or id is given; getView reads the shared list by position.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Inflates a row and caches its room and teacher views in a ViewHolder only when
		 * convertView is null; a recycled row reuses its tagged holder, and only the texts are set
		 * again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.invigilationteacherlist_adapter, null);
				holder.roomName = (TextView) convertView.findViewById(R.id.textView1);
				holder.teacherName = (TextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.roomName.setText(Comment.invigilationTeacherList.get(position).getRoomName());
			holder.teacherName.setText(Comment.invigilationTeacherList.get(position).getTeacherName());
			return convertView;
		}
	}

	/**
	 * Caches the two text views of one row so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView roomName;
		public TextView teacherName;
	}
}
