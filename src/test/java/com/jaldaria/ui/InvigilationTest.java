/*
 * Drives the invigilation screens through the stub server: the paged exam list, then its
 * disciplines and room teachers; the shift-change list with the two-step and one-step apply flows,
 * view and audit; and the signed-in teacher's own invigilations. Each flow is also run with no
 * data, with a "[]" answer, with the server stopped or with the network down. Paging and reloads
 * are checked as in DutyTest: the main queue is counted, and the test waits for posts without
 * running the main thread, so the adapter stays unchanged until the looper runs. The shared
 * helpers come from DutyTest by static import.
 */
package com.jaldaria.ui;

import static com.jaldaria.ui.DutyTest.count;
import static com.jaldaria.ui.DutyTest.dialogGone;
import static com.jaldaria.ui.DutyTest.row;
import static com.jaldaria.ui.DutyTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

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

/** Jobs 8 (invigilation), 9 (its shift changes, unjoined: InvigilationShiftActivity with extra ExamID), 10 (my invigilations, unjoined). */
public class InvigilationTest extends AppTesting {

	@Test
	public void invigilationPagesThenDisciplinesThenTeachers() throws Exception {
		// Page 1 holds 20 of lina's 21 exams, and scrolling to the end fetches the 21st.
		MainMenuActivity menu = signIn("lina").get(); // 21 exams
		menu.findViewById(R.id.imageViewJianKao).performClick();
		InvigilationListActivity exams = next(menu, InvigilationListActivity.class);
		ListView rows = (ListView) exams.findViewById(R.id.listView1);
		assertEquals(20, rows.getAdapter().getCount());
		assertEquals("●　2024-2025学年 , 第2学期 , 高三期中考试", rowText(rows, 0, R.id.textView1));
		int queued = queued();
		scrollToEnd(exams, rows);
		waitForQueued(queued + 2); // the dialog, then the page that the worker hands to the main thread
		assertEquals(20, rows.getAdapter().getCount()); // the rows change on the main thread alone
		waitFor(count(rows, 21));
		// A second scroll requests page 2 again, and the count must stay at 21.
		scrollToEnd(exams, rows); // page 2 again: nothing added twice
		waitFor(dialogGone());
		assertEquals(21, rows.getAdapter().getCount());

		clickItem(rows, 0);
		InvigilationDisciplineListActivity disciplines = next(exams, InvigilationDisciplineListActivity.class);
		assertEquals("2024-2025学年 , 第2学期 , 高三期中考试", title(disciplines));
		ListView subjects = (ListView) disciplines.findViewById(R.id.listView1);
		assertEquals(2, subjects.getAdapter().getCount());
		clickItem(subjects, 0);
		InvigilationTeacherListActivity teachers = next(disciplines, InvigilationTeacherListActivity.class);
		// The teachers' title joins the subject's date, time span and name.
		assertEquals("2025-04-20 08:30-11:00    语文", title(teachers));
		ListView rooms = (ListView) teachers.findViewById(R.id.listView1);
		assertEquals(3, rooms.getAdapter().getCount());
		assertEquals("第2考场 王强", rowText(rooms, 2, R.id.textView1) + " " + rowText(rooms, 2, R.id.textView2));
	}

