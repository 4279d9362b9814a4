/*
 * Feeds a ListView from a list of AuditList beans given through setLists, one row per bean showing
 * user name, group name, leave type and audit flag. Rows are recycled: getView inflates a row only
 * when the ListView has none to reuse, and caches its four TextViews in a ViewHolder kept as the
 * row's tag.
 */
package com.jaldaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.beans.AuditList;

import java.util.ArrayList;

/**
 * 审批列列表重载类
 * 
 */
public class AuditListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	public AuditListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Null until setLists is called, and getCount reports zero rows for null. The setter keeps the
	 * caller's list by reference and does not notify, so callers must call notifyDataSetChanged
	 * after setting or changing it.
	 */
	private ArrayList<AuditList> lists;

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

	public ArrayList<AuditList> getLists() {
		return lists;
	}

	public void setLists(ArrayList<AuditList> lists) {
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// A null convertView means there is no row to reuse, so one is inflated and its views are
		// looked up once; a reused row takes the holder from its tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_audit_list_item, null);
			holder = new ViewHolder();
			holder.beginDateStrID = (TextView) convertView.findViewById(R.id.beginDateStrID);
			holder.endDateStrID = (TextView) convertView.findViewById(R.id.endDateStrID);
			holder.typeStrID = (TextView) convertView.findViewById(R.id.typeStrID);
			holder.audiFlagStrID = (TextView) convertView.findViewById(R.id.audiFlagStrID);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AuditList bean = lists.get(position);
		// The bean's user name goes into beginDateStrID and its group name into endDateStrID.
		// Every field is written on every bind, with null shown as "", so a recycled row keeps
		// nothing from its previous bean.
		holder.beginDateStrID.setText(bean.getUserName() == null ? "" : bean.getUserName());
		holder.endDateStrID.setText(bean.getGroupName() == null ? "" : bean.getGroupName());
		holder.typeStrID.setText(bean.getLeaveType() == null ? "" : bean.getLeaveType());

		holder.audiFlagStrID.setText(bean.getAuditFlag() == null ? "" : bean.getAuditFlag());

		return convertView;
	}

	class ViewHolder {
		TextView beginDateStrID;
		TextView endDateStrID;
		TextView typeStrID;
		TextView audiFlagStrID;
	}

}
