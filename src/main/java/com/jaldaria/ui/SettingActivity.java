/*
 * Settings screen with three actions: about fetches the about text from the server, exit stores a
 * flag and returns to the login screen, and back closes the screen. getAbout follows the pattern
 * of the list screens: message 100 shows a progress dialog, a worker thread posts the request, and
 * 11, 110 or 111 dismiss it and either open AboutActivity or show a toast.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.bean.About;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {

	private TextView about;
	private TextView exit;
	private TextView back;
	private SharedPreferences.Editor editor;
	private String result="";
	/**
	 * Replaced by each message 100 and dismissed by 11, 110, 111 and onDestroy.
	 */
	private ProgressDialog dlg;
	@Override
	protected Dialog onCreateDialog(int id) {

		dlg = new ProgressDialog(this);

		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onDestroy() {

		if (dlg != null)
			dlg.dismiss();
		super.onDestroy();
	}
	/**
	 * Created on the main thread, so it applies the worker thread's results to the UI: 11 opens
	 * the about screen, 110 and 111 show a toast after closing the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				dlg.dismiss();
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
				break;
			case 100:
				dlg = ProgressDialog.show(SettingActivity.this, "正在获取数据...", "请稍等...", true, false);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(SettingActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(SettingActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Posts only the user id. A null, empty or "404" reply, or one that parses to an empty list,
	 * sends 111; otherwise the first entry becomes Comment.about before 11 starts AboutActivity.
	 */
	public void getAbout() {
		handler.sendEmptyMessage(100);
		boolean bConn = Comment.isConnect(SettingActivity.this);
		if (!bConn) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					String[] str = { Comment.USERID };
					result = Comment.postHttp("getAbout.do", Comment.KEY_GETABOUT, str);
					Log.e("getAbout", result);
					if (result == null || "".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(111);
					} else {
						Comment.aboutList = new ArrayList<About>();
						Class<About> c = About.class;
						Type listType = new TypeToken<List<About>>() {}.getType();
						Comment.aboutList = JsonUtil.listFromJson(c, result, listType);
						if (Comment.aboutList.isEmpty()) {
							handler.sendEmptyMessage(111);
							return;
						}
						Comment.about = Comment.aboutList.get(0);
						handler.sendEmptyMessage(11);
					}
				}
			}.start();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		
		init();
		about.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getAbout();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Writes isFirst = 1 to the private "tcp" preferences with commit, which writes
				// synchronously, so the value is stored before the app exits.
				SharedPreferences mySharedPreferences = getSharedPreferences("tcp", Activity.MODE_PRIVATE);
				editor = mySharedPreferences.edit();
				editor.putInt("isFirst", 1);
				editor.commit();

				// The login screen is started before this activity finishes and the application's
				// exit is called.
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				CompusApplication.instance.exit();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}	
	private void init() {		
		about = (TextView) findViewById(R.id.about);
		exit = (TextView) findViewById(R.id.exit);
		back = (TextView) findViewById(R.id.textView1);
	}
}
