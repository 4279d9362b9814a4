/*
 * Shows the details of one leave application and lets the user open its audit opinions or audit
 * it. onCreate reads the leaveId extra, binds the views and calls getData. getData fetches the
 * record for the current user and that leaveId, then fills the text fields, the attachment image
 * and the audit button's visibility once the response arrives. Both buttons pass the same leaveId
 * on to the next screen, so the whole flow works on the one application chosen before this screen
 * opened. Image display depends on the ImageLoader singleton having been configured at application
 * start.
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

public class AuditOpinionDetailsActivity extends Activity {
	private TextView backID;
	private TextView teacherNameID;  //请假人
	private TextView groupNameID;    //所属部门
	private TextView applyDateID;    //申请日期
	private TextView typeID;         //类别
	private TextView reasonID;       //请假事由
	private TextView startDataID;    //开始时间
	private TextView endDateID;      //结束时间
	private ImageView fujianID;      //附件 图片
	private TextView leaveTime;      //请假时长
	private TextView nextAuditName;  //下级审核
	private Button opinionButtonID;  //审核意见
	private Button auditButtonID;    //审核
	
	/**
	 * Read once from the launching Intent and reused for the details request and for both button
	 * Intents.
	 */
	private String leaveId;
	
    /**
     * Shared singleton; displayImage only works after the configuration made in
     * CompusApplication.initImageLoader.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();  //图片加载
	/**
	 * Built once per activity instance by the static factory below while fields are initialised,
	 * which is before onCreate runs.
	 */
	private DisplayImageOptions options = getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audit_opinion_details_view);
		
		leaveId=getIntent().getStringExtra("leaveId");
		
		teacherNameID=(TextView)findViewById(R.id.teacherNameID);
		groupNameID=(TextView)findViewById(R.id.groupNameID);
		applyDateID=(TextView)findViewById(R.id.applyDateID);
		typeID=(TextView)findViewById(R.id.typeID);
		reasonID=(TextView)findViewById(R.id.reasonID);
		nextAuditName=(TextView)findViewById(R.id.nextAuditName);
		startDataID=(TextView)findViewById(R.id.startDataID);
		endDateID=(TextView)findViewById(R.id.endDateID);
		backID=(TextView)findViewById(R.id.backID);
		leaveTime=(TextView)findViewById(R.id.leaveTime);
		fujianID=(ImageView)findViewById(R.id.fujianID);
		opinionButtonID=(Button)findViewById(R.id.opinionButtonID);
		auditButtonID=(Button)findViewById(R.id.auditButtonID);
		
		// Lets the attachment image view resize its bounds to keep the loaded picture's aspect
		// ratio.
		fujianID.setAdjustViewBounds(true);
		// The request is asynchronous, so the listeners below are attached before any data
		// arrives, and the views keep their layout text until the response fills them.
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
				Intent intent=new Intent(AuditOpinionDetailsActivity.this, AuditOpinionListActivity.class);
				intent.putExtra("leaveId", leaveId);
				startActivity(intent);
			}
		});
		
		auditButtonID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing this screen removes it from the back stack, so Back from the audit
				// screen skips these details.
				Intent intent=new Intent(AuditOpinionDetailsActivity.this, AuditDetailsActivity.class);
				intent.putExtra("leaveId", leaveId);
				startActivity(intent);
				finish();
			}
		});
	}
	
	
	/**
	 * Sends the user id and leaveId to the leave-details endpoint; only the handler callbacks
	 * touch the views.
	 */
	public void getData(){
		RequestParams params=new RequestParams();
		params.put("userId",Comment.USERID);
		params.put("leaveId", leaveId);
		HttpUtil.get(HttpUtil.URL_LEAVE_DETAILS, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int stateCode, Header[] header, byte[] body) {
				// Only a 200 body is parsed; if LeaveApply.newInstance yields null, nothing on
				// screen changes.
				if(stateCode==200){
					try {
						String json=new String(body,"utf-8");
						System.out.println("json-->"+json);
						LeaveApply bean=LeaveApply.newInstance(json);
						if(bean!=null){
							// Each field falls back to an empty string when the value is null or
							// "", because TextUtils.isEmpty treats both as empty.
							teacherNameID.setText(TextUtils.isEmpty(bean.getTeacherName())?"":bean.getTeacherName());
							groupNameID.setText(TextUtils.isEmpty(bean.getGroupName())?"":bean.getGroupName());
							applyDateID.setText(TextUtils.isEmpty(bean.getApplyDate())?"":bean.getApplyDate());
							typeID.setText(TextUtils.isEmpty(bean.getType())?"":bean.getType());
							reasonID.setText(TextUtils.isEmpty(bean.getReason())?"":bean.getReason());
							startDataID.setText(TextUtils.isEmpty(bean.getBeginDate())?"":bean.getBeginDate());
							endDateID.setText(TextUtils.isEmpty(bean.getEndDate())?"":bean.getEndDate());
							leaveTime.setText(TextUtils.isEmpty(bean.getLeaveTime())?"":bean.getLeaveTime());
							nextAuditName.setText(TextUtils.isEmpty(bean.getNextAudit())?"":bean.getNextAudit());
							
							imageLoader.displayImage(bean.getPicture(), fujianID, options, animateFirstListener);
							
							// Any value other than the exact string "true", including null, hides
							// the button with GONE, so it also takes no space in the layout.
							if("true".equals(bean.getNeedAudit())){
								auditButtonID.setVisibility(View.VISIBLE);
							}else{
								auditButtonID.setVisibility(View.GONE);
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}}
			}

			@Override
			public void onFailure(int errorCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Shows the network hint for any failing status other than 200.
				if(errorCode!=200){	
					Toast.makeText(AuditOpinionDetailsActivity.this, "请打开网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Options: clear the view before each load so an earlier image does not linger, cache in
	 * memory and on disk, scale to exactly the view size, decode as RGB_565 (2 bytes per pixel
	 * instead of 4 for ARGB_8888), honour EXIF orientation, and fade in over 0 ms, so the image
	 * appears at once.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).
                displayer(new FadeInBitmapDisplayer(0)).build();
		return options;
	}
}