	@Test
	public void invigilationWithoutDataServerOrNetwork() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		Comment.USERID = "9999"; // a user the server does not know: no exams
		menu.findViewById(R.id.imageViewJianKao).performClick();
		waitForToast("无数据");
		assertNull(shadowOf(menu).getNextStartedActivity());
		Comment.USERID = "1001";
		menu.findViewById(R.id.imageViewJianKao).performClick();
		InvigilationListActivity exams = next(menu, InvigilationListActivity.class);
		// The disciplines screen is opened while the server is up, so it exists for the network
		// check below.
		clickItem((ListView) exams.findViewById(R.id.listView1), 0);
		InvigilationDisciplineListActivity disciplines = next(exams, InvigilationDisciplineListActivity.class);
		// Toasts are cleared so the earlier 无数据 cannot satisfy the next wait.
		ShadowToast.reset();
		server.stop();
		// With the server stopped, a second exam's disciplines come back empty and no screen
		// opens.
		clickItem((ListView) exams.findViewById(R.id.listView1), 1);
		waitForToast("无数据"); // no server: postHttp answers ""
		networkDown();
		clickItem((ListView) disciplines.findViewById(R.id.listView1), 0);
		waitForToast("网络连接异常");
		assertNull(shadowOf(disciplines).getNextStartedActivity());
	}

	@Test
	public void invigilationShiftChangesApplyInTwoStepsViewAndAudit() throws Exception {
		signIn("zhangwei");
		ActivityController<InvigilationShiftActivity> host = shifts("301");
		InvigilationShiftActivity shifts = host.get();
		final ListView rows = (ListView) shifts.findViewById(R.id.lv_invigilation_shifts);
		waitFor(count(rows, 1));
		// One request, from lina to zhangwei, so the row's flag is 审核.
		assertEquals("李娜|张伟|2025-04-20 14:30-16:30 数学 第1考场|待审核|审核", row(rows, 0));
		View apply = shifts.findViewById(R.id.tv_right_invigila);
		assertEquals(View.VISIBLE, apply.getVisibility());

		apply.performClick();
		InvigilationApplyShiftActivity first = next(shifts, InvigilationApplyShiftActivity.class);
		waitFor(dialogGone());
		// The form checks the slot first, then the teacher, and a toast names what is missing.
		first.findViewById(R.id.btn_invigi_submit).performClick();
		waitForToast("请选择对调监考!");
		pick(first, R.id.btn_invigi_item, 0, "2025-04-20 08:30-11:00 语文 第1考场");
		first.findViewById(R.id.btn_invigi_submit).performClick();
		waitForToast("请选择对调人!");
		// 李娜 has a slot in this exam, so submitting opens a second step to choose her slot.
		pick(first, R.id.btn_invigi_teachers, 0, "李娜");
		first.findViewById(R.id.btn_invigi_submit).performClick();
		InvigilationApplyShiftSecondActivity second = next(first, InvigilationApplyShiftSecondActivity.class);
		second.findViewById(R.id.btn_invigiSecond_submit).performClick();
		waitForToast("请选择对调人监考!");
		// On the second step, cell 1 is 李娜's 数学 slot that zhangwei takes in exchange.
		pick(second, R.id.btn_invigiSecond_item, 1, "2025-04-20 14:30-16:30 数学 第1考场");
		second.findViewById(R.id.btn_invigiSecond_submit).performClick();
		waitForToast("提交成功!");
		assertTrue(second.isFinishing());
		// A successful second step closes both steps.
		assertTrue(first.isFinishing());
		// Scrolling to the end reloads the whole list: the old row stays until the main thread
		// applies the new list of 2.
		int queued = queued();
		scrollToEnd(shifts, rows); // at the end the list loads again
		waitForQueued(queued + 2);
		assertEquals(1, rows.getAdapter().getCount()); // the new list replaces the old on the main thread alone
		waitFor(count(rows, 2));

		host.pause().resume();
		waitFor(count(rows, 2));
		// zhangwei's new request sits at position 1 and shows the slot he offered.
		assertEquals("张伟|李娜|2025-04-20 08:30-11:00 语文 第1考场|待审核|查看", row(rows, 1));
		clickItem(rows, 1); // 查看: read-only
		InvigilationDetailActivity view = next(shifts, InvigilationDetailActivity.class);
		// The detail shows the other teacher's slot, chosen at the second step.
		assertEquals("2025-04-20 14:30-16:30 数学 第1考场", text(view, R.id.tv_inShiftDetails_applyTeacherShifts));
		assertTrue(view.findViewById(R.id.linear_inShiftDetails_state).isShown());
		assertFalse(view.findViewById(R.id.btn_inShiftDetails_submit).isShown());

		// Submitting without touching the choice sends the default, agreement.
		clickItem(rows, 0); // 审核: agree (the default choice)
		InvigilationDetailActivity audit = next(shifts, InvigilationDetailActivity.class);
		assertFalse(audit.findViewById(R.id.linear_inShiftDetails_state).isShown());
		// The detail names a different slot than the row: 数学 第2考场, not the row's 第1考场.
		assertEquals("2025-04-20 14:30-16:30 数学 第2考场", text(audit, R.id.tv_inShiftDetails_applyTeacherShifts));
		audit.findViewById(R.id.btn_inShiftDetails_submit).performClick();
		waitForToast("提交成功");
		assertTrue(audit.isFinishing());
		host.pause().resume();
		// After the reload the row reads 已同意, and since it is audited its flag becomes 查看.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(rows, 0).equals("李娜|张伟|2025-04-20 14:30-16:30 数学 第1考场|已同意|查看");
			}
		});
	}

	@Test
	public void invigilationShiftChangesAnsweredWithAnEmptyArraySayNoData() throws Exception {
		signIn("zhangwei");
		InvigilationShiftActivity shifts = shifts("301").get();
		ListView rows = (ListView) shifts.findViewById(R.id.lv_invigilation_shifts);
		waitFor(count(rows, 1));
		// Every request from here on is answered with "[]".
		answerEverything("[]"); // a server may answer an empty array for no data
		clickItem(rows, 0); // the change's record
		waitForToast("无数据");
		assertNull(shadowOf(shifts).getNextStartedActivity());
		ShadowToast.reset();
		// A new list screen is built for exam 301 against the "[]" server.
		shifts("301"); // the list
		waitForToast("无数据");
		ShadowToast.reset();
		shifts.findViewById(R.id.tv_right_invigila).performClick();
		// Opening the apply form also loads with "[]" and reports 无数据.
		next(shifts, InvigilationApplyShiftActivity.class); // the slots and teachers to exchange with
		waitForToast("无数据");
	}

	@Test
	public void invigilationShiftChangeFiledAtOnceNoApplyFlagNoDataNoNetwork() throws Exception {
		signIn("wangqiang");
		// wangqiang applies in exam 302, where the requested teacher has no slot.
		InvigilationShiftActivity shifts = shifts("302").get();
		shifts.findViewById(R.id.tv_right_invigila).performClick();
		InvigilationApplyShiftActivity apply = next(shifts, InvigilationApplyShiftActivity.class);
		waitFor(dialogGone());
		pick(apply, R.id.btn_invigi_item, 0, "2025-03-28 08:30-10:30 英语 第1考场");
		pick(apply, R.id.btn_invigi_teachers, 1, "李娜");
		// No second step: the request is filed at this submit, and no next screen starts.
		apply.findViewById(R.id.btn_invigi_submit).performClick(); // 李娜 has no slot in exam 302: filed at once
		waitForToast("提交成功");
		assertTrue(apply.isFinishing());
		assertNull(shadowOf(apply).getNextStartedActivity());
		// Switching to lina's id shows the same request from her side.
		Comment.USERID = "1002"; // as LoginActivity sets it for lina, asked but without a slot in exam 302
		InvigilationShiftActivity asked = shifts("302").get();
		ListView rows = (ListView) asked.findViewById(R.id.lv_invigilation_shifts);
		waitFor(count(rows, 1));
		assertEquals("王强|李娜|2025-03-28 08:30-10:30 英语 第1考场|待审核|审核", row(rows, 0));
		// lina may not apply in this exam, so the apply button is hidden.
		assertEquals(View.GONE, asked.findViewById(R.id.tv_right_invigila).getVisibility()); // applicationFlag "F"

		// Exam 999 is unknown, and its list reports 无数据.
		shifts("999");
		waitForToast("无数据");
		networkDown();
		shifts("301");
		waitForToast("网络连接异常");
	}

	@Test
	public void myInvigilationsWithoutDataOrNetwork() throws Exception {
		signIn("zhangwei");
		// Started without extras; the list is for the signed-in teacher.
		Activity mine = Robolectric.buildActivity(MyInvigilationListActivity.class).setup().get();
		ListView rows = (ListView) mine.findViewById(R.id.myInvigilateList);
		waitFor(count(rows, 2));
		assertEquals("2025-04-20 08:30-11:00 语文 第1考场", rowText(rows, 0, R.id.textView1));
		assertEquals("2025-04-20 14:30-16:30 数学 第2考场", rowText(rows, 1, R.id.textView1));
		// An unknown id gives an empty list and the 无数据 toast.
		Comment.USERID = "9999";
		MyInvigilationListActivity none = Robolectric.buildActivity(MyInvigilationListActivity.class).setup().get();
		waitForToast("无数据");
		Comment.USERID = "1001";
		rows = (ListView) none.findViewById(R.id.myInvigilateList);
		int queued = queued();
		// Called directly on the empty screen: the rows stay at 0 until the main thread applies
		// the 2 that the worker posted.
		none.getMyInvigilationList(); // loads again, now with rows
		waitForQueued(queued + 2);
		assertEquals(0, rows.getAdapter().getCount()); // the list is replaced on the main thread alone
		waitFor(count(rows, 2));
		// With no network the new screen warns instead of loading.
		networkDown();
		Robolectric.buildActivity(MyInvigilationListActivity.class).setup();
		waitForToast("网络连接异常");
	}

	// ---- helpers ----

	private static ActivityController<InvigilationShiftActivity> shifts(String examId) {
		// Builds and sets up the shift-change list for an exam id passed as the ExamID extra.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), InvigilationShiftActivity.class).putExtra("ExamID", examId);
		return Robolectric.buildActivity(InvigilationShiftActivity.class, start).setup();
	}

	/** Opens the picker of this button and taps the cell at position, which the button then shows. */
	private static void pick(Activity screen, int button, int position, String shown) {
		// The button opens a dialog whose grid holds the choices; tapping a cell closes the
		// dialog.
		screen.findViewById(button).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		clickItem(grid, position);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A fresh cell from the adapter shows whether the adapter itself marks the choice, not
		// just the tapped view.
		View cell = grid.getAdapter().getView(position, null, grid);
		assertEquals(Color.parseColor("#3399FF"), ((ColorDrawable) cell.getBackground()).getColor()); // drawn as chosen
		// The button's text becomes the chosen cell's text.
		assertEquals(shown, text(screen, button));
	}

	/**
	 * Reads the screen's title view.
	 */
	private static String title(Activity screen) {
		return text(screen, R.id.title);
	}
}
