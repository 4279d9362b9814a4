/*
 * Shows the real name, login name and phone from Comment.myInformation and lets the user submit a
 * new phone number. updatePhone posts Comment.USERID and the number to updatePhone.do on a worker
 * thread and reports back through handler codes: 100 shows the dialog, 110 no network, 111 failed
 * change, 11 success. On success the first returned record replaces Comment.myInformation and the
 * phone label is refreshed from it.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.bean.MyInformation;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyInformationActivity extends Activity {
 
	private TextView realName,loginName,phone,back;
	private Button update;
	private EditText newPhone;
	private String result = "";
	private ProgressDialog dlg;
	@Override
	protected Dialog onCreateDialog(int id) {
		dlg = new ProgressDialog(this);
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		if (dlg != null) {
			dlg.dismiss();
		}
		super.onDestroy();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dlg = ProgressDialog.show(MyInformationActivity.this, "正在提交数据...",
						"请稍等...", true, false);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(MyInformationActivity.this, "网络连接异常",
						Toast.LENGTH_SHORT).show();
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(MyInformationActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				dlg.dismiss();
				newPhone.setText(""); 
				Toast.makeText(MyInformationActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				// The label is filled from the server's record, not from the typed value.
				phone.setText(Comment.myInformation.getPhone());
				break; 
			default:
				break;
			}
		}
	};

	/**
	 * Inside this method phone is the String parameter, not the TextView field of the same name.
	 */
	public void updatePhone(final String phone) {
		// 100 is sent before the connection check, so dlg exists when 110 dismisses it.
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(MyInformationActivity.this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					String[] str = { Comment.USERID, phone};
					result = Comment.postHttp("updatePhone.do",
							Comment.KEY_UPDATEPHONE, str);
					Log.e("updatePhone", result);
					// A null, empty or "404" reply gives code 111, shown as a failed change.
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.myInformationList = new ArrayList<MyInformation>();

						Class<MyInformation> c = MyInformation.class;
						Type listType = new TypeToken<List<MyInformation>>() {
						}.getType();
						// The reply is a JSON list; its first record becomes the new
						// Comment.myInformation, which other screens share.
						Comment.myInformationList = JsonUtil.listFromJson(
								c, result, listType);
						// An empty list means the server returned no record, which is treated as a
						// failure.
						if (Comment.myInformationList.isEmpty()) {
							handler.sendEmptyMessage(111);
							return;
						}
						Comment.myInformation = new MyInformation();
						Comment.myInformation = Comment.myInformationList
								.get(0);
						handler.sendEmptyMessage(11);
						
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.myinformation);
		init();
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyInformationActivity.this.finish();
			}
		});
		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The trimmed text is sent as it is; an empty value is not stopped here.
				updatePhone(newPhone.getText().toString().trim());
			}
		});
	}
	private void init() {
		back = (TextView) findViewById(R.id.textView1);
		realName = (TextView) findViewById(R.id.realName);
		loginName = (TextView) findViewById(R.id.loginName);
		phone = (TextView) findViewById(R.id.phone);
		// Comment.myInformation has to be set before this screen opens, because it is read here.
		realName.setText(Comment.myInformation.getRealName());
		loginName.setText(Comment.myInformation.getLoginName());
		phone.setText(Comment.myInformation.getPhone());
		newPhone = (EditText) findViewById(R.id.newPhone);
		update = (Button) findViewById(R.id.update);
	}

}
