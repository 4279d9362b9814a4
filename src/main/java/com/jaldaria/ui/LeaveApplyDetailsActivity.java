/*
 * Shows one leave application, fetched from the server by the leaveId passed in the launching
 * Intent, and lets the user open its audit opinions, open its audit details or revoke it. onCreate
 * binds the views and then calls getData. getData sends a GET with the user id and leaveId. On a
 * 200 reply it parses the body into a LeaveApply, fills each TextView, loads the attachment
 * picture, and shows the revoke button only when the bean's revoke flag is the string "true".
 * leaveRevoke sends the same two parameters to the revoke URL. When the reply's "result" is
 * "true", it returns RESULT_OK with the leaveId to the caller and closes.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.beans.LeaveApply;
import com.jaldaria.common.AnimateFirstDisplayListener;
import com.jaldaria.common.Comment;
import com.jaldaria.http.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

public class LeaveApplyDetailsActivity extends Activity {
	private TextView teacherNameID;
	private TextView groupNameID;
	private TextView applyDateID;
	private TextView typeID;
	private TextView reasonID;
	private TextView startDataID;
	private TextView endDateID;
	private TextView backID;
	private TextView leaveTime;
	private ImageView fujianID;
	private Button opinionButtonID;
	private Button auditButtonID;
	/**
	 * Read once in onCreate from the "leaveId" extra, and null if that extra is absent. It is sent
	 * with both requests and forwarded to the opinion and audit screens.
	 */
	private String leaveId;
	private TextView nextAuditName;
	
	/**
	 * Getting the details shows or hides this button, and tapping it starts the revoke request.
	 */
	private Button revokeID;
	
	/**
	 * The attachment picture is displayed through this shared loader instance, using the options
	 * and listener below.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built during field initialisation, before onCreate runs, by the static factory further down.
	 */
	private DisplayImageOptions options = getDisplayImageOptions(); // DisplayImageOptions是用于设置图片显示的类
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_details_view);
		leaveId = getIntent().getStringExtra("leaveId");
		teacherNameID = (TextView) this.findViewById(R.id.teacherNameID);
		groupNameID = (TextView) this.findViewById(R.id.groupNameID);
		applyDateID = (TextView) this.findViewById(R.id.applyDateID);
		typeID = (TextView) this.findViewById(R.id.typeID);
		reasonID = (TextView) this.findViewById(R.id.reasonID);
		startDataID = (TextView) this.findViewById(R.id.startDataID);
		endDateID = (TextView) this.findViewById(R.id.endDateID);
		backID = (TextView) this.findViewById(R.id.backID);
		leaveTime = (TextView) this.findViewById(R.id.leaveTime);
		fujianID = (ImageView) this.findViewById(R.id.fujianID);
		opinionButtonID = (Button) this.findViewById(R.id.opinionButtonID);
		auditButtonID = (Button) this.findViewById(R.id.auditButtonID);
		nextAuditName = (TextView) this.findViewById(R.id.nextAuditName);
		revokeID = (Button) this.findViewById(R.id.revokeID);
		// Lets the ImageView fit its bounds to the loaded picture's aspect ratio, so attachments
		// of different shapes keep their proportions.
		fujianID.setAdjustViewBounds(true);
		// The request is sent before the click listeners are attached. Its reply comes back
		// asynchronously, after onCreate has bound every view.
		getData();
		backID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		opinionButtonID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LeaveApplyDetailsActivity.this,AuditOpinionListActivity.class);
				// The opinion list screen and the audit screen each get only this leaveId, under
				// the same extra key.
				intent.putExtra("leaveId", leaveId);
				startActivity(intent);
			}
		});
		auditButtonID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LeaveApplyDetailsActivity.this,AuditDetailsActivity.class);
				intent.putExtra("leaveId", leaveId);
				startActivity(intent);
			}
		});
		revokeID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the revoke request straight away; leaveRevoke's handler reports the
				// outcome by toast.
				leaveRevoke();
			}
		});
	}
	
	
	
	/**
	 * 获取数据
	 */
	public void getData() {
		// Comment.USERID is a shared static value, read at the moment the request is built.
		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);
		params.put("leaveId", leaveId);
		HttpUtil.get(HttpUtil.URL_LEAVE_DETAILS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] arg1, byte[] responseBody) {
				// Any other success code leaves the views as laid out, with no message.
				if(stateCode == 200){
					try {
						// This constructor declares the checked UnsupportedEncodingException
						// caught below, but UTF-8 is supported on every Java platform.
						String json = new String(responseBody,"utf-8");
						System.out.println("json-->"+json);
						LeaveApply bean = LeaveApply.newInstance(json);
						// When newInstance returns null, no view is changed and the revoke button
						// keeps its layout visibility.
						if(bean!=null){
							// Null or empty strings become "", so setText never receives null; any
							// non-empty value is shown as is.
							teacherNameID.setText(TextUtils.isEmpty(bean.getTeacherName())?"":bean.getTeacherName());
							groupNameID.setText(TextUtils.isEmpty(bean.getGroupName())?"":bean.getGroupName());
							applyDateID.setText(TextUtils.isEmpty(bean.getApplyDate())?"":bean.getApplyDate());
							typeID.setText(TextUtils.isEmpty(bean.getType())?"":bean.getType());
							reasonID.setText(TextUtils.isEmpty(bean.getReason())?"":bean.getReason());
							startDataID.setText(TextUtils.isEmpty(bean.getBeginDate())?"":bean.getBeginDate());
							endDateID.setText(TextUtils.isEmpty(bean.getEndDate())?"":bean.getEndDate());
							leaveTime.setText(TextUtils.isEmpty(bean.getLeaveTime())?"":bean.getLeaveTime());
							nextAuditName.setText(TextUtils.isEmpty(bean.getNextAudit())?"":bean.getNextAudit());
							// With these options the view is cleared before each load, and the
							// loaded picture is cached in memory and on disk.
							imageLoader.displayImage(bean.getPicture(), fujianID, options, animateFirstListener);
							// Only the exact lowercase string "true" shows the button. Null,
							// "false" or "TRUE" hide it with GONE, which also frees its layout
							// space.
							if("true".equals(bean.getRevoke())){
								revokeID.setVisibility(View.VISIBLE);
							}else{
								revokeID.setVisibility(View.GONE);
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int errorCode, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Any error code other than 200 shows a toast asking the user to turn on the
				// network connection.
				if(errorCode!=200){
					Toast.makeText(LeaveApplyDetailsActivity.this, "请打开网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
    /**
     * Builds new options on each call. Images are decoded as RGB_565, which takes two bytes per
     * pixel instead of the four of ARGB_8888. They are scaled exactly to the target view and
     * oriented by their EXIF data.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(0)
        .showImageOnFail(0)
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(0))
        .build();
		return options;
    }
    
    
    /**
     * 撤销请假
     */
    private void leaveRevoke(){
		// Same two parameters as getData, sent to the revoke URL.
		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);
		params.put("leaveId", leaveId);
		HttpUtil.get(HttpUtil.URL_LEAVE_REVOKE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] arg1, byte[] responseBody) {
				if(stateCode == 200){
					try {
						String json = new String(responseBody,"utf-8");
						// If the body is not JSON or has no "result" key, a JSONException is
						// thrown and caught below. The user then sees no toast and the screen
						// stays open.
						JSONObject jsonobj = new JSONObject(json);
						String ret = jsonobj.getString("result");
						// Only the exact string "true" counts as success. Any other value shows
						// the failure toast and keeps the screen open.
						if("true".equals(ret)){
							Toast.makeText(LeaveApplyDetailsActivity.this, "撤销成功", Toast.LENGTH_LONG).show();
							Intent data = new Intent();
							// The list screen checks only that this Intent is non-null and the
							// result code is OK; the "searchHost" extra carries the revoked
							// leaveId.
							data.putExtra("searchHost", leaveId);
							setResult(RESULT_OK, data);
							// Finishing here delivers the result to
							// LeaveApplyListActivity.onActivityResult, which reloads from page 1.
							finish();
						}else{
							Toast.makeText(LeaveApplyDetailsActivity.this, "撤销失败", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int errorCode, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Same handling as getData: any code other than 200 shows the network toast.
				if(errorCode!=200){
					Toast.makeText(LeaveApplyDetailsActivity.this, "请打开网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
    }
    
    
    
    
	
	
}
