/*
 * Tests the leave home, the apply form, the applicant's list of leaves and their details against
 * the test server, and holds helpers that the audit test imports. waitForRows and loadMore handle
 * XListView paging, and pick fills form fields through their dialogs. Each test sets the user by
 * signing in or through Comment.USERID, builds a screen with Robolectric, then clicks and waits on
 * its asynchronous loads. Pictures are attached through a dialog whose negative button opens a
 * gallery chooser and whose positive button opens the camera; the tests answer with receiveResult,
 * backed by a stubbed content resolver cursor or media provider. The last test stops the server
 * and expects the offline toast from every screen.
 */
package com.jaldaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaria.AppTesting;
import com.jaldaria.R;
import com.jaldaria.common.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Jobs 13-16: leave home, applying for leave, my applications, their details. */
public class LeaveTest extends AppTesting {

	/** Waits until the list (XListView: header and footer included) shows this many rows. */
	static void waitForRows(ListView list, int rows) throws Exception {
		// The count must match exactly, so a list holding more rows than asked never passes, e.g.
		// waitForRows(list, 10) waits for exactly 12.
		waitFor(() -> list.getAdapter().getCount() == rows + 2);
	}

	/** Taps XListView's footer and waits until the page has come ("查看更多" again). */
	static void loadMore(ListView list) throws Exception {
		// The last adapter position is the footer, so getView hands back the footer view that the
		// list itself shows.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		TextView hint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		// The hint changes at once on the click, which proves the tap started a load; waiting for
		// "查看更多" then marks that the page has arrived.
		assertEquals("正在加载...", hint.getText().toString());
		waitFor(() -> hint.getText().toString().equals("查看更多"));
	}

	static int background(Activity a, int id) {
		// Gives the drawable resource id the background was created from, so tiles can be compared
		// with R.drawable ids instead of pixels.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The word under the tile's square. */
	static TextView word(Activity leave, int tile) {
		// The tile's second child (index 1) is its label.
		return (TextView) ((ViewGroup) leave.findViewById(tile)).getChildAt(1);
	}

	@Test
	public void leaveHomeEnablesItsTilesByTheServersFlags() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		menu.findViewById(R.id.imageView21).performClick();
		LeaveActivity leave = next(menu, LeaveActivity.class);
		// The apply tile switches to qingjia_p_bg when the server's flags arrive; this user may
		// apply but not audit.
		waitFor(() -> background(leave, R.id.imageleaveFlagID) == R.drawable.qingjia_p_bg);
		assertEquals(R.drawable.shenhe_n_bg, background(leave, R.id.imageAuditFlagID));
		assertTrue(leave.findViewById(R.id.applyLayoutID).isClickable());
		assertFalse(leave.findViewById(R.id.examineLayoutID).isClickable());
		assertEquals("请假审核", word(leave, R.id.examineLayoutID).getText().toString());
		// A tap on the label, not on the layout, must still open the list.
		tap(word(leave, R.id.applyLayoutID));
		next(leave, LeaveApplyListActivity.class);

		// User "1002" may audit, so a fresh leave home enables the audit tile.
		Comment.USERID = "1002";
		LeaveActivity auditor = Robolectric.buildActivity(LeaveActivity.class).setup().get();
		waitFor(() -> background(auditor, R.id.imageAuditFlagID) == R.drawable.shenhe_p_bg);
		assertTrue(auditor.findViewById(R.id.examineLayoutID).isClickable());
	}

