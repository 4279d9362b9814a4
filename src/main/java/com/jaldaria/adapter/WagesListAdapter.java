/*
 * Feeds a ListView from WagesList beans given through setLists, one row per bean showing its title
 * and three labels. Tapping one of the labels opens WagesDetailsActivity with the bean's id and a
 * "part" extra of "1", "2" or "3". Rows are recycled through a ViewHolder kept as the row's tag.
 * The Context from the constructor both inflates rows and starts the activity.
 */
package com.jaldaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.beans.WagesList;
import com.jaldaria.ui.WagesDetailsActivity;

import java.util.ArrayList;

/**
 * 工资单列表重载类
 * 
 */
public class WagesListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	public WagesListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Null until setLists is called, and getCount then reports zero rows. The list is held by
	 * reference, and callers must call notifyDataSetChanged after changing it.
	 */
	private ArrayList<WagesList> lists;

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

	public ArrayList<WagesList> getLists() {
		return lists;
	}

	public void setLists(ArrayList<WagesList> lists) {
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// A row is inflated and its four TextViews looked up only when none can be reused;
		// otherwise the cached holder comes from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_wages_list_item, null);
			holder = new ViewHolder();
			holder.titleID = (TextView) convertView.findViewById(R.id.titleID);
			holder.oneID = (TextView) convertView.findViewById(R.id.oneID);
			holder.twoID = (TextView) convertView.findViewById(R.id.twoID);
			holder.threeID = (TextView) convertView.findViewById(R.id.threeID);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final WagesList bean = lists.get(position);
		holder.titleID.setText(bean.getTitle() == null ? "" : bean.getTitle());
		// All three listeners are replaced on every bind and capture the current bean. A recycled
		// row therefore opens the details for the bean it now shows, not the one it was first
		// inflated for.
		holder.oneID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent carries the bean's id and part "1", which picks this label's section.
				// The two labels below differ only in passing "2" and "3".
				Intent intent = new Intent(context, WagesDetailsActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("part", "1");
				context.startActivity(intent);
			}
		});
		holder.twoID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WagesDetailsActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("part", "2");
				context.startActivity(intent);
			}
		});
		holder.threeID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WagesDetailsActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("part", "3");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView titleID;
		TextView oneID;
		TextView twoID;
		TextView threeID;
	}

}
