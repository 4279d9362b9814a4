/*
 * Feeds a ListView from AuditOpinionList beans given through setLists, one row per bean showing
 * the auditor's name, the audit date, the audit flag and the opinion text. getView inflates a row
 * only when none can be reused and caches the four TextViews in a ViewHolder kept as the row's
 * tag, so later binds only set text.
 */
package com.jaldaria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.beans.AuditOpinionList;

import java.util.ArrayList;

/**
 * 审批意见显示列表
 * 
 */
public class AuditOpinionListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	public AuditOpinionListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Null until setLists is called, and getCount then reports zero rows. The list is held by
	 * reference, and callers must call notifyDataSetChanged after changing it.
	 */
	private ArrayList<AuditOpinionList> lists;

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

	public ArrayList<AuditOpinionList> getLists() {
		return lists;
	}

	public void setLists(ArrayList<AuditOpinionList> lists) {
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// No row to recycle, so a new one is inflated and its views are looked up once; otherwise
		// the cached holder comes back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_audit_opinion_list_item, null);
			holder = new ViewHolder();
			holder.auditUserNameID = (TextView) convertView.findViewById(R.id.auditUserNameID);
			holder.auditDateID = (TextView) convertView.findViewById(R.id.auditDateID);
			holder.audiFlagID = (TextView) convertView.findViewById(R.id.audiFlagID);
			holder.auditOpinionID = (TextView) convertView.findViewById(R.id.auditOpinionID);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AuditOpinionList bean = lists.get(position);
		// TextUtils.isEmpty is true for both null and "", so null is shown as empty text while any
		// other value passes through unchanged. All four fields are reset on each bind, so a
		// reused row shows only the current bean.
		holder.auditUserNameID.setText(TextUtils.isEmpty(bean.getAuditUserName()) ? "" : bean.getAuditUserName());
		holder.auditDateID.setText(TextUtils.isEmpty(bean.getAuditDate()) ? "" : bean.getAuditDate());
		holder.audiFlagID.setText(TextUtils.isEmpty(bean.getAuditFlag()) ? "" : bean.getAuditFlag());
		holder.auditOpinionID.setText(TextUtils.isEmpty(bean.getAuditOpinion()) ? "" : bean.getAuditOpinion());

		return convertView;
	}

	class ViewHolder {
		TextView auditUserNameID;
		TextView auditDateID;
		TextView audiFlagID;
		TextView auditOpinionID;
	}

}