	@Test
	public void applyForLeaveWithAGalleryPictureAndSeeItInTheList() throws Exception {
		signIn("zhangwei");
		// The controller is kept so that the lifecycle can be cycled below.
		ActivityController<LeaveApplyListActivity> screen = Robolectric.buildActivity(LeaveApplyListActivity.class).setup();
		LeaveApplyListActivity list = screen.get();
		ListView rows = list.findViewById(R.id.listViewID);
		waitForRows(rows, 10);
		screen.pause().stop().restart().resume(); // back from another screen: still one listener for new leaves
		// Action "2" is the broadcast this list listens on for new leaves; after the cycle above
		// it must still have exactly one receiver.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("2")).size());
		list.findViewById(R.id.leaveAddID).performClick();
		LeaveApplyActivity apply = next(list, LeaveApplyActivity.class);
		waitFor(() -> text(apply, R.id.teacherNameID).equals("张伟"));
		assertEquals("高三语文组", text(apply, R.id.groupNameID));
		// The apply date is "yyyy-MM-dd", 10 characters.
		assertEquals(10, text(apply, R.id.applyDateID).length());
		pick(apply, R.id.typeID, "病假");
		pick(apply, R.id.startDataID, "2025-04-09");
		pick(apply, R.id.startTimeID, "08:05");
		pick(apply, R.id.endDateID, "2025-04-10");
		pick(apply, R.id.endTimeID, "17:30");

		// A real 40 by 30 PNG file lets the form decode the picture from the path that the stubbed
		// cursor returns.
		File picture = File.createTempFile("leave", ".png", Environment.getExternalStorageDirectory());
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		Uri chosen = Uri.parse("content://gallery/images/7");
		// Only the Uri "images/7" gets this cursor: any column is index 0, the first row always
		// exists, and every string is the picture's path.
		shadowOf(apply.getContentResolver()).setCursor(chosen, new BaseCursor() {
			public int getColumnIndex(String column) {
				return 0;
			}
			public boolean moveToFirst() {
				return true;
			}
			public String getString(int column) {
				return picture.getPath();
			}
			public void close() {
			}
		});
		// The attachment button opens a choice dialog; its negative button leads to the gallery.
		apply.findViewById(R.id.fujianID).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the posted click work, so the chooser has been started
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent gallery = shadowOf(apply).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		// "images/8" has no cursor, so nothing is attached and the hint stays.
		shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/8")));
		assertEquals(View.VISIBLE, apply.findViewById(R.id.fujianTextID).getVisibility()); // the source has no such picture
		// The stubbed Uri resolves to the file, so the picture is attached and its hint hides.
		shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
		assertEquals(View.GONE, apply.findViewById(R.id.fujianTextID).getVisibility());

		apply.findViewById(R.id.submitID).performClick();
		waitForToast("申请成功");
		assertTrue(apply.isFinishing());
		// The list, still open underneath, shows the new leave as its first row without being
		// rebuilt.
		waitFor(() -> rowText(rows, 1, R.id.beginDateStrID).equals("2025-04-09 08:05"));
		assertEquals("待审核", rowText(rows, 1, R.id.audiFlagStrID));
		clickItem(rows, 1);
		LeaveApplyDetailsActivity details = next(list, LeaveApplyDetailsActivity.class);
		waitFor(() -> ((ImageView) details.findViewById(R.id.fujianID)).getDrawable() != null);
		// From 2025-04-09 08:05 to 2025-04-10 17:30 is 24 hours plus 9 h 25 min, shown as 1 day, 9
		// hours, 25 minutes.
		assertEquals("1天9小时25分钟", text(details, R.id.leaveTime));
	}

	@Test
	public void theCameraTakesThePictureIntoTheDevicesStorage() throws Exception {
		Comment.USERID = "1001";
		LeaveApplyActivity apply = Robolectric.buildActivity(LeaveApplyActivity.class).setup().get();
		// the phone's media provider, which scans the file that a camera intent names: here it answers its file Uri
		ContentProvider media = new ContentProvider() {
			// Answers any call by wrapping the path argument as a file Uri under EXTRA_STREAM; the
			// other members return empty values because nothing here uses them.
			public Bundle call(String method, String path, Bundle extras) {
				Bundle scanned = new Bundle();
				scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return scanned;
			}
			public boolean onCreate() {
				return true;
			}
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				return null;
			}
			public String getType(Uri uri) {
				return null;
			}
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		// The provider is attached under the media store authority and registered with the shadow
		// resolver, so resolver calls for that authority reach it.
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(apply, info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		apply.findViewById(R.id.fujianID).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(apply).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names its output file through EXTRA_OUTPUT; the form must choose a
		// path under external storage.
		File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(picture.getPath().startsWith(Environment.getExternalStorageDirectory().getPath() + "/"));
		// the camera app saves the picture where the form asked
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		// A camera result carries no data Intent here, so the form has to use the file it named
		// itself.
		shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.GONE, apply.findViewById(R.id.fujianTextID).getVisibility());
	}

