/*
 * Drives the duty rota screens and the duty shift-change screens through the stub server, as a
 * signed-in teacher. Each flow is checked with data, with no data, with the server gone and with
 * the network down. Paging tests capture the main queue's size, scroll, and wait for new messages
 * without running the main thread, which proves the rows change only when the main thread runs.
 * The helpers at the end are shared with InvigilationTest.
 */
package com.jaldaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaria.AppTesting;
import com.jaldaria.R;
import com.jaldaria.common.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs 6 (duty rota) and 7 (duty shift changes, unjoined: OnDutyShiftsActivity with extra weekID). */
public class DutyTest extends AppTesting {

	@Test
	public void dutyRotaPagesWithoutDuplicatesAndShowsTheWeek() throws Exception {
		// Page 1 shows 20 of lina's 21 weeks, so the 21st needs a second page.
		MainMenuActivity menu = signIn("lina").get(); // 21 duty weeks
		menu.findViewById(R.id.imageView13).performClick();
		OnDutyListActivity list = next(menu, OnDutyListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		assertEquals(20, rows.getAdapter().getCount());
		assertEquals("●　第2周行政值班（3月10日-3月14日）", rowText(rows, 0, R.id.textView1));
		// The queue is counted before the scroll so that waitForQueued sees exactly the two new
		// messages.
		int queued = queued();
		scrollToEnd(list, rows);
		waitForQueued(queued + 2); // the dialog, then the page that the worker hands to the main thread
		assertEquals(20, rows.getAdapter().getCount()); // the rows change on the main thread alone
		// waitFor runs the main looper, so the posted page is applied and the count reaches 21.
		waitFor(count(rows, 21));
		scrollToEnd(list, rows); // page 2 again: nothing added twice
		waitFor(dialogGone());
		assertEquals(21, rows.getAdapter().getCount());

		clickItem(rows, 1);
		OnDutyDetailActivity detail = next(list, OnDutyDetailActivity.class);
		assertEquals("第1周行政值班（3月3日-3月7日）", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		ListView days = (ListView) detail.findViewById(R.id.listView1);
		// One row per weekday, from 3月3日 to 3月7日, which gives 5 days.
		assertEquals(5, days.getAdapter().getCount());
		assertEquals("2025-03-03", rowText(days, 0, R.id.textView1));
		assertEquals("星期一", rowText(days, 0, R.id.textView2));
		assertEquals("张伟", rowText(days, 0, R.id.textView3));
	}

	@Test
	public void dutyRotaWithoutDataOrNetwork() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		// Comment.USERID is the static id that signIn set; changing it makes the next request ask
		// for a user the server does not know.
		Comment.USERID = "9999"; // a user the server does not know: no duty weeks
		menu.findViewById(R.id.imageView13).performClick();
		waitForToast("无数据");
		assertNull(shadowOf(menu).getNextStartedActivity());
		// A known id again, so the list opens before the server is stopped.
		Comment.USERID = "1001";
		menu.findViewById(R.id.imageView13).performClick();
		OnDutyListActivity list = next(menu, OnDutyListActivity.class);
		server.stop();
		clickItem((ListView) list.findViewById(R.id.listView1), 0);
		waitForToast("无最新数据"); // no server: postHttp answers "", reported as no data
		// With no active network the screen reports 网络连接异常 before any request, so nothing opens.
		networkDown();
		scrollToEnd(list, (ListView) list.findViewById(R.id.listView1));
		waitForToast("网络连接异常");
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void dutyShiftChangesApplyViewAndAudit() throws Exception {
		signIn("zhangwei");
		// The screen is started directly with the week's id as its extra.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), OnDutyShiftsActivity.class).putExtra("weekID", "201");
		ActivityController<OnDutyShiftsActivity> host = Robolectric.buildActivity(OnDutyShiftsActivity.class, start).setup();
		OnDutyShiftsActivity shifts = host.get();
		final ListView rows = (ListView) shifts.findViewById(R.id.lv_onduty_shifts);
		waitFor(count(rows, 2));
		// Row 0 is lina's request to zhangwei, so the signed-in user audits it (审核).
		assertEquals("李娜|张伟|2025-03-04 星期二|待审核|审核", row(rows, 0));
		// Row 1 is zhangwei's own request, so it can only be viewed (查看).
		assertEquals("张伟|王强|2025-03-03 星期一|待审核|查看", row(rows, 1));
		View apply = shifts.findViewById(R.id.tv_right_onduty);
		assertEquals(View.VISIBLE, apply.getVisibility());

		apply.performClick();
		OnDutyApplyShiftsActivity form = next(shifts, OnDutyApplyShiftsActivity.class);
		// The form loads its teachers behind a dialog; taps wait until it closes.
		waitFor(dialogGone());
		form.findViewById(R.id.btn_applyShifts).performClick();
		waitForToast("请选择对调人!");
		form.findViewById(R.id.btn_checkTea).performClick();
		// The picker shows two teachers; cell 1 is 王强, whom the button then shows.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		clickItem(grid, 1);
		assertEquals("王强", ((TextView) form.findViewById(R.id.btn_checkTea)).getText().toString());
		form.findViewById(R.id.btn_applyShifts).performClick();
		waitForToast("提交成功!");
		assertTrue(form.isFinishing());

		// Pausing and resuming reloads the list, and the new request appears last, at position 2.
		host.pause().resume();
		waitFor(count(rows, 3));
		assertEquals("张伟|王强|2025-03-03 星期一|待审核|查看", row(rows, 2));

		clickItem(rows, 1); // 查看: read-only
		OnDutyShiftsDetailsAcitvity view = next(shifts, OnDutyShiftsDetailsAcitvity.class);
		assertEquals("王强", ((TextView) view.findViewById(R.id.tv_applyByTeacher)).getText().toString());
		assertEquals("2025-03-05 星期三", ((TextView) view.findViewById(R.id.tv_onDutyApplyBy)).getText().toString());
		// On a read-only view the submit button is hidden and the state line is shown.
		assertFalse(view.findViewById(R.id.btn_shiftDetails_submit).isShown());
		assertTrue(view.findViewById(R.id.linear_state).isShown());

		clickItem(rows, 0); // 审核: refuse
		OnDutyShiftsDetailsAcitvity audit = next(shifts, OnDutyShiftsDetailsAcitvity.class);
		// An audit shows no state line yet; rb_02 chooses refusal.
		assertFalse(audit.findViewById(R.id.linear_state).isShown());
		audit.findViewById(R.id.rb_02).performClick();
		audit.findViewById(R.id.btn_shiftDetails_submit).performClick();
		waitForToast("提交成功");
		assertTrue(audit.isFinishing());
		// After the reload the row reads 已拒绝 and its flag changes to 查看.
		host.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(rows, 0).equals("李娜|张伟|2025-03-04 星期二|已拒绝|查看");
			}
		});
	}

	@Test
	public void dutyShiftChangesAnsweredWithAnEmptyArraySayNoData() throws Exception {
		signIn("zhangwei");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), OnDutyShiftsActivity.class).putExtra("weekID", "201");
		OnDutyShiftsActivity shifts = Robolectric.buildActivity(OnDutyShiftsActivity.class, start).setup().get();
		ListView rows = (ListView) shifts.findViewById(R.id.lv_onduty_shifts);
		waitFor(count(rows, 2));
		// From here every request gets "[]", which must count as no data, just as an empty answer
		// does.
		answerEverything("[]"); // a server may answer an empty array for no data
		clickItem(rows, 0); // the change's record
		waitForToast("无数据");
		assertNull(shadowOf(shifts).getNextStartedActivity());
		ShadowToast.reset();
		// A second list screen loads with the "[]" server and reports 无数据.
		Robolectric.buildActivity(OnDutyShiftsActivity.class, start).setup(); // the list
		waitForToast("无数据");
		ShadowToast.reset();
		shifts.findViewById(R.id.tv_right_onduty).performClick();
		next(shifts, OnDutyApplyShiftsActivity.class); // the teachers to exchange with
		waitForToast("无数据");
	}

	@Test
	public void dutyShiftChangesWithoutDataOrNetwork() throws Exception {
		signIn("zhangwei");
		// Week 999 is unknown to the server, so the list answers 无数据.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), OnDutyShiftsActivity.class).putExtra("weekID", "999");
		Robolectric.buildActivity(OnDutyShiftsActivity.class, start).setup();
		waitForToast("无数据");
		Comment.USERID = "1002"; // as LoginActivity sets it for lina, not on the rota of week 200
		start.putExtra("weekID", "200");
		OnDutyShiftsActivity shifts = Robolectric.buildActivity(OnDutyShiftsActivity.class, start).setup().get();
		waitFor(dialogGone());
		// An empty list shows no toast here: the wait is for the dialog alone, then the count is
		// 0.
		assertEquals(0, ((ListView) shifts.findViewById(R.id.lv_onduty_shifts)).getAdapter().getCount());
		// The server marks lina as unable to apply in this week, so the apply button is hidden.
		assertEquals(View.GONE, shifts.findViewById(R.id.tv_right_onduty).getVisibility()); // applicationFlag "F"
		ShadowToast.reset();
		networkDown();
		start.putExtra("weekID", "201");
		Robolectric.buildActivity(OnDutyShiftsActivity.class, start).setup();
		waitForToast("网络连接异常");
	}

	// ---- helpers ----

	static void scrollToEnd(AbsListView.OnScrollListener screen, ListView rows) {
		// The listener is called directly with the last row in view (for 20 rows: first 0, visible
		// 20, total 20), then with the idle state, as a fling to the end would do.
		int n = rows.getAdapter().getCount();
		screen.onScroll(rows, 0, n, n);
		screen.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Exact match, so a page added twice (22 instead of 21) never satisfies it.
	 */
	static Callable<Boolean> count(final ListView rows, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == n;
			}
		};
	}

	/**
	 * True before any dialog was shown, and once the latest one is dismissed.
	 */
	static Callable<Boolean> dialogGone() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
			}
		};
	}

	/** A shift-change row: applicant|other teacher|duty|state|flag. */
	static String row(ListView rows, int position) {
		// The five texts joined with "|", so one assertEquals checks a whole row.
		return rowText(rows, position, R.id.tv_applyTeacher) + "|" + rowText(rows, position, R.id.tv_applyByTeacher) + "|"
				+ rowText(rows, position, R.id.tv_onDutyApply) + "|" + rowText(rows, position, R.id.tv_applyState) + "|"
				+ rowText(rows, position, R.id.tv_auditFlag);
	}
}
