/*
 * Asks in a dialog that cannot be cancelled whether to fetch a newer package, then downloads it on
 * a worker thread into update.apk under HttpUtil.CACHE_DIR while a horizontal progress dialog
 * shows the percent, and opens the package installer on it. The worker never touches views: it
 * writes the shared progress field and posts DOWN_UPDATE, DOWN_OVER or DOWN_ERROR to mHandler,
 * which updates or dismisses the dialog on the thread that built this object. The calls run in
 * this order: checkUpdateInfo, the notice dialog, then showDownloadDialog when 下载 is tapped,
 * downloadApk, and installApk once DOWN_OVER arrives.
 */
package com.jaldaria.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldaria.http.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: asks whether to download the newer package; if so downloads it from apkUrl into the
 * app's cache folder HttpUtil.CACHE_DIR (on the device's storage, where the package installer can read it),
 * showing the progress, and hands the file to the installer.
 */
public class UpdateManager {

	/**
	 * Codes the worker posts to mHandler: a new percent, a finished file, or a failure.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	/** 安装包的下载地址 (the login answer's downloadUrl) */
	private String apkUrl;
	private File apkFile;
	private ProgressDialog downloadDialog;
	/**
	 * Percent from 0 to 100, written by the worker and read by the handler on DOWN_UPDATE.
	 */
	private int progress;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloadDialog.setProgress(progress);
				break;
			case DOWN_OVER:
				// The dialog closes before the installer starts, on success and on failure alike.
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/** Shows the update dialog. */
	public void checkUpdateInfo() {
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("有最新的软件包，请下载安装");
		// Back does not close the dialog; the user must pick 下载 or 以后再说.
		builder.setCancelable(false);
		builder.setPositiveButton("下载", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("正在下载...");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// The progress dialog is shown first because the handler's messages dismiss
		// downloadDialog, which must exist before the worker posts.
		downloadApk();
	}

	private void downloadApk() {
		// Set on the calling thread before the worker starts, so installApk later opens the same
		// file; each download overwrites the earlier update.apk.
		apkFile = new File(HttpUtil.CACHE_DIR, "update.apk");
		new Thread() {
			public void run() {
				try {
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// This is -1 when the server sends no length, and then the bar stays at 0
					// until the end.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					int numread;
					while ((numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							// The float cast avoids integer division; 512000 of 2048000 bytes
							// gives 0.25 × 100 = 25.
							progress = (int) (((float) count / length) * 100);
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					mHandler.sendEmptyMessage(DOWN_OVER);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}.start();
	}

	/** Hands the downloaded package to the installer. */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// This flag is required when mContext is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
