/*
 * Lists CloudPlatList entries, each either a folder or a file, and lets the user open a file.
 * getView shows the name, the upload time joined with the uploader, and an icon chosen by type. On
 * a file row, tapping the download label calls getData with the bean's id, which sends an
 * asynchronous GET with the current user id. On a 200 reply carrying JSON, it opens the returned
 * "path" with an ACTION_VIEW intent. The Context from the constructor is used for inflating rows,
 * starting that intent and showing the failure toast.
 */
package com.jaldaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.beans.CloudPlatList;
import com.jaldaria.common.Comment;
import com.jaldaria.http.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudPlatListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	public CloudPlatListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Null until setLists is called, and getCount then reports zero rows. The list is held by
	 * reference, and callers must call notifyDataSetChanged after changing it.
	 */
	private ArrayList<CloudPlatList> lists;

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

	public ArrayList<CloudPlatList> getLists() {
		return lists;
	}

	public void setLists(ArrayList<CloudPlatList> lists) {
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// A row is inflated and its views looked up only when there is none to reuse; otherwise
		// the holder comes from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_cloud_plat_list_item, null);
			holder = new ViewHolder();
			holder.nameID = (TextView) convertView.findViewById(R.id.nameID);
			holder.uploadTimeID = (TextView) convertView.findViewById(R.id.uploadTimeID);
			holder.typeIconID = (ImageView) convertView.findViewById(R.id.typeIconID);
			holder.downID = (TextView) convertView.findViewById(R.id.downID);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CloudPlatList bean = lists.get(position);
		holder.nameID.setText(bean.getName() == null ? "" : bean.getName());
		// Time and uploader are first set to "" when null or empty. The checks below also clear
		// the literal text "null", and keep any other value as it is.
		String uploadTimeStr = TextUtils.isEmpty(bean.getUploadTime()) ? "" : bean.getUploadTime();
		String uploadUserStr = TextUtils.isEmpty(bean.getUploadUser()) ? "" : bean.getUploadUser();
		if("null".equals(uploadTimeStr)){
			uploadTimeStr = "";
		}else if(TextUtils.isEmpty(bean.getUploadTime())){
			uploadTimeStr="";
		}else{
			uploadTimeStr=bean.getUploadTime();
		}
		if("null".equals(uploadUserStr)){
			uploadUserStr = "";
		}else if(TextUtils.isEmpty(bean.getUploadUser())){
			uploadUserStr="";
		}else{
			uploadUserStr = bean.getUploadUser();
		}
		// The two spaces are always added. For example, time "null" and user "u1" give "  u1", and
		// when both parts are empty the row shows only the two spaces.
		uploadTimeStr = uploadTimeStr + "  " + uploadUserStr;
		holder.uploadTimeID.setText(uploadTimeStr);
		// getType() must not be null here. Type "2" (a folder) gets the folder icon and no download
		// link; every other type (a file) gets the file icon and the link.
		if(bean.getType().equals("2")){
			holder.typeIconID.setImageResource(R.drawable.wenjianjia_icon);
			holder.downID.setVisibility(View.GONE);
		}else{
			holder.typeIconID.setImageResource(R.drawable.wenjian_icon);
			holder.downID.setVisibility(View.VISIBLE);
		}
		
		// A new listener is set on every bind, so a recycled row downloads the bean it now shows.
		// Folder rows get one too, but their label is GONE and cannot be tapped.
		holder.downID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData(bean.getId());
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView nameID;
		TextView uploadTimeID;
		ImageView typeIconID;
		TextView downID;
	}
	
	/**
	 * 
	 * @param id 文件id
	 */
	public void getData(String id){
		// The request carries userId from Comment.USERID and the file id. A null id is sent as an
		// empty string rather than being left out.
		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);
		if(id == null){
			id = "";
		}
		params.put("id", id);

		// The call returns at once and the result is handled only in the callbacks below. Nothing
		// is reported back to the row or to the caller.
		HttpUtil.get(HttpUtil.URL_CLOUD_PLAT_DOWN,params ,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] arg1, byte[] responseBody) {
				// Only status 200 is acted on. The body is decoded as UTF-8 and must be a JSON
				// object with both "path" and "fileName". getString throws on a missing key, so
				// the exception is printed and nothing opens.
				if (stateCode == 200) {
					try {
						String json;
						json = new String(responseBody, "utf-8");
						System.out.println("json-->"+json);
						try {
							JSONObject jsonObject = new JSONObject(json);	
							String filePath = jsonObject.getString("path");
							jsonObject.getString("fileName");
							// The path is parsed as a URI and handed to whichever installed app
							// views that kind of data.
							Intent intent = new Intent(Intent.ACTION_VIEW);
		                    intent.setData(Uri.parse(filePath));
		                    context.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int errorCode, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// The toast asks the user to turn on the network connection.
				if (errorCode != 200) {
					Toast.makeText(context, "请打开网络连接", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	
	}
}
