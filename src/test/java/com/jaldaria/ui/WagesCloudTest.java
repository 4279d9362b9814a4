/*
 * Checks the pay slip list and the cloud file browser reached from the main menu. Pay slips arrive
 * ten at a time and load more through LeaveTest's loadMore. Each of a slip's three parts opens the
 * details screen with its own title and line count, and a slip without data shows a placeholder
 * title. The cloud test browses into a folder, opens a file by URL, uploads a picked local file
 * through the upload dialog, and expects a request to enable the network once the server is
 * stopped.
 */
package com.jaldaria.ui;

import static com.jaldaria.ui.LeaveTest.loadMore;
import static com.jaldaria.ui.LeaveTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaria.AppTesting;
import com.jaldaria.R;
import com.jaldaria.http.HttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Jobs 18 and 19: pay slips and cloud files. */
public class WagesCloudTest extends AppTesting {

	/** A view of the list's row at this position. */
	static View row(ListView list, int position, int id) {
		// Passing no recycled view inflates a new row, so any position can be read whether or not
		// it is laid out on screen.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** Opens a part of the slip in this row and returns the details screen once loaded. */
	static WagesDetailsActivity part(Activity wages, ListView rows, int position, int part) throws Exception {
		row(rows, position, part).performClick();
		WagesDetailsActivity details = next(wages, WagesDetailsActivity.class);
		// The details load asynchronously, so the screen is returned only once its title has text.
		waitFor(() -> !text(details, R.id.titleID).isEmpty());
		return details;
	}

	@Test
	public void paySlipsComeInPagesAndShowEachOfTheirParts() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		menu.findViewById(R.id.imageViewGongZi).performClick();
		WagesListActivity wages = next(menu, WagesListActivity.class);
		ListView rows = wages.findViewById(R.id.listViewID);
		waitForRows(rows, 10);
		assertEquals("2025年2月工资条", rowText(rows, 1, R.id.titleID));
		loadMore(rows);
		// After loading more, the adapter holds 13 entries; position 1 is the slip read below and
		// position 11 is one without part data.
		assertEquals(11 + 2, rows.getAdapter().getCount());

		String[] titles = { "应发项目", "扣款项目", "实发合计" };
		int[] parts = { R.id.oneID, R.id.twoID, R.id.threeID };
		// Expected line counts for the three parts, in the same order as titles and parts: 3, 2
		// and 3.
		int[] items = { 3, 2, 3 };
		for (int i = 0; i < 3; i++) {
			WagesDetailsActivity details = part(wages, rows, 1, parts[i]);
			assertEquals("2025年2月工资条 " + titles[i], text(details, R.id.titleID));
			LinearLayout lines = details.findViewById(R.id.viewLayoutID);
			assertEquals(items[i], lines.getChildCount());
			// Only the first part's first line is checked by name and amount.
			if (i == 0) {
				assertEquals("基本工资", ((TextView) lines.getChildAt(0).findViewById(R.id.nameID)).getText().toString());
				assertEquals("4200.00", ((TextView) lines.getChildAt(0).findViewById(R.id.valueID)).getText().toString());
			}
		}
		// This slip's part has no lines, so the title becomes the placeholder text.
		WagesDetailsActivity empty = part(wages, rows, 11, R.id.oneID);
		assertEquals("暂时没有数据", text(empty, R.id.titleID));
	}

	@Test
	public void cloudFilesBrowseUploadAndDownload() throws Exception {
		MainMenuActivity menu = signIn("zhangwei").get();
		menu.findViewById(R.id.imageView23).performClick();
		CloudPlatListActivity root = next(menu, CloudPlatListActivity.class);
		ListView rows = root.findViewById(R.id.listViewID);
		waitForRows(rows, 3);
		assertEquals("云盘", text(root, R.id.titleNameID));
		assertEquals("教学资料", rowText(rows, 2, R.id.nameID));
		// A folder row shows the folder icon and hides its download button.
		assertEquals(R.drawable.wenjianjia_icon, shadowOf(((ImageView) row(rows, 2, R.id.typeIconID)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, row(rows, 2, R.id.downID).getVisibility());

		clickItem(rows, 2);
		// Clicking a folder opens another CloudPlatListActivity titled with that folder's name.
		CloudPlatListActivity folder = next(root, CloudPlatListActivity.class);
		ListView files = folder.findViewById(R.id.listViewID);
		waitForRows(files, 2);
		assertEquals("教学资料", text(folder, R.id.titleNameID));
		assertEquals("试卷", rowText(files, 1, R.id.nameID));
		assertEquals("高三语文复习提纲.txt", rowText(files, 2, R.id.nameID));
		assertEquals("2025-02-22 14:00  张伟", rowText(files, 2, R.id.uploadTimeID));
		assertEquals(R.drawable.wenjian_icon, shadowOf(((ImageView) row(files, 2, R.id.typeIconID)).getDrawable()).getCreatedFromResId());
		row(files, 2, R.id.downID).performClick();
		// A one-element array lets the waiting lambda hand back the started intent.
		Intent[] opened = new Intent[1];
		waitFor(() -> (opened[0] = shadowOf(folder).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		// The file is opened by a view intent whose URL is built from HttpUtil.HOST and the app's
		// files path.
		assertTrue(opened[0].getDataString().startsWith("http://" + HttpUtil.HOST + "/wisdomcampus_app/files/22/"));

		folder.findViewById(R.id.addID).performClick();
		Intent chooser = shadowOf(folder).getNextStartedActivityForResult().intent;
		// Dialogs are cleared so that any dialog found next can only come from the picked result.
		ShadowDialog.reset();
		shadowOf(folder).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
		assertNull(ShadowDialog.getLatestDialog()); // a pick with no local path offers no upload
		folder.findViewById(R.id.addID).performClick();
		chooser = shadowOf(folder).getNextStartedActivityForResult().intent;
		// The chooser wraps a GET_CONTENT intent in EXTRA_INTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File file = new File(Environment.getExternalStorageDirectory(), "lesson.txt");
		Files.write(file.toPath(), "第一课".getBytes("UTF-8"));
		// A file URI pointing to a real file on external storage has a local path, so this pick is
		// expected to offer the upload dialog.
		shadowOf(folder).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Dialog upload = ShadowDialog.getLatestDialog();
		upload.findViewById(R.id.btu_on).performClick();
		waitForToast("上传成功");
		// The progress text reaches 100% and the dialog closes once the upload succeeds.
		assertEquals("上传进度：100%", ((TextView) upload.findViewById(R.id.shuzhi)).getText().toString());
		assertFalse(upload.isShowing());
		// The refreshed list is expected to show the uploaded file at position 2, with another
		// file now at position 1.
		waitFor(() -> rowText(files, 2, R.id.nameID).equals("lesson.txt"));
		assertEquals("个人备课笔记.txt", rowText(files, 1, R.id.nameID));

		// With the server stopped, a download is expected to ask for a network connection instead
		// of opening anything.
		server.stop();
		row(files, 2, R.id.downID).performClick();
		waitForToast("请打开网络连接");
	}
}
