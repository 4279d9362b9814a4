/*
 * Shows the about screen: the app version name prefixed with V, the contact phone from
 * Comment.about, a company link that opens the browser, and a back control that closes the screen.
 * init must run after setContentView, because it looks up views in that layout.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.common.Comment;

public class AboutActivity extends Activity {
	private TextView company, phone, back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		init();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void openBrowser(String url) {
		Uri uri = Uri.parse(url);
		// ACTION_VIEW with an http URI lets the system choose an installed browser to show the
		// page.
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	private void init() {
		back = (TextView) findViewById(R.id.textView1);
		phone = (TextView) findViewById(R.id.phone);
		company = (TextView) findViewById(R.id.company);
		String version = getVersionName();
		TextView version1 = (TextView) findViewById(R.id.version);
		version1.setText("V" + version);
		if (phone == null) {
			Log.e("111111", "11111");
		}
		if (Comment.about == null) {
			Log.e("22222", "22222");
		}
		// When Comment.about is not set, the phone field is left empty instead of failing.
		phone.setText(Comment.about == null ? "" : Comment.about.getContactPhone());
		company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBrowser("http://www.company.example");
			}
		});
	}

	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo;
		// Kept as the result when the package lookup throws, so the screen still shows V1.0.
		String version = "1.0";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}
}
