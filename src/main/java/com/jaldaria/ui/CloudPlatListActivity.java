/*
 * Browses folder listings from a cloud-drive endpoint and uploads local files to it. Each screen
 * shows one listing chosen by the title, idsStr and relateData extras; getData loads it into the
 * adapter. Tapping an entry whose type is not "1" opens another instance of this activity for that
 * entry. The add button opens a system file chooser, onActivityResult turns the chosen Uri into a
 * local path, and sendFile shows a dialog that posts the file with progress updates and reloads
 * the list on success. Paging and pull-to-refresh are off, so a listing is fetched on open and
 * again after an upload.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.adapter.CloudPlatListAdapter;
import com.jaldaria.beans.CloudPlatList;
import com.jaldaria.common.Comment;
import com.jaldaria.controller.XListView;
import com.jaldaria.http.HttpUtil;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudPlatListActivity extends Activity {
	private XListView listViewID;
	private CloudPlatListAdapter adapter;
	private TextView titleNameID;
	/**
	 * From the launching Intent; sent as empty strings when absent, and overwritten with fixed
	 * values after a successful upload.
	 */
	private String id;
	private String relateData;
	
	/**
	 * Point at the views of the latest upload dialog; sendFile reassigns them each time it builds
	 * one, and onProgress writes to them.
	 */
	private ProgressBar mPgBar;
	private TextView mTvProgress;
	
	/**
	 * Lets onActivityResult recognise the chooser's result among other requests.
	 */
	private static final int REQUEST_CODE = 6384;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_plat_list_view);
		
		listViewID=(XListView)findViewById(R.id.listViewID);
		adapter=new CloudPlatListAdapter(this);
		
		String titleStr=getIntent().getStringExtra("titleStr");
		 id=getIntent().getStringExtra("idsStr");
		 relateData=getIntent().getStringExtra("relateData");
		
		titleNameID=(TextView)findViewById(R.id.titleNameID);
		// Falls back to the "云盘" title when the extra is null or empty, as on the top-level
		// screen.
		titleNameID.setText(TextUtils.isEmpty(titleStr)?"云盘":titleStr);
		listViewID.setAdapter(adapter);
		listViewID.setPullLoadEnable(false);
		listViewID.setPullRefreshEnable(false);
		getData();
		findViewById(R.id.backID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.addID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooser();
			}
		});
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				CloudPlatList bean=(CloudPlatList) listViewID.getItemAtPosition(position);
				// Entries of type "1" do nothing on tap; any other type opens a new screen stacked
				// on this one, so Back returns to the parent listing.
				if(bean!=null&&!bean.getType().equals("1")){
					Intent intent=new Intent(CloudPlatListActivity.this,CloudPlatListActivity.class);
					intent.putExtra("titleStr", bean.getName());
					intent.putExtra("idsStr", bean.getId());
					intent.putExtra("relateData", bean.getRelateData());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Wraps FileUtils' get-content Intent in a chooser so the user picks the app; if no app can
	 * handle it, the exception is swallowed and nothing happens.
	 */
	private void showChooser() {
		Intent target = FileUtils.createGetContentIntent();
		Intent intent = Intent.createChooser(target,getString(R.string.chooser_title));
		try{
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e){
			
		}
	}
	
	
	public void getData(){
		RequestParams params=new RequestParams();
		params.put("userId",Comment.USERID);
		params.put("id", id==null?"":id);
		params.put("relateData",relateData==null?"":relateData);
		HttpUtil.get(HttpUtil.URL_CLOUD_PLAT_LIST, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int stateCode, Header[] header, byte[] body) {
				if(stateCode==200){
					try {
						String json=new String(body,"utf-8");
						// Drops the first and last character before parsing, e.g. [{"list":[...]}]
						// becomes {"list":[...]}, so the body must carry exactly one wrapper
						// character at each end.
						json=json.substring(1, json.length()-1);
						System.out.println("json-->"+json);
						try {
							JSONObject jsonObj=new JSONObject(json);
							// The "list" value is passed on as a string for CloudPlatList to
							// parse; a missing key throws JSONException and the listing stays
							// unchanged.
							String listStr=jsonObj.getString("list");
							ArrayList<CloudPlatList> list=CloudPlatList.newInstanceList(listStr);
							adapter.setLists(list);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}}
			}

			@Override
			public void onFailure(int errorCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if(errorCode!=200){	
					Toast.makeText(CloudPlatListActivity.this, "请打开网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE:
				// A cancelled chooser or a result without data uploads nothing.
				if (resultCode == RESULT_OK && data != null) {
					Uri uri = data.getData();
					try {
						String path = FileUtils.getPath(this, uri);
						if (path != null) // a provider that gives no local path gives nothing to upload
							sendFile(path);
						System.out.println("sd:"+path);
					} catch (Exception e) {
						Log.e("FileSelectorTestActivity", "File select error", e);
					}
				}
				break;
		}

		// Forwards every request code to the superclass, including ones this switch does not
		// handle.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Nothing is sent until the dialog's start button is tapped; the cancel button only closes the
	 * dialog. filePath is final so the click handler can read it.
	 */
	public void sendFile(final String filePath){  
	    
		LayoutInflater inflate = getLayoutInflater();
		View upView = inflate.inflate(R.layout.filebrowser_uploading, null);
	    
		mPgBar = (ProgressBar) upView.findViewById(R.id.progress);
		mTvProgress = (TextView) upView.findViewById(R.id.shuzhi);
		Button btu_on = (Button) upView.findViewById(R.id.btu_on);
		Button btu_off = (Button) upView.findViewById(R.id.btu_off);
		
		 final Dialog dialog=new Dialog(this,R.style.CustomDialog);
		 
		 dialog.setContentView(upView);
		 dialog.setCanceledOnTouchOutside(false);
		 dialog.show();
	      
	      btu_on.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				  RequestParams paramsR=new RequestParams();
				  paramsR.put("userId", Comment.USERID);
					try {
						// If the file cannot be found the exception is printed and the post still
						// goes out, carrying only userId.
						paramsR.put("file", new File(filePath));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					AsyncHttpClient client=HttpUtil.getClient();
					client.post(HttpUtil.URL_CLOUD_PLAT_SEND, paramsR, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int stateCode, Header[] header, byte[] body) {
							try {
								if(stateCode==200){
									String json=new String(body,"utf-8");
									System.out.println("json-->"+json);
									try {
										JSONObject jsonObj=new JSONObject(json);
										String result=jsonObj.getString("result");
										// The dialog closes before the result is checked, so it
										// closes for both "true" and any other value.
										dialog.dismiss();
										if(result.equals("true")){
											// Switches this screen to the fixed id "4" and
											// relateData "00" before reloading, so after an upload
											// it shows that listing rather than the one it was
											// opened with.
											id="4";
											relateData="00";
											getData();
											Toast.makeText(CloudPlatListActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(CloudPlatListActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										dialog.dismiss();
									}
									}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int errorCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							// Closes the dialog on any failing status other than 200; no toast is
							// shown here.
							if(errorCode!=200){	
								dialog.dismiss();
							}
						}
						
						@Override
						public void onProgress(long bytesWritten, long totalSize) {
							super.onProgress(bytesWritten, totalSize);
							// Multiplying by 1.0 makes the division floating point so it is not
							// truncated to 0; e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
							int count=(int) (((1.0 * bytesWritten) / totalSize) * 100);
							mPgBar.setProgress(count);
							mTvProgress.setText("上传进度："+count+"%");
						}
				});
			}});
	      
	      
	      btu_off.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