	@Test
	public void applyChecksItsFieldsAndSendsWithoutAPicture() throws Exception {
		Comment.USERID = "1001";
		LeaveApplyActivity apply = Robolectric.buildActivity(LeaveApplyActivity.class).setup().get();
		waitFor(() -> text(apply, R.id.teacherNameID).equals("张伟"));
		// The sixth field repeats the start date so that the last step can correct it; the hints
		// check covers only the first five.
		int[] fields = { R.id.typeID, R.id.startDataID, R.id.endDateID, R.id.startTimeID, R.id.endTimeID, R.id.startDataID };
		String[] hints = { "点击选择类别", "开始日期", "结束日期", "开始时间", "结束时间" };
		for (int i = 0; i < hints.length; i++) {
			assertEquals(hints[i], ((TextView) apply.findViewById(fields[i])).getHint().toString());
		}
		String[] values = { "事假", "2025-04-10", "2025-04-09", "08:00", "08:00", "2025-04-09" };
		String[] messages = { "请假类别不能为空", "起始日期不能为空", "结束日期不能为空", "起始日期格式输入不正确",
				"结束日期格式输入不正确", "申请失败", "申请成功" };
		// Each pass fills one more field before submitting: none gives the type error, then type,
		// start date and end date in turn give the next errors. With both times set the start is a
		// day after the end and the result is "申请失败". Moving the start date to "2025-04-09" makes
		// start equal end, which "申请成功" accepts.
		for (int i = 0; i < messages.length; i++) {
			if (i > 0) {
				pick(apply, fields[i - 1], values[i - 1]);
			}
			apply.findViewById(R.id.submitID).performClick();
			waitForToast(messages[i]);
		}
		// Leave "10001" shows the values just sent: the end unchanged and no picture.
		LeaveApplyDetailsActivity details = Robolectric.buildActivity(LeaveApplyDetailsActivity.class,
				new Intent().putExtra("leaveId", "10001")).setup().get();
		waitFor(() -> text(details, R.id.typeID).equals("事假"));
		assertEquals("2025-04-09 08:00", text(details, R.id.endDateID));
		assertEquals(null, ((ImageView) details.findViewById(R.id.fujianID)).getDrawable());
	}

