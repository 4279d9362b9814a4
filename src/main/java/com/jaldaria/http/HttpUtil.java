/*
 * Holds one shared AsyncHttpClient and the endpoint URLs of the campus server, and passes every
 * GET made through it to that client. The host comes from the campus.host system property when it
 * is set, otherwise from a built-in default. It is joined with PROTOCOL into each URL once, when
 * the class loads. Static setup runs top to bottom: the cache directory is chosen, the cache
 * sub-paths are built from it, and then the client timeout is set. Callers pass a response handler
 * that receives the result, and the get methods return nothing.
 */
package com.jaldaria.http;

import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {
	public final static String PROTOCOL = "http://";
	
	/**
	 * Read once at class load, so setting campus.host later leaves HOST and every URL below
	 * unchanged.
	 */
	public final static String HOST = System.getProperty("campus.host", "203.0.113.10:9997");
	/**
	 * One client serves all callers, so settings applied to it, here or through getClient, affect
	 * every request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	public final static String FINISH_FLAG = "2";
	public final static String QUERY_TIME_FLAG = "1";
	public final static String APP_BROADCASTRECEIVER = "10";
	public final static int PAGESIZE =10;

	/**
	 * 缓存路径，当SD卡状态为MOUNT的时候存储在SD卡上
	 */
	public static String CACHE_DIR;
	static {
		// External storage is used only when its state is exactly MEDIA_MOUNTED; any other state,
		// read-only included, falls back to the system root directory. This block must stay above
		// CACHE_DIR_IMAGE and CACHE_DIR_UPLOADING_IMG, because static initializers run in textual
		// order and those fields copy CACHE_DIR when they are set. Moved below them, they would be
		// built from null.
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/CampusData/";
		} else {
			CACHE_DIR = Environment.getRootDirectory().getAbsolutePath()
					+ "/CampusData/";
		}
	}

	/**
	 * 缓存的图片路径
	 */
	public static final String CACHE_DIR_IMAGE = CACHE_DIR + "/pic";
	/**
	 * 正在上传到服务器的图片的缓存路径
	 */
	public static final String CACHE_DIR_UPLOADING_IMG = CACHE_DIR
			+ "/uploading_img";

	static {
		// The timeout is in milliseconds, so each request gets 11 seconds.
		client.setTimeout(11000);
	}
	/**
	 * Every URL here is built the same way: PROTOCOL, then HOST as host:port, then a path such as
	 * /wisdomcampus_app/leaveApplicationView.do.
	 */
	public static final String URL_LEAVE_DETAILS = PROTOCOL + HOST
			+ "/wisdomcampus_app/leaveApplicationView.do";
	public static final String URL_LEAVE_LIST = PROTOCOL + HOST
			+ "/wisdomcampus_app/getLeaveApplicationList.do";
	public static final String URL_LEAVE_GET_ADD = PROTOCOL + HOST
			+ "/wisdomcampus_app/addLeaveApplication.do";
	public static final String URL_LEAVE_ADD = PROTOCOL + HOST
			+ "/wisdomcampus_app/leaveApplicationSave.do";
	public static final String URL_LEAVE_ADD_UNFILE = PROTOCOL + HOST
			+ "/wisdomcampus_app/leaveApplicationSaveNoFile.do";
	public static final String URL_LEAVE_REVOKE = PROTOCOL + HOST
			+ "/wisdomcampus_app/leaveApplicationRevoke.do";
	public static final String URL_LEAVE_APPLICATION = PROTOCOL + HOST
			+ "/wisdomcampus_app/leaveApplication.do";
	
	public static final String URL_AUDIT_LIST = PROTOCOL + HOST
			+ "/wisdomcampus_app/getLeaveApplicationAuditList.do";
	public static final String URL_AUDIT = PROTOCOL + HOST
			+ "/wisdomcampus_app/leaveApplicationAudit.do";
	
	public static final String URL_AUDIT_SAVE = PROTOCOL + HOST
			+ "/wisdomcampus_app/leaveApplicationAuditSave.do";
	public static final String URL_AUDIT_VIEW = PROTOCOL + HOST
			+ "/wisdomcampus_app/leaveApplicationAuditView.do";
	
	public static final String URL_PAY_SLIPSLIST = PROTOCOL + HOST
			+ "/wisdomcampus_app/paySlipsList.do";
	public static final String URL_PAY_SLIPS_DETAILS = PROTOCOL + HOST
			+ "/wisdomcampus_app/paySlipsDetail.do";
	
	//云盘上传
	public static final String URL_CLOUD_PLAT_SEND = PROTOCOL + HOST
			+ "/wisdomcampus_app/uploadPicture.do";
	//云盘列表
	public static final String URL_CLOUD_PLAT_LIST = PROTOCOL + HOST
			+ "/wisdomcampus_app/getCloudPlatList.do";
	//云盘下载
	public static final String URL_CLOUD_PLAT_DOWN = PROTOCOL + HOST
			+ "/wisdomcampus_app/cloudStorageDown.do";
	/**
	 * Each get overload hands the URL, the optional query params and the handler straight to the
	 * shared client. The overloads differ only in the handler type a caller passes; the request
	 * itself is the same.
	 */
	public static void get(String uString, AsyncHttpResponseHandler bHandler) {
		client.get(uString, bHandler);
	}

	public static void get(String uString, RequestParams params,
			AsyncHttpResponseHandler bHandler) {
		client.get(uString, params, bHandler);
	}
	public static void get(String uString, JsonHttpResponseHandler bHandler) {
		client.get(uString, bHandler);
	}

	public static void get(String uString, RequestParams params,
			JsonHttpResponseHandler bHandler) {
		client.get(uString, params, bHandler);
	}

	public static void get(String uString, BinaryHttpResponseHandler bHandler) {
		client.get(uString, bHandler);
	}

	/**
	 * Changes made through the returned client apply to every later request sent from this class.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}
	
	
}
