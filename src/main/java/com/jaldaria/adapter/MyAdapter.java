package com.jaldaria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of names for the picker dialogs (teachers, invigilations). One cell per name; the cells
 * whose position maps to true in map are drawn as selected.
 */
public class MyAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Selection per position. The screens put false at the old selection and true at the new one,
	 * then call notifyDataSetChanged.
	 */
	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public MyAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		for (int i = 0; i < getCount(); i++) {
			map.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// The cell is a plain TextView built here; a recycled cell is reused as it is.
		if (convertView == null) {
			textView = new TextView(context);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			textView.setPadding(padding / 2, padding, padding / 2, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(list.get(position));
		Boolean selected = map.get(position);
		if (selected != null && selected) {
			textView.setBackgroundColor(Color.parseColor("#3399FF"));
			textView.setTextColor(Color.WHITE);
		} else {
			textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			textView.setTextColor(Color.parseColor("#333333"));
		}
		return textView;
	}
}
