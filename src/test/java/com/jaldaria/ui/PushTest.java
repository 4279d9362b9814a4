/*
 * Drives the app's push receiver with Robolectric broadcasts and checks what each push action
 * leads to. A notification whose extra JSON names a module is stored under "noticeid" in the "tcp"
 * preferences, and a later login turns it into a badge on the main menu. Opening a notification
 * starts the login screen with the same extra. A custom message is passed on only while the login
 * screen is resumed, and the remaining actions only write to the "JPush" log tag.
 */
package com.jaldaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jaldaria.AppTesting;
import com.jaldaria.R;
import com.jaldaria.common.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

public class PushTest extends AppTesting {

	/** Sends the push broadcast to the app's package as Android does, and lets the receiver run. */
	private static void push(String action, Bundle extras) {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage keeps delivery to this app's receivers, as a real push would have it, and
		// putExtras copies every key of the bundle onto the intent.
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtras(extras));
		// Draining the main looper lets the receiver's onReceive finish before the caller asserts
		// on preferences, started activities or logs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bundle extras(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}

	/**
	 * Filters every broadcast the shadow application has recorded, including the push broadcasts
	 * themselves, down to those carrying the login screen's message action. It is called again
	 * after each push because the recorded list only grows.
	 */
	private static List<Intent> rebroadcasts() {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (LoginActivity.MESSAGE_RECEIVED_ACTION.equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}

	@Test
	public void notificationTypeBecomesTheMainMenuBadgeAndOpeningItStartsLogin() throws Exception {
		// A first sign-in reaches the main menu before any notification arrives.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_edit)).setText("zhangwei");
		((EditText) login.findViewById(R.id.password_edit)).setText("123456");
		login.findViewById(R.id.signin_button).performClick();
		next(login, MainMenuActivity.class);

		// The "type" field of the notification's extra JSON is the value the receiver is expected
		// to store under "noticeid".
		Bundle notification = extras(JPushInterface.EXTRA_EXTRA, "{\"type\":\"weekplan\"}");
		notification.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, notification);
		assertEquals("weekplan",
				RuntimeEnvironment.getApplication().getSharedPreferences("tcp", 0).getString("noticeid", null));

		// A fresh login screen is expected to load the stored value into Comment.NOTICEID, and the
		// menu it leads to turns that into the notice11 badge while notice12 stays hidden.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("weekplan", Comment.NOTICEID);
		MainMenuActivity menu = next(again, MainMenuActivity.class);
		View badge = menu.findViewById(R.id.notice11);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.notice12).getVisibility());
		// The count text shows up asynchronously, so it is polled rather than read at once.
		waitFor(() -> menu.findViewById(R.id.notice_count_text).getVisibility() == View.VISIBLE);
		menu.findViewById(R.id.imageView11).performClick();
		next(menu, WeekPlanListActivity.class);
		// Entering the week plans is expected to hide the badge and reset NOTICEID to "1".
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertEquals("1", Comment.NOTICEID);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, new Bundle()); // a plain notification names no module
		// Because the default is also "1", this passes whether the key was removed or holds "1",
		// but it fails if a plain notification wrote any module name.
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("tcp", 0).getString("noticeid", "1"));

		// The weekplan bundle is reused so the extra forwarded to LoginActivity can be compared
		// with the exact JSON that was pushed.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, notification);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("{\"type\":\"weekplan\"}", opened.getStringExtra(JPushInterface.EXTRA_EXTRA));
	}

	@Test
	public void customMessageIsPassedOnWhileTheLoginScreenShowsAndOtherActionsAreLogged() throws Exception {
		// The controller is kept so the screen can later be paused, which stops the passing-on of
		// messages.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		Bundle message = extras(JPushInterface.EXTRA_MESSAGE, "hello");
		message.putString(JPushInterface.EXTRA_EXTRA, "{\"k\":\"v\"}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, message);
		// While the login screen is resumed, one message yields exactly one rebroadcast, with the
		// text and extras under the login screen's own keys.
		assertEquals(1, rebroadcasts().size());
		assertEquals("hello", rebroadcasts().get(0).getStringExtra(LoginActivity.KEY_MESSAGE));
		assertEquals("{\"k\":\"v\"}", rebroadcasts().get(0).getStringExtra(LoginActivity.KEY_EXTRAS));
		// After pause the same message must add no rebroadcast, so the count stays at 1.
		login.pause();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, message);
		assertEquals(1, rebroadcasts().size());

		// Registration, rich push and connection change pushes are checked only through the log
		// lines they produce.
		push(JPushInterface.ACTION_REGISTRATION_ID, extras(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
		push(JPushInterface.ACTION_RICHPUSH_CALLBACK, extras(JPushInterface.EXTRA_EXTRA, "rich"));
		Bundle connection = new Bundle();
		connection.putBoolean(JPushInterface.EXTRA_CONNECTION_CHANGE, true);
		push(JPushInterface.ACTION_CONNECTION_CHANGE, connection);
		StringBuilder logged = new StringBuilder();
		// All messages under the tag are joined into one string so each check below is a substring
		// search that does not depend on log order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
			logged.append(item.msg).append('\n');
		}
		// The whole log is passed as the failure message so a miss shows what was logged instead.
		assertTrue(logged.toString(), logged.indexOf("接收Registration Id : reg-1") >= 0);
		assertTrue(logged.indexOf("RICH PUSH CALLBACK: rich") >= 0);
		assertTrue(logged.indexOf("connected state change to true") >= 0);
	}
}
