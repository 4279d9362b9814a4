/*
 * Builds a screen with no title bar whose back label closes it. Its list uses an adapter that
 * reads the shared static contacts list on every call and keeps no copy of its own.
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
 * 通讯录
 * Shows the names and phones held in Comment.contactsList. MainMenuActivity fills that list
 * before it starts this screen, so it must be non-null here.
 */
public class ContactsActivity extends Activity {
	private TextView back;
	private ListView contactsListView;
	MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.contacts);
		// Runs after setContentView because findViewById searches the layout just set; called
		// earlier, both views would be null.
		init();
		adapter = new MyAdapter(this);
		contactsListView.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		back = (TextView) findViewById(R.id.textView1);
		contactsListView = (ListView) findViewById(R.id.listView1);
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * Read from the shared list on each call, so the row count follows that list's current
		 * size.
		 */
		public int getCount() {
			return Comment.contactsList.size();
		}

		/**
		 * Rows carry no item object or id; getView fetches each row by position from the shared
		 * list instead.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * A row is inflated, and its two text views cached in a ViewHolder tag, only when
		 * convertView is null. A recycled row gives back its holder, so the lookups run once per
		 * row view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.contacts_adapter, null);
				holder.name = (TextView) convertView.findViewById(R.id.textView1);
				holder.phone = (TextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(Comment.contactsList.get(position).getName());
			holder.phone.setText(Comment.contactsList.get(position).getPhone());
			return convertView;
		}
	}

	/**
	 * Holds a row's two text views between recycles.
	 */
	public final class ViewHolder {
		public TextView name;
		public TextView phone;
	}
}
