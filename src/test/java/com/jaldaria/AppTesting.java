package com.jaldaria;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.jaldaria.stubserver.CampusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the server replacement runs in-process on a free port, fresh for each test,
 * and HttpUtil.HOST points at it through the campus.host setting. Helpers drive the main looper while the
 * app's threads and android-async-http answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTesting {
	private static int port;
	protected CampusServer server;

	static {
		CampusServer first = CampusServer.start(0);
		port = first.getPort();
		first.stop();
		System.setProperty("campus.host", "127.0.0.1:" + port);
	}

	/**
	 * Robolectric creates the application (which reads HttpUtil.HOST) before it creates the test, but
	 * after it runs this: so the static block above has set campus.host before HttpUtil is loaded.
	 */
	@BeforeClass
	public static void setHostBeforeTheApplication() {
	}

	@Before
	public void startServer() {
		server = CampusServer.start(port);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Waits for the toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Waits until the activity starts another, then creates that one as Android would. */
	protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertNotNull(started[0].getComponent());
		org.junit.Assert.assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Clicks the row at this position of a list or grid. */
	protected static void clickItem(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}
}
