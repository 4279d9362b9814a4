/*
 * Tests signing in through LoginActivity: loginAs builds a fresh screen, fills name and password,
 * clears earlier toasts and taps sign-in, leaving the caller to wait for the outcome. A good
 * sign-in stores the name, an MD5 of the password, the user id and isFirst 0 in the "tcp"
 * preferences, and the next start reads them to sign in without a tap. Error paths cover empty
 * fields, a wrong password, an unreachable server and an answer naming no user. The last test
 * seeds a newer app version so that sign-in offers an update, and compares the downloaded package
 * with what the server serves.
 */
package com.jaldaria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.jaldaria.AppTesting;
import com.jaldaria.R;
import com.jaldaria.common.Comment;
import com.jaldaria.http.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class LoginTest extends AppTesting {

	private static LoginActivity loginAs(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_edit)).setText(user);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		// Clearing toasts before the click means the caller's wait sees only this attempt's toast.
		ShadowToast.reset();
		login.findViewById(R.id.signin_button).performClick();
		return login;
	}

	private static SharedPreferences tcp() {
		// The same "tcp" preferences file the app writes, opened in private mode (0).
		return RuntimeEnvironment.getApplication().getSharedPreferences("tcp", 0);
	}

	private static AlertDialog updateOffer() throws Exception {
		// Resetting first keeps a dialog from an earlier attempt from satisfying the wait.
		ShadowAlertDialog.reset();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "有最新的软件包，请下载安装"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void teacherSignsInAndIsSignedInAgainNextStart() throws Exception {
		LoginActivity login = loginAs("zhangwei", "123456");
		waitForToast("登录成功");
		next(login, MainMenuActivity.class);
		assertEquals("zhangwei", tcp().getString("str_username", null));
		assertEquals(Comment.MD5("123456"), tcp().getString("str_password", null)); // not the password itself
		assertEquals("1001", tcp().getString("str_userId", null));
		// isFirst 0 marks an active sign-in; logging out in settings sets it to 1.
		assertEquals(0, tcp().getInt("isFirst", -1));
		ShadowToast.reset();
		// The new screen fills the stored name and signs in on its own, with no click.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangwei", ((EditText) again.findViewById(R.id.username_edit)).getText().toString());
		waitForToast("登录成功");
		next(again, MainMenuActivity.class);
	}

	@Test
	public void emptyFieldsWrongPasswordAndNoServerAreTold() throws Exception {
		LoginActivity login = loginAs("zhangwei", "");
		waitForToast("用户或密码不能为空！");
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.password_edit)).setText("654321");
		login.findViewById(R.id.signin_button).performClick();
		waitForToast("用户或密码错误！");
		// With the server stopped the request fails, which gives a network error rather than a
		// credentials error.
		server.stop();
		((EditText) login.findViewById(R.id.password_edit)).setText("123456");
		login.findViewById(R.id.signin_button).performClick();
		waitForToast("网络连接异常");
		answerEverything("[]"); // an answer that names no user
		ShadowToast.reset();
		login.findViewById(R.id.signin_button).performClick();
		// An empty array counts as a wrong password.
		waitForToast("用户或密码错误！");
		assertNull(shadowOf(login).getNextStartedActivity());
		// None of the failures stored credentials.
		assertFalse(tcp().contains("str_username"));
	}

	@Test
	public void newerServerVersionOffersTheDownloadedPackage() throws Exception {
		// Version "2" in the seed's app entry makes the server report a newer package than the
		// app's.
		restartWithSeed(seed -> seed.getAsJsonObject("app").addProperty("version", "2"));

		LoginActivity login = loginAs("zhangwei", "123456");
		AlertDialog offer = updateOffer();
		// Declining closes the offer without starting anything; another sign-in tap offers it
		// again.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offer.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());

		login.findViewById(R.id.signin_button).performClick();
		updateOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		// getNextStartedActivity consumes the intent, so it is captured inside the wait.
		waitFor(() -> (install[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The package is downloaded into HttpUtil.CACHE_DIR.
		assertEquals(new File(HttpUtil.CACHE_DIR), apk.getParentFile());
		byte[] served;
		try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/wisdomcampus_app/download/wisdomcampus_app.apk")
				.openStream()) {
			served = in.readAllBytes();
		}
		// A non-empty download keeps two empty files from passing as equal.
		assertTrue(served.length > 0);
		assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
	}
}
