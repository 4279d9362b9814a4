/*
 * Receives JPush broadcasts and branches on the intent action. Registration ids, rich-push
 * callbacks and connection changes are only logged, custom messages are re-broadcast to the login
 * screen, and received notifications are parsed so their type can be saved. When the user opens a
 * notification, the receiver checks whether the app already has a task, starts LoginActivity with
 * the push extras, and calls exit on the application instance if the app was running. The only
 * state this class writes is the noticeid entry in the tcp preferences; it never reads that entry
 * back.
 */
package com.jaldaria.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jaldaria.bean.Propel;
import com.jaldaria.common.JsonUtil;
import com.jaldaria.ui.CompusApplication;
import com.jaldaria.ui.LoginActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Reassigned for each received notification, so it carries nothing between broadcasts.
	 */
	private SharedPreferences.Editor editor;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs before any branch, so the extras of every broadcast are logged whatever
		// its action.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras" + printBundle(bundle));
		Log.e("000000", "0000000");
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			Log.e("1111", "111111");

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
			Log.e("222222", "222222");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
			Log.e("333333", "333333");
			Log.e("cn.jpush.android.MSG_ID",
					String.valueOf(bundle.getString("cn.jpush.android.MSG_ID")));
			Log.e("cn.jpush.android.ALERT",
					String.valueOf(bundle.getString("cn.jpush.android.ALERT")));
			Log.e("cn.jpush.android.NOTIFICATION_CONTENT_TITLE",
					String.valueOf(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")));
			Log.e("cn.jpush.android.EXTRA",
					String.valueOf(bundle.getString("cn.jpush.android.EXTRA")));
			Log.e("cn.jpush.android.PUSH_ID",
					String.valueOf(bundle.getString("cn.jpush.android.PUSH_ID")));
			Log.e("cn.jpush.android.NOTIFICATION_ID",
					String.valueOf(bundle
							.getInt("cn.jpush.android.NOTIFICATION_ID")));

			List<Propel> PropelList = new ArrayList<Propel>();

			Propel mPropel = new Propel();

			
			Class c2=Propel.class; 
			// The TypeToken captures the generic type List<Propel>, which a plain class literal
			// cannot express, and passes it to JsonUtil as the target list type.
			Type listType=new TypeToken<List<Propel>>() {}.getType();
			 
			// Wrapping the extras in brackets lets a single JSON object parse as a one-element
			// list: an object {...} becomes [{...}].
			PropelList = JsonUtil.listFromJson(c2, "[" + bundle.getString("cn.jpush.android.EXTRA") + "]", listType);
			 
			// A notification without extras parses to [null]: the empty entry stays, and no module is named.
			if (PropelList.get(0) != null)
				mPropel = PropelList.get(0);
			Log.e("mPropel.getType()", String.valueOf(mPropel.getType()));

			// The type is stored under noticeid in the private tcp preferences and replaces the
			// previous notification's type. commit writes synchronously, before the receiver
			// returns.
			SharedPreferences my = context.getSharedPreferences("tcp",
					Context.MODE_PRIVATE);
			editor = my.edit();
			editor.putString("noticeid", mPropel.getType());
			editor.commit();

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Log.e("444444", "444444");

			// 判断app是否已经启动
			boolean isAppRunning = false;		
			String MY_PKG_NAME = "com.jaldaria";
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Looks at up to 100 running tasks. The app counts as running only when one task has
			// both its top and its base activity in the com.jaldaria package.
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
			for (ActivityManager.RunningTaskInfo info : list) {
				if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
						&& info.baseActivity.getPackageName().equals(
								MY_PKG_NAME)) {
					isAppRunning = true;
					break;
				}
			}
			Log.e("isAppRunning", String.valueOf(isAppRunning));
			// 自定义跳转到指定页面
			Intent i = new Intent(context, LoginActivity.class);
			// The launched login screen receives every push extra, including the notification's
			// EXTRA payload.
			i.putExtras(bundle);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
			// CLEAR_TOP removes any activities stacked above an existing LoginActivity in that
			// task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
			// The login screen is started first, so exit is called only after the new launch has
			// been requested.
			if (isAppRunning)
				CompusApplication.instance.exit();
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.e("55555", "555555");

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
			Log.e("666666", "66666");
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			Log.e("777777", "777777");
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The two non-string JPush keys are read with their typed getters and every other key with
		// getString, so a key holding some other type logs as null.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// broadcast the custom message while the login screen is in the foreground
	private void processCustomMessage(Context context, Bundle bundle) {
		// When LoginActivity is not in the foreground, the message is dropped; nothing is queued
		// for later.
		if (LoginActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent(
					"com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// Extras are attached only when they parse as a JSON object with at least one key. An
			// empty object {} or text that is not JSON is left out, and the message is still
			// broadcast on its own.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson != null && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}


}
