/*
 * Shows the login form, fills it from the private preferences file "tcp" on each resume, and while
 * isFirst is 0 logs in at once without a tap. login() checks the fields, then a worker thread
 * posts the user name and digest to login.do, parses the JSON reply into User records and picks an
 * outcome. The worker never touches views: it sends codes to handler, or to checkHandler for an
 * update, and both run on the main thread. Code -1 creates dlg and each later code dismisses it,
 * so -1 must be sent first; on success the credentials are stored, shared Comment fields are set
 * and MainMenuActivity replaces this screen.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jaldaria.R;
import com.jaldaria.bean.User;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.jaldaria.http.HttpUtil;
import com.jaldaria.push.ExampleUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends InstrumentedActivity {

	private Button btn; // 登录按钮
	private EditText username, password; // 用户名、密码
	private SharedPreferences.Editor editor;
	/**
	 * str_password is the text the field showed; sec_password is what is sent and stored, either
	 * that same text or its MD5 digest.
	 */
	private String str_username, str_password, sec_password;
	private int isFirst;
	private User user;
	private ProgressDialog dlg;
	/**
	 * Written by the login thread and read right after within that same thread.
	 */
	String result = "";

	/**
	 * The dialog made here is replaced when handler gets code -1, so during login dlg points at
	 * the one created there.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		dlg = new ProgressDialog(this);
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		// dlg stays null until a dialog is made, hence the check; the receiver registered in
		// onCreate is released here so it does not outlive the activity.
		if (dlg != null) {
			dlg.dismiss();
		} 
		unregisterReceiver(mMessageReceiver);
		super.onDestroy(); 
	}

	/**
	 * Runs on the main thread and turns the worker's codes into UI: -1 shows the progress dialog,
	 * 0 means wrong credentials, 1 success, 2 no network or no usable reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				dlg = ProgressDialog.show(LoginActivity.this, "正在登录...",
						"请稍等...", true, false);
				break;
			case 0:
				dlg.dismiss();
				Toast.makeText(LoginActivity.this, "用户或密码错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1: 
				dlg.dismiss();
				editor.putString("str_username", str_username);
				editor.putString("str_password", sec_password); // the digest login.do takes, not the typed password
				editor.putString("str_realName", user.getUserName());
				editor.putString("str_userId", user.getUserId());
				editor.putInt("isFirst", 0);
				// These statics are read by other screens; for example MapActivity loads
				// Comment.mapUrl.
				Comment.USERID = user.getUserId();
				Comment.content = user.getContent();
				Comment.mapUrl = user.getMapUrl();
				// The push alias is set to the login name; the callback only logs the status code.
				JPushInterface.setAlias(getApplicationContext(), str_username, new TagAliasCallback() {  
				    @Override  
	                public void gotResult(int errorCode, String message, Set<String> set) {  
				        Log.e("JPush", "Jpush status: " + errorCode);  
				    }  
				});
				
				// Committed before leaving, so the next resume finds the user name, the digest and
				// an isFirst of 0, and logs in by itself.
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainMenuActivity.class);
				startActivity(intent);
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				// Finishing drops this screen, so Back from the main menu does not return to the
				// form.
				finish();
				break;
			case 2:
				dlg.dismiss();
				Toast.makeText(LoginActivity.this, "网络连接异常",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Used instead of code 1 when the server reports a newer version: it closes the dialog and
	 * hands the download URL to UpdateManager, and the main menu is not opened on that path.
	 */
	private Handler checkHandler = new Handler() {
		public void handleMessage(Message msg) {
			dlg.dismiss();
			UpdateManager updateManager = new UpdateManager(LoginActivity.this, user.getDownloadUrl());
			updateManager.checkUpdateInfo();
		}
	};

	private void login() {
		str_username = username.getText().toString().trim();
		str_password = password.getText().toString().trim();
		// The field may still hold the stored digest that onResume put there: it is sent as it is.
		sec_password = str_password.equals(getSharedPreferences("tcp", Activity.MODE_PRIVATE).getString("str_password", ""))
				? str_password : Comment.MD5(str_password);
		// The digest is computed before this check, but nothing is sent when either field is
		// empty.
		if (!"".equals(str_username) && !"".equals(str_password)) {
			// Messages are handled in the order sent, so -1 creates dlg before code 2 or a worker
			// code dismisses it.
			handler.sendEmptyMessage(-1);
			if (!Comment.isConnect(LoginActivity.this)) {
				handler.sendEmptyMessage(2);
			} else {
				new Thread() {
					public void run() {
						String[] str = { str_username, sec_password };
						result = Comment.postHttp("login.do",
								Comment.KEY_LOGIN, str);
						Log.e("result", result);
						System.out.println("result->" + result);
						// An empty string or the text "404" from postHttp counts as a network
						// failure and gives code 2.
						if (!"".equals(result) && !"404".equals(result)) {
							List<User> userList = new ArrayList<User>();
							Class<User> c = User.class;
							Type listType = new TypeToken<List<User>>() {
							}.getType();
							userList = JsonUtil.listFromJson(c, result,
									listType);
							// An empty answer names no user: it is refused below like a wrong password.
							user = Comment.isListEmpty(userList) ? new User() : userList.get(0);
							// Image failures are caught, so a missing picture does not stop the
							// login.
							try {
								Comment.schoolBitmap = Comment.loadImageFromUrl(HttpUtil.PROTOCOL + HttpUtil.HOST + "/wisdomcampus_app/"+user.getImgUrl());
								Comment.mainBitmap = Comment.loadImageFromUrl(HttpUtil.PROTOCOL + HttpUtil.HOST + "/wisdomcampus_app/"+user.getImgUrlMain());
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							Log.e("wwwww",String.valueOf(user.getResult()));
							if (user != null && "T".equals(user.getResult())) {

								// The server version is parsed as a float and truncated: "3.5"
								// gives 3, so with a versionCode of 2 the update path is taken,
								// and with 3 the login goes on.
								float code = Float.parseFloat(user.getVersion());
								if (getAppVersionCode(LoginActivity.this) < (int) code) {
									checkHandler.sendEmptyMessage(0);
								} else { 
									handler.sendEmptyMessage(1);
								}
							} else { 
								handler.sendEmptyMessage(0);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}.start();
			}

		} else {
			Toast.makeText(LoginActivity.this, "用户或密码不能为空！",
					Toast.LENGTH_SHORT).show();
		}
	}
 
	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * Returns 0 if the lookup fails, which makes any server version of 1 or more look newer in
	 * login().
	 */
	public int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		} 
		return versionCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// These checks only write their results to the log; nothing below uses them.
		Log.e("0999-5550101", String.valueOf(Comment.isPhoneNO("0999-5550101")));
		Log.e("5550101", String.valueOf(Comment.isPhoneNO("5550101")));
		Log.e("09995550101", String.valueOf(Comment.isPhoneNO("09995550101")));
		Log.e("09955501020", String.valueOf(Comment.isPhoneNO("09955501020")));
		Log.e("099-55501020", String.valueOf(Comment.isPhoneNO("099-55501020")));
		Log.e("55501020", String.valueOf(Comment.isPhoneNO("55501020")));
		Log.e("13900001111", String.valueOf(Comment.isMobileNO("13900001111")));
		// The return values of these calls are discarded.
		ExampleUtil.getImei(getApplicationContext(), "");
		ExampleUtil.getAppKey(getApplicationContext());
		getPackageName();
		ExampleUtil.GetVersion(getApplicationContext());
		// Registered once per creation and matched by unregisterReceiver in onDestroy.
		registerMessageReceiver();
		JPushInterface.init(getApplicationContext());
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	protected void onPause() {
		// isForeground is static, so other code can tell whether this screen is showing.
		isForeground = false;
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		// Views are looked up again on each resume before they are filled.
		init();
		// A fresh User each time, so data from an earlier attempt is not reused before login()
		// replaces it.
		user = new User();
		SharedPreferences mySharedPreferences = getSharedPreferences("tcp",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		str_username = mySharedPreferences.getString("str_username", "");
		str_password = mySharedPreferences.getString("str_password", "");
		isFirst = mySharedPreferences.getInt("isFirst", 0);
		// The stored notice id is read with "1" as default and then reset to "1", so a stored
		// value is picked up only once.
		Comment.NOTICEID = mySharedPreferences.getString("noticeid", "1");
		System.out.println("Comment.NOTICEID--Comment.NOTICEID=="+Comment.NOTICEID);
		editor.putString("noticeid", "1");
		editor.commit();
		username.setText(str_username);
		password.setText(str_password);
		// isFirst defaults to 0 and this file writes only 0, so unless other code stores another
		// value the login runs on every resume with the stored user name and digest.
		if (isFirst == 0) {
			login();
		}
		// A new listener on each resume replaces the previous one, so a tap still calls login()
		// once.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				login();
			}
		});
		JPushInterface.onResume(this);
		super.onResume();
	}

	private void init() {
		btn = (Button) findViewById(R.id.signin_button);
		username = (EditText) findViewById(R.id.username_edit);
		password = (EditText) findViewById(R.id.password_edit);
		Drawable drawable = getResources().getDrawable(
				R.drawable.login_username);
		// Icons are drawn at half their minimum size; setCompoundDrawables needs bounds set first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2,
				drawable.getMinimumHeight() / 2);
		username.setCompoundDrawables(drawable, null, null, null);
		drawable = getResources().getDrawable(R.drawable.login_password);
		drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2,
				drawable.getMinimumHeight() / 2);
		password.setCompoundDrawables(drawable, null, null, null);

	}

	// for jpush
	private MessageReceiver mMessageReceiver;

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static boolean isForeground = false;

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in registerMessageReceiver is handled; the text is built
			// from the message and, when non-empty, the extras.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + message + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

}
