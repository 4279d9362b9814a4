/*
 * Tests the main menu and the screens it opens: tiles, school information, map, notices with their
 * unread badge and paging, profile, contacts, settings and logout. click and word tie a tap to the
 * started screen, and word also checks that the label over a tile equals the image's content
 * description. Tests reseed the server with restartWithSeed or answerEverything to reach cases
 * such as 100 unread notices or empty-array answers, and stop it to check the "无数据" toast. Several
 * tests share one signed-in menu and open screens from it in turn, so later steps depend on
 * earlier ones.
 */
package com.jaldaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jaldaria.AppTesting;
import com.jaldaria.R;
import com.jaldaria.common.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

public class MainMenuTest extends AppTesting {

	private static Intent click(Activity menu, int id, Class<?> type) throws Exception {
		// Taps the view and hands the expected screen class to started, returning what it gives.
		menu.findViewById(id).performClick();
		return started(menu, type);
	}

	/** The word laid over the tile's image (the image's next sibling), checked to be the tile's name. */
	private static TextView word(Activity menu, int id) {
		View image = menu.findViewById(id);
		// The label is the second child (index 1) of the image's parent.
		TextView word = (TextView) ((ViewGroup) image.getParent()).getChildAt(1);
		assertEquals(image.getContentDescription(), word.getText());
		return word;
	}

