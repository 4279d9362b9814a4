/*
 * Binds the list given to setLists to rows of Android's simple_list_item_1 layout. getView
 * inflates a row only when no recycled row is offered, and caches that row's text1 view in a
 * ViewHolder tag.
 */
package com.jaldaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaria.beans.LeaveApplyType;

import java.util.ArrayList;

/**
 * 请假类别列表 (the type dialog of LeaveApplyActivity): one row per type, showing its name.
 * getItem returns the LeaveApplyType itself.
 */
public class LeaveApplyTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<LeaveApplyType> lists;

	public LeaveApplyTypeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Zero rows until setLists has been called with a list.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list itself and does not call notifyDataSetChanged, so a shown list
	 * redraws only after that is called.
	 */
	public void setLists(ArrayList<LeaveApplyType> lists) {
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder = new ViewHolder();
			holder.nameID = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeaveApplyType bean = lists.get(position);
		// A null name shows as an empty row instead of the text null.
		holder.nameID.setText(bean.getName() == null ? "" : bean.getName());
		return convertView;
	}

	class ViewHolder {
		TextView nameID;
	}
}
