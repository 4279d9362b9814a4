package com.jaldaria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldaria.stubserver.CampusServer;
import com.jaldaria.ui.LoginActivity;
import com.jaldaria.ui.MainMenuActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.TempDirectory;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Base of the app's tests: the server replacement runs in-process on a free port, fresh for each test,
 * and HttpUtil.HOST points at it through the campus.host setting. The device's storage is mounted before
 * the application starts, as on a phone. Helpers drive the main looper while the app's threads and
 * android-async-http answer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTesting {
	private static int port;
	/** The device's external storage: one folder for the whole run, as a phone keeps its card between starts. */
	private static final Path STORAGE = new TempDirectory("storage").getBasePath();
	protected CampusServer server;
	private HttpServer bare;

	static {
		CampusServer first = CampusServer.start(0);
		port = first.getPort();
		first.stop();
		System.setProperty("campus.host", "127.0.0.1:" + port);
	}

	/**
	 * The application is created lazily, when a test first needs it: after this, and after the static block
	 * above has set campus.host (HttpUtil reads HOST and CACHE_DIR when the application loads it).
	 */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageDirectory(STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Before
	public void startServer() {
		server = CampusServer.start(port);
	}

	@After
	public void stopServer() {
		server.stop();
		if (bare != null) {
			bare.stop(0);
		}
		System.clearProperty("campus.seed");
	}

	/** Restarts the server on the same port with a copy of the seed that the change has edited. */
	protected void restartWithSeed(Consumer<JsonObject> change) throws Exception {
		JsonObject seed = JsonParser.parseString(new String(
				Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		change.accept(seed);
		File copy = File.createTempFile("seed", ".json");
		copy.deleteOnExit();
		Files.write(copy.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("campus.seed", copy.getPath());
		server.stop();
		server = CampusServer.start(port);
	}

	/** Stops the campus server; a bare one on its port answers every request with this text. */
	protected void answerEverything(String text) throws Exception {
		server.stop();
		bare = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		bare.createContext("/", ex -> {
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		bare.start();
	}

	/**
	 * Signs in through LoginActivity as a teacher does (the seed's password 123456) and creates the main
	 * menu it opens; waits for the menu's own sign-in on resume, which sets the unread badge.
	 */
	protected static ActivityController<MainMenuActivity> signIn(String user) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("tcp", 0).edit().clear().commit();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_edit)).setText(user);
		((EditText) login.findViewById(R.id.password_edit)).setText("123456");
		login.findViewById(R.id.signin_button).performClick();
		ActivityController<MainMenuActivity> controller = Robolectric
				.buildActivity(MainMenuActivity.class, started(login, MainMenuActivity.class)).setup();
		View badge = controller.get().findViewById(R.id.notice_count_text);
		waitFor(() -> badge.getVisibility() != View.GONE);
		return controller;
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

	/** Messages standing in the main thread's queue, not yet run. */
	protected static int queued() {
		return ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).internalGetSize();
	}

	/** Waits, without running the main thread, until this many messages stand in its queue: a worker has posted. */
	protected static void waitForQueued(int count) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (queued() >= count) {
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

	/** The intent the activity starts next, checked to name this screen. */
	protected static Intent started(Activity from, Class<?> type) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Waits until the activity starts another, then creates that one as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** The text of a TextView of the screen. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of a TextView in the list's row at this position. */
	protected static String rowText(ListView rows, int position, int id) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
	}

	/** The device loses its network: Comment.isConnect answers false. */
	protected static void networkDown() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Taps the middle of this view as a finger does: the touch enters at the window's root, which hands it on. */
	protected static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the row at this position of a list or grid. */
	protected static void clickItem(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}
}