	@Test
	public void menuShowsSchoolAndBadgeAndOpensEveryModule() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		// The badge shows the seeded number of unread notices.
		assertEquals("3", text(menu, R.id.notice_count_text));
		assertTrue(text(menu, R.id.textView3).startsWith("实验中学创建于1952年"));
		assertEquals(400, ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.imageView31)).getDrawable()).getBitmap().getWidth());
		assertEquals(720, ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.imageViewMain)).getDrawable()).getBitmap().getWidth());
		// each tile and bottom button shows its word over the image that listens: a tap on the word opens its module
		int[] tiles = { R.id.imageView11, R.id.imageView12, R.id.imageView13, R.id.imageView21, R.id.imageView22,
				R.id.imageView23, R.id.imageViewJianKao, R.id.imageViewGongZi, R.id.imageView51, R.id.imageView52,
				R.id.imageView53, R.id.imageView54 };
		Class<?>[] modules = { WeekPlanListActivity.class, CurriculumScheduleListActivity.class, OnDutyListActivity.class,
				LeaveActivity.class, TeachingProgressListActivity.class, CloudPlatListActivity.class,
				InvigilationListActivity.class, WagesListActivity.class, MyInformationActivity.class,
				NoticeListActivity.class, SettingActivity.class, ContactsActivity.class };
		// tiles and modules are parallel arrays: a tap on the label at index i must start the
		// module at the same index.
		for (int i = 0; i < tiles.length; i++) {
			tap(word(menu, tiles[i]));
			started(menu, modules[i]);
		}
		click(menu, R.id.textView3, SchoolInformationActivity.class);
		click(menu, R.id.textView2, SchoolInformationActivity.class);
		click(menu, R.id.imageView31, SchoolInformationActivity.class);
		click(menu, R.id.imageViewMain, MapActivity.class);

		// This tile opens a dialog instead of a screen; its positive button only closes it.
		tap(word(menu, R.id.img_yikatong));
		AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("此功能正在开发中", shadowOf(card).getMessage().toString());
		card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dismiss run before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(card.isShowing());

		menu.findViewById(R.id.textViewBottom).performClick();
		Intent browser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.vendor.example", browser.getDataString());
		// Back from the menu starts the home screen.
		menu.onBackPressed();
		assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// With the server stopped, opening contacts gives the "无数据" toast.
		server.stop();
		menu.findViewById(R.id.imageView54).performClick();
		waitForToast("无数据");
	}

	@Test
	public void unreadBadgeAndNoticesPagedAndMarkedRead() throws Exception {
		// 97 more unread notices for 张伟 (100 in all), none unread for 王强.
		restartWithSeed(seed -> {
			// Every seeded notice is marked read by "1003", so that user has no unread notices.
			JsonArray notices = seed.getAsJsonArray("notices");
			for (int i = 0; i < notices.size(); i++) {
				notices.get(i).getAsJsonObject().getAsJsonArray("readBy").add("1003");
			}
			// Ids 101 to 197 go to user "1001" alone, none of them read.
			for (int i = 1; i <= 97; i++) {
				notices.add(JsonParser.parseString("{\"id\":\"" + (100 + i) + "\",\"users\":[\"1001\"],\"title\":\"通知" + i
						+ "\",\"content\":\"c\",\"releaseUser\":\"u\",\"releaseTime\":\"t\",\"readBy\":[]}"));
			}
		});

		assertEquals(View.INVISIBLE, signIn("wangqiang").get().findViewById(R.id.notice_count_text).getVisibility());
		ActivityController<MainMenuActivity> controller = signIn("zhangwei");
		MainMenuActivity menu = controller.get();
		// 100 unread notices are capped on the badge as "99+".
		assertEquals("99+", text(menu, R.id.notice_count_text));

		menu.findViewById(R.id.imageView52).performClick();
		NoticeListActivity list = next(menu, NoticeListActivity.class);
		ListView rows = list.findViewById(R.id.listView1);
		// The first page holds 20 notices; unread ones are blue and read ones are not.
		assertEquals(20, rows.getAdapter().getCount());
		assertEquals(Color.BLUE, row(rows, 0).getCurrentTextColor());
		assertNotEquals(Color.BLUE, row(rows, 3).getCurrentTextColor());
		View unreadRow = rows.getAdapter().getView(0, null, rows);
		// Reusing an unread row's view for a read row checks that the color is set again rather
		// than carried over.
		TextView read = rows.getAdapter().getView(3, unreadRow, rows).findViewById(R.id.textView1); // recycled
		assertEquals(row(rows, 3).getCurrentTextColor(), read.getCurrentTextColor());
		assertEquals("●　消防安全演练通知", row(rows, 3).getText().toString());
		// With 10 rows shown from position 10 out of 20, the last row is in view; going idle then
		// asks for the next page.
		list.onScroll(rows, 10, 10, 20);
		int queued = queued();
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForQueued(queued + 2); // the dialog, then the page that the worker hands to the main thread
		assertEquals(20, rows.getAdapter().getCount()); // the rows change on the main thread alone
		// The second page adds 20, giving 40.
		waitFor(() -> rows.getAdapter().getCount() == 40);
		assertEquals("●　通知36", row(rows, 39).getText().toString());

		clickItem(rows, 0);
		NoticeDetailActivity detail = next(list, NoticeDetailActivity.class);
		assertEquals("关于清明节放假的通知", text(detail, R.id.textView5));
		assertTrue(text(detail, R.id.textView7).startsWith("根据上级安排"));
		assertEquals("校长办公室  2025-03-28 09:00", text(detail, R.id.textView9));
		// Opening a notice marks it read, and its row is no longer blue.
		assertNotEquals(Color.BLUE, row(rows, 0).getCurrentTextColor());
		controller.pause().resume();
		// Resuming the menu recounts: 100 - 1 = 99, which is under 100 and so shown in full.
		waitFor(() -> "99".equals(text(menu, R.id.notice_count_text)));
	}

	@Test
	public void profileChangesPhoneAndContactsSchoolAndMapShow() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		menu.findViewById(R.id.imageView51).performClick();
		MyInformationActivity profile = next(menu, MyInformationActivity.class);
		assertEquals("张伟", text(profile, R.id.realName));
		assertEquals("zhangwei", text(profile, R.id.loginName));
		assertEquals("13800001001", text(profile, R.id.phone));
		((EditText) profile.findViewById(R.id.newPhone)).setText("13900001111");
		profile.findViewById(R.id.update).performClick();
		waitForToast("修改成功");
		// A successful update shows the new number and clears the input.
		assertEquals("13900001111", text(profile, R.id.phone));
		assertEquals("", text(profile, R.id.newPhone));
		// Submitting again with an empty input fails.
		profile.findViewById(R.id.update).performClick();
		waitForToast("修改失败");

		menu.findViewById(R.id.imageView54).performClick();
		ListView contacts = next(menu, ContactsActivity.class).findViewById(R.id.listView1);
		assertEquals(5, contacts.getAdapter().getCount());
		View first = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("张伟", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
		// The contacts list shows the phone number just changed.
		assertEquals("13900001111", ((TextView) first.findViewById(R.id.textView2)).getText().toString());
		View gate = contacts.getAdapter().getView(3, null, contacts);
		assertEquals("门卫室", ((TextView) gate.findViewById(R.id.textView1)).getText().toString());

		menu.findViewById(R.id.textView2).performClick();
		SchoolInformationActivity school = next(menu, SchoolInformationActivity.class);
		assertTrue(text(school, R.id.content).contains("学校占地一百二十亩"));
		assertEquals(400, ((BitmapDrawable) ((ImageView) school.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());

		menu.findViewById(R.id.imageViewMain).performClick();
		MapActivity map = next(menu, MapActivity.class);
		String url = shadowOf((WebView) map.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The map loads Comment.mapUrl, which is then fetched directly to check that the page
		// names the school.
		assertEquals(Comment.mapUrl, url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("实验中学"));
		}
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // no page to go back to
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(map.isFinishing());
	}

	@Test
	public void settingsShowAboutAndLogOutEndsAutoSignIn() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		menu.findViewById(R.id.imageView53).performClick();
		SettingActivity settings = next(menu, SettingActivity.class);
		settings.findViewById(R.id.about).performClick();
		AboutActivity about = next(settings, AboutActivity.class);
		assertEquals("0999-5550100", text(about, R.id.phone));
		assertEquals("V1.0", text(about, R.id.version));
		about.findViewById(R.id.company).performClick();
		assertEquals("http://www.company.example", shadowOf(about).getNextStartedActivity().getDataString());
		Comment.about = null; // Android restarts the app on the about screen
		// With no about data held, a rebuilt about screen shows an empty phone.
		assertEquals("", text(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.phone));

		SecurityManager before = System.getSecurityManager();
		// This security manager allows every permission but turns System.exit into an exception,
		// so the test survives the exit and can read its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			settings.findViewById(R.id.exit).performClick();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so that later tests run with the earlier manager.
			System.setSecurityManager(before);
		}
		// Logging out finishes both screens before exiting and sets isFirst to 1, which stops the
		// next start from signing in on its own.
		assertTrue(settings.isFinishing() && menu.isFinishing());
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("tcp", 0).getInt("isFirst", 0));
		ShadowToast.reset();
		ShadowDialog.reset();
		// The login screen opened from settings must keep the name, and show no dialog, no toast
		// and no started screen.
		LoginActivity login = next(settings, LoginActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("zhangwei", text(login, R.id.username_edit));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(shadowOf(login).getNextStartedActivity());

		// With the server stopped, the about screen gives "无数据".
		server.stop();
		settings.findViewById(R.id.about).performClick();
		waitForToast("无数据");
	}

	@Test
	public void answersWithAnEmptyArrayAreNoData() throws Exception {
		ActivityController<MainMenuActivity> controller = signIn("zhangwei");
		MainMenuActivity menu = controller.get();
		// These screens are opened while the server still answers normally, so that the later taps
		// fail only because of the empty answers.
		menu.findViewById(R.id.imageView52).performClick();
		NoticeListActivity notices = next(menu, NoticeListActivity.class);
		menu.findViewById(R.id.imageView53).performClick();
		SettingActivity settings = next(menu, SettingActivity.class);
		menu.findViewById(R.id.imageView51).performClick();
		MyInformationActivity profile = next(menu, MyInformationActivity.class);
		answerEverything("[]"); // a server may answer an empty array for no data
		ShadowToast.reset();
		// A notice that answers "[]" opens nothing.
		clickItem(notices.findViewById(R.id.listView1), 0);
		waitForToast("无数据");
		assertNull(shadowOf(notices).getNextStartedActivity());
		ShadowToast.reset();
		settings.findViewById(R.id.about).performClick();
		waitForToast("无数据");
		ShadowToast.reset();
		// The profile loads on open, so tapping its tile again shows the toast.
		menu.findViewById(R.id.imageView51).performClick();
		waitForToast("无数据");
		((EditText) profile.findViewById(R.id.newPhone)).setText("13900001111");
		profile.findViewById(R.id.update).performClick();
		waitForToast("修改失败");
		controller.pause().resume(); // signs in again: no user is named
		// The menu's sign-in on resume has its own message, with more exclamation marks than the
		// login screen's.
		waitForToast("用户或密码错误!!!！");
	}

	private static TextView row(ListView list, int position) {
		// Each call inflates a fresh row view, so its color reflects the data alone and nothing
		// recycled.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView1);
	}
}
