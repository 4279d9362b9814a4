/*
 * Application subclass that sets up push notifications, the shared image loader and the
 * external-storage cache directories when the process starts. onCreate has to run before any
 * screen calls ImageLoader.displayImage, since initImageLoader is what configures that singleton.
 * It keeps a list of activities registered through addActivity, so exit can finish them and end
 * the process. A user name and a camera file name are held as fields for other code to get and
 * set.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jaldaria.http.HttpUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CompusApplication extends Application {
	private String name = "demo_user";

	private String camera_fileName;

	/**
	 * Filled by addActivity and walked by exit.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	/**
	 * 单例模式创建全局变量
	 */
	public static final CompusApplication instance = new CompusApplication();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("CREATE", "application created....");
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		initImageLoader(this);
		//创建sdcard缓存目录
		createCacheDir();
	}

	/**
	 * Thread priority is NORM_PRIORITY - 2, i.e. 5 - 2 = 3, so image work yields to
	 * normal-priority threads; LIFO order loads the most recently requested images first, and the
	 * disk cache under CACHE_DIR_IMAGE has no size limit.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = new File(HttpUtil.CACHE_DIR_IMAGE);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
		// 线程优先级
				.denyCacheImageMultipleSizesInMemory()
				// 内存中不缓存同一图像的多种尺寸
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 文件名字的MD5给缓存文件
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 图像加载同步任务流程
				.diskCache(new UnlimitedDiscCache(cacheDir)) // 缓存
				.writeDebugLogs() // 调试日志
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static CompusApplication getApplicationInstance() {
		return instance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 添加Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	// 应用退出
	public void exit() {
		// finish runs on each registered non-null activity; System.exit(0) sits in finally, so the
		// process ends even if a finish call throws.
		try {
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	// 内存不足时候调用
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only a hint to the VM; a collection is not guaranteed.
		System.gc();
	}

	public String getCamera_fileName() {
		return camera_fileName;
	}

	public void setCamera_fileName(String camera_fileName) {
		this.camera_fileName = camera_fileName;
	}

	/**
	 * 创建缓存路径
	 */
	private void createCacheDir(){
		//sd卡检测，是否挂载
		 if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			 
			 //sd卡缓存目录
			File f=new File(HttpUtil.CACHE_DIR);
			// Reached only when external storage is mounted; each of the three directories is
			// created with mkdirs, which also makes missing parent folders, and a failure is only
			// printed, never thrown.
			if (f.exists()) {
				System.out.println("SD卡缓存目录:已存在!");
			    } else {
			    if (f.mkdirs()){
					System.out.println("SD卡缓存目录:"+f.getAbsolutePath()+"已创建!");
			    } else {
					System.out.println("SD卡缓存目录:创建失败!");
			    }
			}  
			
			//sd卡照片目录
			File ff=new File(HttpUtil.CACHE_DIR_IMAGE);
			if (ff.exists()) {
				System.out.println("SD卡照片缓存目录:已存在!");
			    } else {
			    if (ff.mkdirs()){
					System.out.println("SD卡照片缓存目录:"+ff.getAbsolutePath()+"已创建!");
			    } else {
					System.out.println("SD卡照片缓存目录:创建失败!");
			    }
			}

			File fff=new File(HttpUtil.CACHE_DIR_UPLOADING_IMG);
			if (fff.exists()) {
				System.out.println("SD卡照片缓存目录:已存在!");
			    } else {
			    if (fff.mkdirs()){
					System.out.println("SD卡照片缓存目录:"+fff.getAbsolutePath()+"已创建!");
			    } else {
					System.out.println("SD卡照片缓存目录:创建失败!");
			    }
			}
		 }
	}
	
}
