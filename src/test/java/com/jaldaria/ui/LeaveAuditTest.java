/*
 * Drives a leave from audit to refusal under Robolectric, with each step checking what the
 * previous one saved on the server. A signed-in auditor opens the audit list from the leave home's
 * audit tile, agrees to a pending leave, and the opinion is checked from both the auditor's and
 * the applicant's screens. A second auditor then refuses the same leave. open builds any screen
 * with a "leaveId" extra, and audit fills and submits the opinion form. The static Comment.USERID
 * is switched between "1001" (the applicant) and "1003" (the next auditor), so the steps must run
 * in this order.
 */
package com.jaldaria.ui;

import static com.jaldaria.ui.LeaveTest.loadMore;
import static com.jaldaria.ui.LeaveTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jaldaria.AppTesting;
import com.jaldaria.R;
import com.jaldaria.common.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 17: the leave audit, from the leave home's audit tile to the applicant's view of it. */
public class LeaveAuditTest extends AppTesting {

	/**
	 * setup() takes the screen through create, start, resume and visible, so its load request is
	 * already under way on return; a null leaveId is allowed, as for the applicant's own list.
	 */
	static <T extends Activity> T open(Class<T> screen, String leaveId) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("leaveId", leaveId)).setup().get();
	}

	/** Audits the leave as the user who is signed in: agrees, or refuses, with this opinion. */
	static AuditOpinionDetailsActivity audit(AuditDetailsActivity audit, boolean agree, String opinion) throws Exception {
		((RadioButton) audit.findViewById(agree ? R.id.ifshowOnpayID : R.id.ifshowOffpayID)).setChecked(true);
		((EditText) audit.findViewById(R.id.reasonID)).setText(opinion);
		// The radio choice and the opinion are set first because the form checks them on submit;
		// an empty opinion gets a toast instead, as the main test shows.
		audit.findViewById(R.id.submitButtonID).performClick();
		// Submitting is asynchronous, and the form finishes only after the answer arrives, so
		// waiting on isFinishing orders the toast check after the reply.
		waitFor(() -> audit.isFinishing());
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		// The finished form hands over to the opinion details of the same leave, which callers use
		// to check who audits next.
		return next(audit, AuditOpinionDetailsActivity.class);
	}

	@Test
	public void anAuditorAgreesAndTheNextOneRefuses() throws Exception {
		MainMenuActivity menu = signIn("lina").get();
		menu.findViewById(R.id.imageView21).performClick();
		LeaveActivity leave = next(menu, LeaveActivity.class);
		// The audit tile is clickable only once the server's flags have set its background, so a
		// click before this wait would do nothing.
		waitFor(() -> leave.findViewById(R.id.imageAuditFlagID).getBackground() != null);
		leave.findViewById(R.id.examineLayoutID).performClick();
		AuditListActivity list = next(leave, AuditListActivity.class);
		ListView rows = list.findViewById(R.id.listViewID);
		// The first page holds 10 audits; loading one more page gives 12, and the XListView header
		// and footer add 2 adapter rows, hence 14.
		waitForRows(rows, 10);
		loadMore(rows);
		assertEquals(12 + 2, rows.getAdapter().getCount());
		// Position 0 is the header, so row 1 is the first audit; in this list the beginDateStrID
		// field shows the applicant's name and endDateStrID the office.
		assertEquals("王强", rowText(rows, 1, R.id.beginDateStrID));
		assertEquals("校长办公室", rowText(rows, 1, R.id.endDateStrID));
		assertEquals("同意", rowText(rows, 2, R.id.audiFlagStrID));
		assertEquals("事假", rowText(rows, 3, R.id.typeStrID));
		assertEquals("待审核", rowText(rows, 3, R.id.audiFlagStrID));

		// Row 3 is the pending leave ("待审核") that the signed-in auditor is due to audit.
		clickItem(rows, 3);
		AuditOpinionDetailsActivity application = next(list, AuditOpinionDetailsActivity.class);
		// A visible audit button shows that the details have loaded for an auditor whose turn it
		// is; after the audit the same button is gone.
		waitFor(() -> application.findViewById(R.id.auditButtonID).getVisibility() == View.VISIBLE);
		assertEquals("张伟", text(application, R.id.teacherNameID));
		assertEquals("孩子家长会", text(application, R.id.reasonID));
		assertEquals("3小时", text(application, R.id.leaveTime));
		assertEquals("李娜", text(application, R.id.nextAuditName));
		application.findViewById(R.id.auditButtonID).performClick();
		AuditDetailsActivity audit = next(application, AuditDetailsActivity.class);
		// Opening the audit form finishes the details screen, so the helper returns a fresh
		// details screen rather than this stale one.
		assertTrue(application.isFinishing());
		waitFor(() -> text(audit, R.id.auditUserNameID).equals("李娜"));
		// The audit date is "yyyy-MM-dd", e.g. "2025-04-09", which is 10 characters.
		assertEquals(10, text(audit, R.id.auditDateID).length());
		// Submitting without an opinion leaves the form open with a toast, so the same form can
		// still be audited below.
		audit.findViewById(R.id.submitButtonID).performClick();
		waitForToast("意见不能为空");
		AuditOpinionDetailsActivity audited = audit(audit, true, "同意，请安排好代课");
		// After the agreement the next auditor moves down the chain, and this auditor no longer
		// gets an audit button.
		waitFor(() -> text(audited, R.id.nextAuditName).equals("王强"));
		assertEquals(View.GONE, audited.findViewById(R.id.auditButtonID).getVisibility());
		audited.findViewById(R.id.opinionButtonID).performClick();
		ListView opinions = next(audited, AuditOpinionListActivity.class).findViewById(R.id.listViewID);
		waitForRows(opinions, 1);
		assertEquals("李娜", rowText(opinions, 1, R.id.auditUserNameID));

		// Switching to the applicant: leave "1201" is the one just audited, as its next auditor
		// and opinion text show.
		Comment.USERID = "1001";
		LeaveApplyDetailsActivity mine = open(LeaveApplyDetailsActivity.class, "1201");
		waitFor(() -> text(mine, R.id.nextAuditName).equals("王强"));
		// Once an audit has been given, the applicant can no longer revoke the leave.
		assertEquals(View.GONE, mine.findViewById(R.id.revokeID).getVisibility());
		mine.findViewById(R.id.opinionButtonID).performClick();
		opinions = next(mine, AuditOpinionListActivity.class).findViewById(R.id.listViewID);
		waitForRows(opinions, 1);
		assertEquals("同意，请安排好代课", rowText(opinions, 1, R.id.auditOpinionID));

		// User "1003" is the next auditor, so the audit form can be opened straight from the leave
		// id and submitted as a refusal.
		Comment.USERID = "1003";
		AuditOpinionDetailsActivity refused = audit(open(AuditDetailsActivity.class, "1201"), false, "当天需监考");
		waitFor(() -> text(refused, R.id.teacherNameID).equals("张伟"));
		// A refused leave names no next auditor.
		assertEquals("", text(refused, R.id.nextAuditName));
		Comment.USERID = "1001";
		ListView applications = open(LeaveApplyListActivity.class, null).findViewById(R.id.listViewID);
		// A count above 3 (header, footer and at least two rows) makes sure row 2 exists before
		// rowText reads it.
		waitFor(() -> applications.getAdapter().getCount() > 3 && rowText(applications, 2, R.id.audiFlagStrID).equals("未通过"));
		opinions = open(AuditOpinionListActivity.class, "1201").findViewById(R.id.listViewID);
		waitForRows(opinions, 2);
		// The second opinion is the refusal, listed after the earlier agreement.
		assertEquals("不同意", rowText(opinions, 2, R.id.audiFlagID));
	}
}
