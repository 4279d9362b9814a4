/*
 * Leave menu screen with two tiles, one for leave applications and one for leave audits. Each tile
 * opens its own list screen. On creation it asks the server for this user's two permission flags,
 * and each flag decides whether its tile stays clickable and which icon it shows.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.common.Comment;
import com.jaldaria.http.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//请假
public class LeaveActivity extends Activity implements OnClickListener{
	//请假申请、请假审核
	private LinearLayout applyLayoutID,examineLayoutID;
	//状态图标
	private ImageView imageleaveFlagID,imageAuditFlagID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_view);
		applyLayoutID = (LinearLayout) findViewById(R.id.applyLayoutID);
		examineLayoutID = (LinearLayout) findViewById(R.id.examineLayoutID);
		imageleaveFlagID = (ImageView) findViewById(R.id.imageleaveFlagID);
		imageAuditFlagID = (ImageView) findViewById(R.id.imageAuditFlagID);
		TextView backID = (TextView) findViewById(R.id.backID);
		// setOnClickListener also makes each view clickable, so the flags applied later in getData
		// are what lock a tile. Until the reply arrives, both tiles respond.
		backID.setOnClickListener(this);
		applyLayoutID.setOnClickListener(this);
		examineLayoutID.setOnClickListener(this);
		getData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backID:
			finish();
			break;
		case R.id.applyLayoutID:
			startActivity(new Intent(LeaveActivity.this, LeaveApplyListActivity.class));
			break;
		case R.id.examineLayoutID:
			startActivity(new Intent(LeaveActivity.this, AuditListActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * The reply is read as a single JSON object after every square bracket is removed, so
	 * "[{"auditFlag":"1","leaveFlag":"0"}]" becomes an object that enables the audit tile and
	 * disables the apply tile.
	 */
	public void getData() {
		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);
		HttpUtil.get(HttpUtil.URL_LEAVE_APPLICATION, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {					
					if(statusCode == 200){
						String str = new String(responseBody, "utf-8");
						str = str.replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							// A missing flag makes getString throw, and the catch leaves both
							// tiles as they were.
							JSONObject jsonObject = new JSONObject(str);
							String auditFlag = jsonObject.getString("auditFlag");
							String leaveFlag = jsonObject.getString("leaveFlag");
							// Only the exact string "1" enables a tile; any other value disables
							// it and shows the other icon.
							if(auditFlag.equals("1")){
								examineLayoutID.setClickable(true);
								imageAuditFlagID.setBackgroundResource(R.drawable.shenhe_p_bg);
							}else{
								examineLayoutID.setClickable(false);
								imageAuditFlagID.setBackgroundResource(R.drawable.shenhe_n_bg);
							}
							
							if(leaveFlag.equals("1")){
								applyLayoutID.setClickable(true);
								imageleaveFlagID.setBackgroundResource(R.drawable.qingjia_p_bg);
							}else{
								applyLayoutID.setClickable(false);
								imageleaveFlagID.setBackgroundResource(R.drawable.qingjia_n_bg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Shows the network hint only when the failure carries a status other than 200.
				if(statusCode != 200){
					Toast.makeText(LeaveActivity.this, "请打开网络连接", Toast.LENGTH_LONG).show();
				}
			}
			
		});
	}
	
}