	/** Sets the type (by name), a date ("yyyy-MM-dd") or a time ("HH:mm") through its dialog. */
	static void pick(Activity apply, int id, String value) {
		// Each field opens its own dialog on click, and it becomes the latest dialog.
		apply.findViewById(id).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Splitting on '-' or ':' gives 3 parts for a date ("2025-04-09") and 2 for a time
		// ("08:05"); a type name stays one part.
		String[] v = value.split("[-:]");
		if (id == R.id.typeID) {
			ListView types = dialog.findViewById(R.id.listCity);
			assertEquals(4, types.getAdapter().getCount());
			// the names read clearly on the list's own background (contrast of at least 4.5 : 1)
			View row = types.getAdapter().getView(0, null, types);
			int name = ((TextView) row.findViewById(android.R.id.text1)).getCurrentTextColor();
			int back = ((ColorDrawable) ((View) types.getParent()).getBackground()).getColor();
			// The contrast ratio (lighter + 0.05) / (darker + 0.05) from the WCAG standard, here
			// with the background taken as the lighter color.
			assertTrue((Color.luminance(back) + 0.05) / (Color.luminance(name) + 0.05) >= 4.5);
			// The dialog lists the four types in this fixed order, so the value's index is its
			// row.
			clickItem(types, Arrays.asList("事假", "病假", "公假", "婚假").indexOf(value));
		} else {
			// DatePicker months count from 0, so April ("04") is passed as 3.
			if (v.length == 3) {
				((DatePickerDialog) dialog).updateDate(Integer.parseInt(v[0]), Integer.parseInt(v[1]) - 1, Integer.parseInt(v[2]));
			} else {
				((TimePickerDialog) dialog).updateTime(Integer.parseInt(v[0]), Integer.parseInt(v[1]));
			}
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the dialog's callback, which writes the value into the form field.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The field must show the value exactly as given, e.g. the zero-padded "08:05".
		assertEquals(value, text(apply, id));
	}

	@Test
	public void myApplicationsComeInPagesRefreshAndOpenTheirDetails() throws Exception {
		signIn("zhangwei");
		LeaveApplyListActivity list = Robolectric.buildActivity(LeaveApplyListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listViewID);
		// The applicant has 11 leaves: the first page shows 10, the second adds 1, and a third
		// load adds none, so the count stays 11 + 2.
		waitForRows(rows, 10);
		assertEquals("病假", rowText(rows, 1, R.id.typeStrID));
		assertEquals("已通过", rowText(rows, 1, R.id.audiFlagStrID));
		loadMore(rows);
		assertEquals(11 + 2, rows.getAdapter().getCount());
		loadMore(rows);
		assertEquals(11 + 2, rows.getAdapter().getCount());
		long t = SystemClock.uptimeMillis();
		// A pull down from y=100 to y=400 past the list's top, then a release, asks XListView to
		// refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			rows.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		// A refresh reloads only the first page, so the list drops back to 10 rows.
		waitForRows(rows, 10);

		clickItem(rows, 1);
		LeaveApplyDetailsActivity details = next(list, LeaveApplyDetailsActivity.class);
		waitFor(() -> text(details, R.id.typeID).equals("病假"));
	}

	@Test
	public void detailsShowEveryFieldTheOpinionsAndRevokeAPendingLeave() throws Exception {
		Comment.USERID = "1001";
		LeaveApplyListActivity list = Robolectric.buildActivity(LeaveApplyListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listViewID);
		waitForRows(rows, 10);
		clickItem(rows, 1);
		LeaveApplyDetailsActivity details = next(list, LeaveApplyDetailsActivity.class);
		// Row 1 is a finished leave with a picture, so the drawable appears once the details and
		// the picture have loaded.
		waitFor(() -> ((ImageView) details.findViewById(R.id.fujianID)).getDrawable() != null);
		int[] fields = { R.id.teacherNameID, R.id.groupNameID, R.id.applyDateID, R.id.typeID, R.id.reasonID,
				R.id.startDataID, R.id.endDateID, R.id.leaveTime, R.id.nextAuditName };
		String[] values = { "张伟", "高三语文组", "2025-03-05 20:00", "病假", "感冒发烧，需就医", "2025-03-06 08:00",
				"2025-03-07 17:00", "1天9小时", "" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(values[i], text(details, fields[i]));
		}
		// Revoke is hidden for a leave that is no longer pending.
		assertEquals(View.GONE, details.findViewById(R.id.revokeID).getVisibility());
		details.findViewById(R.id.opinionButtonID).performClick();
		AuditOpinionListActivity opinions = next(details, AuditOpinionListActivity.class);
		ListView opinionRows = opinions.findViewById(R.id.listViewID);
		waitForRows(opinionRows, 2);
		assertEquals("李娜", rowText(opinionRows, 1, R.id.auditUserNameID));
		assertEquals("同意，注意休息", rowText(opinionRows, 1, R.id.auditOpinionID));
		assertEquals("同意", rowText(opinionRows, 2, R.id.audiFlagID));

		assertEquals("待审核", rowText(rows, 2, R.id.audiFlagStrID));
		clickItem(rows, 2);
		// Peeking keeps the intent so that the details' result can be handed back to the list
		// below.
		Intent opened = shadowOf(list).peekNextStartedActivityForResult().intent;
		LeaveApplyDetailsActivity pending = next(list, LeaveApplyDetailsActivity.class);
		waitFor(() -> pending.findViewById(R.id.revokeID).getVisibility() == View.VISIBLE);
		assertEquals("李娜", text(pending, R.id.nextAuditName));
		pending.findViewById(R.id.revokeID).performClick();
		waitForToast("撤销成功");
		assertTrue(pending.isFinishing());
		// The details screen's result code and intent are handed to the list by hand, as its
		// onActivityResult would receive them; the list then shows the leave as revoked.
		shadowOf(list).receiveResult(opened, shadowOf(pending).getResultCode(), shadowOf(pending).getResultIntent());
		waitFor(() -> rowText(rows, 2, R.id.audiFlagStrID).equals("已撤销"));
	}

	@Test
	public void withoutTheServerEveryScreenAsksForTheNetwork() throws Exception {
		Comment.USERID = "1001";
		server.stop();
		Class<?>[] screens = { LeaveActivity.class, LeaveApplyActivity.class, LeaveApplyListActivity.class,
				LeaveApplyDetailsActivity.class, AuditOpinionListActivity.class, AuditListActivity.class,
				AuditOpinionDetailsActivity.class, AuditDetailsActivity.class, WagesListActivity.class,
				WagesDetailsActivity.class, CloudPlatListActivity.class };
		// One Intent carries every extra that any of these screens reads: leaveId, id and part.
		Intent extras = new Intent().putExtra("leaveId", "1201").putExtra("id", "1102").putExtra("part", "1");
		for (Class<?> screen : screens) {
			Robolectric.buildActivity(screen.asSubclass(Activity.class), extras).setup();
		}
		// Each screen shows a toast of its own, so the count equals the number of screens.
		waitFor(() -> ShadowToast.shownToastCount() == screens.length);
		assertEquals("请打开网络连接", ShadowToast.getTextOfLatestToast());
	}
}
