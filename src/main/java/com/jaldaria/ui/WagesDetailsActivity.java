/*
 * Shows one pay slip: it reads the slip id and part from the launching intent, requests the slip
 * details for the current user, and fills the screen from the JSON reply. The title goes into the
 * heading view. Each name/value pair of the reply's content array is inflated as a row and
 * appended to the container layout, in array order. A network failure shows a toast; a malformed
 * reply is only logged.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工资详情...
 */
public class WagesDetailsActivity extends Activity {

	/**
	 * Container that receives one inflated row per content entry; rows are only appended, so it
	 * stays empty until the reply arrives.
	 */
	private LinearLayout viewLayoutID;
	private TextView titleID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wages_details_view);
		// Both extras are passed to the request unchanged; a missing extra gives null.
		String paySlipsId = getIntent().getStringExtra("id");
		String part = getIntent().getStringExtra("part");
		
		viewLayoutID = (LinearLayout) findViewById(R.id.viewLayoutID);
		titleID = (TextView) findViewById(R.id.titleID);
		getData(paySlipsId,part);
		
		findViewById(R.id.textView1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getData(String paySlipsId,String part) {
		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);
		params.put("paySlipsId", paySlipsId);
		params.put("part", part);
		
		HttpUtil.get(HttpUtil.URL_PAY_SLIPS_DETAILS, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only a 200 reply is parsed; any other success code leaves the screen
						// unchanged.
						if (statusCode == 200) {
							try {
								String json = new String(responseBody, "utf-8");
								if (TextUtils.isEmpty(json)) {
									titleID.setText("暂时没有数据");
								} else {

											JSONObject jsonObject = new JSONObject(json);
											String title = jsonObject.getString("title");
											titleID.setText(title == null ? "" : title);
											
											// The content field holds the rows as a JSON array
											// encoded inside a string, so it is parsed a second
											// time. A missing title or content field throws
											// JSONException, which is only printed and stops
											// filling the screen.
											String content = jsonObject.getString("content");
											
											JSONArray array = new JSONArray(content);
											int size = array == null ? 0 : array.length();
											for (int i = 0; i < size; i++) {
												JSONObject object = array.getJSONObject(i);
												// optString gives an empty string for a missing key,
												// so the row still appears with that side blank.
												String name = object.optString("name");
												String value = object.optString("value");
												View upView = getLayoutInflater().inflate(R.layout.wages_details_item, null);
												TextView nameID = (TextView) upView.findViewById(R.id.nameID);
												TextView valueID = (TextView) upView.findViewById(R.id.valueID);
												
												nameID.setText(name == null ? "" : name);
												valueID.setText(value == null ? "" : value);
												viewLayoutID.addView(upView);
											}
								}

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The network toast is shown only when the failure carries a non-200
						// status.
						if (statusCode != 200) {
							Toast.makeText(WagesDetailsActivity.this, "请打开网络连接",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

}
