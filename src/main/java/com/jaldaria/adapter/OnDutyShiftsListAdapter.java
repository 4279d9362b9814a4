/*
 * Feeds rows to an Android list view by wrapping a list of OnDutyShiftList beans. For each
 * position it inflates or reuses a row layout and copies five string fields of that bean into the
 * row's text views. The list is held by reference, so later changes to it show once
 * notifyDataSetChanged is called.
 */
package com.jaldaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.beans.OnDutyShiftList;

import java.util.List;

public class OnDutyShiftsListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	private List<OnDutyShiftList> list;
	
	public OnDutyShiftsListAdapter(List<OnDutyShiftList> list, Context context){
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested; getItem and getView do not check
		// for null themselves.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its text views looked up once; the holder is kept as the
		// view's tag so recycled rows skip findViewById.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.activity_shifts_item, null);
			viewHolder.applyTeacher=(TextView) convertView.findViewById(R.id.tv_applyTeacher);
			viewHolder.applyByTeacher=(TextView) convertView.findViewById(R.id.tv_applyByTeacher);
			viewHolder.onDutyApply=(TextView) convertView.findViewById(R.id.tv_onDutyApply);
			viewHolder.applyState=(TextView) convertView.findViewById(R.id.tv_applyState);
			viewHolder.auditFlag = (TextView) convertView.findViewById(R.id.tv_auditFlag);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// All five fields are set on every call, so a reused row keeps no text from its previous
		// item.
		viewHolder.applyTeacher.setText(list.get(position).getApplyTeacher());
		viewHolder.applyByTeacher.setText(list.get(position).getApplyByTeacher());
		viewHolder.onDutyApply.setText(list.get(position).getOnDutyApply());
		viewHolder.applyState.setText(list.get(position).getApplyState());
		viewHolder.auditFlag.setText(list.get(position).getAuditFlag());
		return convertView;
	}
	class ViewHolder{
		private TextView applyTeacher,applyByTeacher,onDutyApply,applyState,auditFlag;
	}
}
