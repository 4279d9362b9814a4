/*
 * Feeds a ListView from LeaveApplyList beans given through setLists, one row per bean showing
 * begin date, end date, leave type and audit flag. getView inflates a row only when none can be
 * reused and keeps its four TextViews in a ViewHolder stored as the row's tag, so later binds only
 * set text.
 */
package com.jaldaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.beans.LeaveApplyList;

import java.util.ArrayList;

/**
 * 请假申请列表重载类
 * 
 */
public class LeaveApplyListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	public LeaveApplyListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Null until setLists is called, and getCount then reports zero rows. The list is held by
	 * reference, and callers must call notifyDataSetChanged after setting or changing it.
	 */
	private ArrayList<LeaveApplyList> lists;

	@Override
	public int getCount() {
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

	public ArrayList<LeaveApplyList> getLists() {
		return lists;
	}

	public void setLists(ArrayList<LeaveApplyList> lists) {
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// No row to reuse, so one is inflated and its views are looked up once; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_leave_apply_list_item, null);
			holder = new ViewHolder();
			holder.beginDateStrID = (TextView) convertView.findViewById(R.id.beginDateStrID);
			holder.endDateStrID = (TextView) convertView.findViewById(R.id.endDateStrID);
			holder.typeStrID = (TextView) convertView.findViewById(R.id.typeStrID);
			holder.audiFlagStrID = (TextView) convertView.findViewById(R.id.audiFlagStrID);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final LeaveApplyList bean = lists.get(position);
		// Each of the four fields is written on every bind, with null shown as "". A recycled row
		// therefore never shows a value left from the bean it displayed before.
		holder.beginDateStrID.setText(bean.getBeginDate() == null ? "" : bean.getBeginDate());
		holder.endDateStrID.setText(bean.getEndDate() == null ? "" : bean.getEndDate());
		holder.typeStrID.setText(bean.getType() == null ? "" : bean.getType());
		holder.audiFlagStrID.setText(bean.getAudiFlag() == null ? "" : bean.getAudiFlag());

		return convertView;
	}

	class ViewHolder {
		TextView beginDateStrID;
		TextView endDateStrID;
		TextView typeStrID;
		TextView audiFlagStrID;
	}

}
