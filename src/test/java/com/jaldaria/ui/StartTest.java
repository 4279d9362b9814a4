/*
 * Checks application start-up and that every activity in the manifest can be created. The first
 * test deletes the CampusData folder on external storage and then expects the three HttpUtil cache
 * folders to exist under that storage, the image loader to be initialised, and the launcher intent
 * to open LoginActivity, which shows the empty-credentials toast. The second test creates each of
 * the 44 declared activities and tolerates only named failures from detail screens that lack their
 * list's data.
 */
package com.jaldaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.EditText;

import com.jaldaria.AppTesting;
import com.jaldaria.R;
import com.jaldaria.http.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public class StartTest extends AppTesting {

	@Test
	public void appStartsToItsLoginScreen() throws Exception {
		// the cache folders go, as on a phone whose storage was emptied: the application makes them again
		File storage = Environment.getExternalStorageDirectory(), cache = new File(storage, "CampusData");
		if (cache.exists()) {
			try (Stream<Path> files = Files.walk(cache.toPath())) {
				// Files.walk lists a folder before its contents, so the reverse order deletes
				// files and subfolders before the folders that hold them, which delete() needs.
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
		assertTrue(RuntimeEnvironment.getApplication() instanceof CompusApplication);
		for (String folder : new String[] { HttpUtil.CACHE_DIR, HttpUtil.CACHE_DIR_IMAGE, HttpUtil.CACHE_DIR_UPLOADING_IMG }) {
			// The trailing "/" requires each folder to sit inside external storage rather than be
			// the storage root itself.
			assertTrue(folder, new File(folder).isDirectory() && folder.startsWith(storage.getPath() + "/"));
		}
		assertTrue(ImageLoader.getInstance().isInited());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jaldaria");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		// Building the screen from the manifest's launch intent starts it the way the home screen
		// would.
		Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		waitForToast("用户或密码不能为空！");
		assertEquals("", ((EditText) login.findViewById(R.id.username_edit)).getText().toString());
		assertTrue(login.findViewById(R.id.signin_button).isShown());
	}

	@Test
	public void everyDeclaredActivityIsCreatedWithItsLayout() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.jaldaria", PackageManager.GET_ACTIVITIES).activities;
		// The count is fixed, so adding or removing an activity in the manifest fails here until
		// it is updated.
		assertEquals(44, activities.length);
		for (ActivityInfo info : activities) {
			// Detail screens read what their list put in Comment: without it they stop after inflating.
			try {
				// Only create() runs, so each screen goes through onCreate alone and not through
				// start or resume.
				Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class))
						.create().get();
				assertNotNull(info.name, activity.findViewById(android.R.id.content));
			} catch (NullPointerException | IndexOutOfBoundsException e) {
				// The accepted failures are a null-pointer message naming a Comment field or
				// invigilationList, and an index-0 out-of-bounds error. Anything else fails with
				// the activity's name and the exception.
				assertTrue(info.name + ": " + e, e.getMessage().contains("Comment.") || e.getMessage().startsWith("Index 0")
						|| e.getMessage().contains("this.invigilationList"));
			}
		}
	}
}
