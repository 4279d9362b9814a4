package com.jaldaria.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Small helpers for the push service.
 */
public class ExampleUtil {
	private static final String TAG = "ExampleUtil";
	public static final String KEY_APP_KEY = "JPUSH_APPKEY";

	/** True for null, "" or blank text. */
	public static boolean isEmpty(String s) {
		if (null == s)
			return true;
		if (s.length() == 0)
			return true;
		if (s.trim().length() == 0)
			return true;
		return false;
	}

	/** The push app key from the manifest's meta-data JPUSH_APPKEY; null when there is none. */
	public static String getAppKey(Context context) {
		String appKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				appKey = ai.metaData.getString(KEY_APP_KEY);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAppKey", e);
		}
		return appKey;
	}

	/** The app's versionName; "" when it cannot be read. */
	public static String GetVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "GetVersion", e);
			return "";
		}
	}

	/**
	 * The device id from the telephony service; imei as given when the device does not tell it
	 * (no permission, no telephony).
	 */
	public static String getImei(Context context, String imei) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			Log.e(TAG, "getImei", e);
		}
		return imei;
	}
}
