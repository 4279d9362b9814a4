/*
 * Lets a reviewer audit one leave application, identified by the leaveId extra of the launching
 * intent. On creation it requests the existing audit record to fill in the reviewer name and date.
 * Submitting sends the opinion and the approve choice, then opens AuditOpinionDetailsActivity with
 * the same leaveId and closes this screen. Both requests are GETs that carry Comment.USERID and
 * leaveId, and both report any failure as a prompt to turn on the network.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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

public class AuditDetailsActivity extends Activity {
	private EditText reasonID;
	private RadioButton ifshowOnpayID, ifshowOffpayID;
	private TextView auditUserNameID, auditDateID; // 审核人,审核日期
	private Button submitButtonID; //提交按钮
	private String leaveId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audit_detalis_view);
		// Read once here and reused by getData and SendData, so both requests refer to the same
		// application.
		leaveId = this.getIntent().getStringExtra("leaveId");
		auditUserNameID = (TextView) findViewById(R.id.auditUserNameID);
		auditDateID = (TextView) findViewById(R.id.auditDateID);
		submitButtonID = (Button) findViewById(R.id.submitButtonID);

		reasonID = (EditText) findViewById(R.id.reasonID);

		ifshowOnpayID = (RadioButton) findViewById(R.id.ifshowOnpayID);
		ifshowOffpayID = (RadioButton) findViewById(R.id.ifshowOffpayID);

		getData();
		submitButtonID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendData();
			}
		});
		findViewById(R.id.backID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/* 获取审核数据 */
	public void getData() {
		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);
		params.put("leaveId", leaveId);
		// The callbacks run after onCreate returns, so the name and date stay blank until a
		// response arrives.
		HttpUtil.get(HttpUtil.URL_AUDIT, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statueCode, Header[] headers,
							byte[] response) {
						// Only status 200 is treated as data; any other success status leaves the
						// views blank.
						if (statueCode == 200) {
							String json;
							try {
								json = new String(response, "utf-8");
								System.out.println("json-->" + json);
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(json);
									// getString throws when a key is missing, so a reply without
									// auditUserName fills neither view.
									String auditUserName = jsonObject
											.getString("auditUserName");//审核人
									String auditDate = jsonObject
											.getString("auditDate");//审核日期
									auditUserNameID
											.setText(TextUtils
													.isEmpty(auditUserName) ? ""
													: auditUserName);
									auditDateID
											.setText(TextUtils
													.isEmpty(auditDate) ? ""
													: auditDate);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statuCode, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// Every failure status other than 200 shows the network prompt.
						if (statuCode != 200) {
							Toast.makeText(AuditDetailsActivity.this,
									"请打开网络连接", Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	public void SendData() {
		String reasonStr = reasonID.getText().toString();
		// An empty opinion stops the submission here, before any request is built.
		if (TextUtils.isEmpty(reasonStr)) {
			Toast.makeText(AuditDetailsActivity.this, "意见不能为空",
					Toast.LENGTH_LONG).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);// 用户id
		params.put("leaveId", leaveId);
		// A checked ifshowOnpayID sends auditFlag 0 and a checked ifshowOffpayID sends 1. When
		// neither is checked, the request carries no auditFlag.
		if (ifshowOnpayID.isChecked()) {
			params.put("auditFlag", "0");// 是否同意
		}
		if (ifshowOffpayID.isChecked()) {
			params.put("auditFlag", "1");// 是否同意
		}
		params.put("auditOpinion", reasonStr);// 审核意见
		HttpUtil.get(HttpUtil.URL_AUDIT_SAVE, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statueCode, Header[] headers,
							byte[] response) {
						if (statueCode == 200) {
							String json = null;
							try {
								json = new String(response, "utf-8");
								System.out.println("json-->" + json);
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(json);
									// Only the exact string "true" counts as success; any other
									// result shows the failure toast.
									if (jsonObject.getString("result").equals(
											"true")) {
										Toast.makeText(AuditDetailsActivity.this, "审核成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(AuditDetailsActivity.this, "审核失败",
												Toast.LENGTH_SHORT).show();
									}
									// The opinion screen opens and this one finishes whatever the
									// result was, so the reviewer leaves the form even after a
									// failed audit. A reply that is not JSON, or that lacks
									// result, keeps this screen open.
									Intent intent = new Intent(
											AuditDetailsActivity.this,
											AuditOpinionDetailsActivity.class);

									intent.putExtra("leaveId", leaveId);
									startActivity(intent);

									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						} 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (statusCode != 200) {
							Toast.makeText(AuditDetailsActivity.this,
									"请打开网络连接", Toast.LENGTH_LONG).show();
						}

					}
				});
	}

}
