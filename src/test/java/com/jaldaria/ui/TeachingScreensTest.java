/*
 * Walks from a signed-in main menu through the week plan, timetable, teaching plan and teaching
 * progress lists into their detail screens, comparing rows and fields with the seeded server data.
 * It also checks paging on scroll to the end: new rows are added on the main thread only, and a
 * repeated page adds nothing. Empty or unreachable answers must toast no data, and a downed
 * network must toast a connection error. detailLists, expectToast, scrollToEnd and rowText are the
 * helpers shared by these tests.
 */
package com.jaldaria.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jaldaria.AppTesting;
import com.jaldaria.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Week plans, timetables, teaching plans and teaching progress, from the main menu reached by login. */
public class TeachingScreensTest extends AppTesting {

	@Test
	public void weekPlanListOpensThePlanWithItsRowsAndTitle() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		menu.findViewById(R.id.imageView11).performClick();
		WeekPlanListActivity list = next(menu, WeekPlanListActivity.class);
		ListView rows = list.findViewById(R.id.listView1);
		// This user has three week plans, and each row's text starts with a bullet and a
		// full-width space that the detail title drops.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("●　第3周工作计划（3月17日-3月21日）", rowText(rows, 0));
		clickItem(rows, 0);
		WeekPlanDetailActivity detail = next(list, WeekPlanDetailActivity.class);
		assertEquals("第3周工作计划（3月17日-3月21日）", text(detail, R.id.title));
		assertEquals("本周重点：一模考试组织与质量分析", text(detail, R.id.textView81));
		assertEquals("升旗仪式，国旗下讲话", text(detail, R.id.textView11));
		assertEquals("高三年级备课组长会议", text(detail, R.id.textView12));
		assertEquals("高三第一次模拟考试", text(detail, R.id.textView31));
		assertEquals("全校大扫除", text(detail, R.id.textView52));
	}

	@Test
	public void weekPlanScrolledToTheEndLoadsTheNextPageWithoutDuplicates() throws Exception {
		MainMenuActivity menu = signIn("lina").get(); // 22 plans
		menu.findViewById(R.id.imageView11).performClick();
		WeekPlanListActivity list = next(menu, WeekPlanListActivity.class);
		ListView rows = list.findViewById(R.id.listView1);
		// The first page holds 20 of the 22 plans, so the last 2 can only come from the next page.
		assertEquals(20, rows.getAdapter().getCount());
		waitForQueued(scrollToEnd(list, rows) + 2); // the dialog, then the page that the worker hands to the main thread
		assertEquals(20, rows.getAdapter().getCount()); // the rows change on the main thread alone
		// Polls until the page lands: 20 + 2 = 22.
		waitFor(() -> rows.getAdapter().getCount() == 22);
		assertEquals("●　教务处上学期第2周工作安排", rowText(rows, 21));
		// The dialog of this load is kept so the dialog of the next load can be told apart from
		// it.
		Dialog firstLoad = ShadowDialog.getLatestDialog();
		scrollToEnd(list, rows); // page 2 again: nothing new
		// A new dialog that has already closed means the repeated request has finished, and the
		// count staying at 22 shows the duplicate page was skipped.
		waitFor(() -> ShadowDialog.getLatestDialog() != firstLoad && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(22, rows.getAdapter().getCount());
		clickItem(rows, 21); // a plan without detail rows
		waitForToast("无数据");
	}

	@Test
	public void timetableOfGradeH3AndOfOtherGrades() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		menu.findViewById(R.id.imageView12).performClick();
		CurriculumScheduleListActivity list = next(menu, CurriculumScheduleListActivity.class);
		ListView rows = list.findViewById(R.id.listView1);
		assertEquals(2, rows.getAdapter().getCount());
		clickItem(rows, 0); // gradeCode "H3"
		CurriculumScheduleDetail_H3Activity h3 = next(list, CurriculumScheduleDetail_H3Activity.class);
		// The title joins the timetable name, the class and the start date with newlines.
		assertEquals("高三(1)班课程表\n高三(1)班\n自2025-02-17生效", text(h3, R.id.title));
		assertEquals("语文", text(h3, R.id.textView11));
		assertEquals("化学", text(h3, R.id.textView43));
		assertEquals("晚自习", text(h3, R.id.textView95));
		clickItem(rows, 1); // gradeCode "H2"
		// A grade code other than H3 opens the general detail screen instead of the H3 one.
		CurriculumScheduleDetailActivity other = next(list, CurriculumScheduleDetailActivity.class);
		assertEquals("高二(3)班课程表\n高二(3)班\n自2025-02-17生效", text(other, R.id.title));
		assertEquals("历史", text(other, R.id.textView32));
		assertEquals("班会", text(other, R.id.textView85));
		// The seed gains a third timetable for user 1001, which the next page load is expected to
		// return.
		restartWithSeed(s -> s.getAsJsonArray("timetables")
				.add(JsonParser.parseString("{\"id\":\"803\",\"users\":[\"1001\"],\"title\":\"新课表\"}")));
		waitForQueued(scrollToEnd(list, rows) + 2); // the dialog, then the page that the worker hands to the main thread
		assertEquals(2, rows.getAdapter().getCount()); // the rows change on the main thread alone
		// The two first rows plus the new one make 3.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("●　新课表", rowText(rows, 2));
	}

	@Test
	public void teachingPlanListFromTheMainMenusPublicCall() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		// The public method is called directly, and it must open the teaching plan list just as a
		// menu tap would.
		menu.getTeachingPlanList();
		TeachingPlanListActivity list = next(menu, TeachingPlanListActivity.class);
		ListView rows = list.findViewById(R.id.listView1);
		assertEquals(2, rows.getAdapter().getCount());
		// The row joins school year, term and plan name with " , " after the bullet.
		assertEquals("●　2024-2025学年 , 第2学期 , 高二语文必修教案", rowText(rows, 1));
		clickItem(rows, 1);
		TeachingPlanDetailActivity detail = next(list, TeachingPlanDetailActivity.class);
		assertEquals("高二语文必修教案", text(detail, R.id.planName));
		assertEquals("张伟", text(detail, R.id.teacherName));
		assertEquals("《赤壁赋》", text(detail, R.id.title));
		assertEquals("教学目标：理解作者的情感变化，体会主客问答的写法。", text(detail, R.id.content));
	}

	@Test
	public void teachingProgressListItemsAndDetail() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		menu.findViewById(R.id.imageView22).performClick();
		TeachingProgressListActivity list = next(menu, TeachingProgressListActivity.class);
		ListView rows = list.findViewById(R.id.listView1);
		assertEquals("●　高三(1)班语文教学进度", rowText(rows, 0));
		clickItem(rows, 0);
		TeachingProgressItemActivity items = next(list, TeachingProgressItemActivity.class);
		assertEquals("高三(1)班语文教学进度", text(items, R.id.title));
		ListView itemRows = items.findViewById(R.id.listView1);
		// The chosen progress holds three items.
		assertEquals(3, itemRows.getAdapter().getCount());
		clickItem(itemRows, 1);
		TeachingProgressDetailActivity detail = next(items, TeachingProgressDetailActivity.class);
		assertEquals("文言文阅读（二）", text(detail, R.id.title));
		assertEquals("2025-03-05", text(detail, R.id.date));
		assertEquals("第2节", text(detail, R.id.lesson));
		// the row's own detail link fetches the item it shows
		View row = itemRows.getAdapter().getView(2, null, itemRows);
		row.findViewById(R.id.item_detail).performClick();
		assertEquals("古诗鉴赏", text(next(items, TeachingProgressDetailActivity.class), R.id.title));
	}

	@Test
	public void listsWithoutDataOrNetworkSayWhy() throws Exception {
		MainMenuActivity menu = signIn("wangqiang").get(); // no timetable, teaching plan or progress
		menu.findViewById(R.id.imageView11).performClick();
		// The week plan list is left open so its row can be clicked again once the network is
		// down.
		WeekPlanListActivity list = next(menu, WeekPlanListActivity.class);
		expectToast("无数据", () -> menu.findViewById(R.id.imageView12).performClick());
		expectToast("无数据", () -> menu.findViewById(R.id.imageView22).performClick());
		expectToast("无数据", menu::getTeachingPlanList);
		server.stop(); // an unreachable server answers "" like an empty list: the lists say 无数据 too
		expectToast("无数据", () -> menu.findViewById(R.id.imageView11).performClick());
		// With the network down, both a row click in an open list and each menu entry are expected
		// to toast the connection error, not no data.
		networkDown();
		expectToast("网络连接异常", () -> clickItem(list.findViewById(R.id.listView1), 0));
		expectToast("网络连接异常", () -> menu.findViewById(R.id.imageView11).performClick());
		expectToast("网络连接异常", () -> menu.findViewById(R.id.imageView12).performClick());
		expectToast("网络连接异常", () -> menu.findViewById(R.id.imageView22).performClick());
		expectToast("网络连接异常", menu::getTeachingPlanList);
	}

	@Test
	public void detailRequestsInListsWithoutNetwork() throws Exception {
		// The lists are opened while the network still works, so only the detail requests meet the
		// failure.
		Activity[] lists = detailLists();
		networkDown();
		for (Activity a : lists) {
			expectToast("网络连接异常", () -> clickItem(a.findViewById(R.id.listView1), 0));
		}
	}

	@Test
	public void detailRequestsAnsweredWithAnEmptyArraySayNoData() throws Exception {
		Activity[] lists = detailLists();
		answerEverything("[]"); // a server may answer an empty array for no data
		for (Activity a : lists) {
			expectToast("无数据", () -> clickItem(a.findViewById(R.id.listView1), 0));
		}
	}

	/** Signs in and opens the timetables, the teaching plans, a teaching progress's items and the progress list. */
	private static Activity[] detailLists() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		menu.findViewById(R.id.imageView12).performClick();
		Activity timetables = next(menu, CurriculumScheduleListActivity.class);
		menu.getTeachingPlanList();
		Activity plans = next(menu, TeachingPlanListActivity.class);
		menu.findViewById(R.id.imageView22).performClick();
		Activity progress = next(menu, TeachingProgressListActivity.class);
		clickItem(progress.findViewById(R.id.listView1), 0);
		Activity items = next(progress, TeachingProgressItemActivity.class);
		return new Activity[] { timetables, plans, items, progress }; // the items before the list that refills them
	}

	private static void expectToast(String text, Runnable action) throws Exception {
		// Clearing earlier toasts keeps a toast left from a previous step from satisfying the
		// wait.
		ShadowToast.reset();
		action.run();
		waitForToast(text);
	}

	/**
	 * Shows the last row (the list lays out and reports the scroll), then the scroll comes to rest; returns
	 * the messages queued just before it came to rest.
	 */
	private static int scrollToEnd(AbsListView.OnScrollListener list, ListView rows) {
		// Selecting the last position makes the list lay out and report the scroll to its
		// listener, and the idle that follows runs that work.
		rows.setSelection(rows.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The queue size is read before the scroll is reported as settled, so callers can wait for
		// exactly the messages the page load adds after it.
		int queued = queued();
		// The listener is called directly, as when a fling comes to rest, and this is what starts
		// the next page.
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return queued;
	}


	/**
	 * The row is inflated fresh from the adapter, so rows that are not on screen can be read too.
	 */
	private static String rowText(ListView rows, int position) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.textView1)).getText()
				.toString();
	}
}
