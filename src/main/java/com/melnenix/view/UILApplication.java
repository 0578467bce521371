/*
 * Application subclass that, on start, checks which process it runs in and performs its one-time
 * setup only in the process whose name equals the expected package string. That setup covers
 * Volley, preference defaults, image loaders, the RoboBinding binder factory and JPush push.
 * Static fields hold process-wide state (strings, follow ids, ad data, request params) that any
 * component reads and replaces through static accessors. getVolleyImageLoader and
 * getReusableBinderFactory depend on onCreate having reached that setup. loginAgain and
 * killThisApp end this process or the package's background processes, and loginAgain may first
 * schedule a relaunch.
 */
package com.melnenix.view;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.volleyhelper.VolleyHelper;
import com.melnenix.awesomecollage.binding.ImageView.MyImageViewAttributeMapper;
import com.melnenix.awesomecollage.binding.TextView.MyTextViewAttributeMapper;
import com.melnenix.awesomecollage.binding.UploadsActionBarView.UploadsActionBarViewAttributeMapper;
import com.melnenix.awesomecollage.binding.View.MyViewAttributeMapper;
import com.melnenix.awesomecollage.binding.ViewGroup.ViewGroupBinding;
import com.melnenix.awesomecollage.images.ImageCacheManager;
import com.melnenix.awesomecollage.images.RequestManager;
import com.melnenix.common.Setting;
import com.melnenix.common.Util;
import com.melnenix.data.dao.DBManager;
import com.melnenix.util.TaskInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.robobinding.binder.BinderFactory;
import org.robobinding.binder.BinderFactoryBuilder;
import org.robobinding.dynamicbinding.DynamicViewBinding;

import uk.co.senab.photup.PhotupApplication;
import uk.co.senab.photup.view.UploadsActionBarView;

public class UILApplication extends PhotupApplication {

	public static final boolean ISDUG = false;
	public static boolean isAa() {
		return aa;
	}

	public static void setAa(boolean aa) {
		UILApplication.aa = aa;
	}

	private static boolean aa = false;

	private static UILApplication instance;
	public static Context context;
	
	
	private static String cokon;
	
	private static int isUpdataYm;
	
	private static int code;
	
	private static List<String> mFocusIds;
	
	private static String sheieldAdvert;
	
	/**
	 * Shared by every caller. getParams_2 hands out this same map, so changes made through it are
	 * seen process-wide until setParams swaps the reference.
	 */
	private static Map<String, String> params = new HashMap<String, String>();
	
	private static List<Map<String, String>> mAdData = new ArrayList<Map<String,String>>();
	
	private static String mUserFocus;
	
	public static String COMMENT_TEMP = null;
	
	ImageLoader mImageLoader;
	
	private BinderFactory reusableBinderFactory;
	
	public static String getCokon() {
		return cokon;
	}

	public static void setCokon(String cokon) {
		UILApplication.cokon = cokon;
	}
	
	public static int getIsUpdataYm() {
		return isUpdataYm;
	}

	public static void setIsUpdataYm(int isUpdataYm) {
		UILApplication.isUpdataYm = isUpdataYm;
	}

	public static int getCode() {
		return code;
	}

	public static void setCode(int code) {
		UILApplication.code = code;
	}

	public static List<String> getmFocusIds() {
		return mFocusIds;
	}

	public static void setmFocusIds(List<String> mFocusIds) {
		UILApplication.mFocusIds = mFocusIds;
	}

	
	public static String getSheieldAdvert() {
		return sheieldAdvert;
	}

	public static void setSheieldAdvert(String sheieldAdvert) {
		UILApplication.sheieldAdvert = sheieldAdvert;
	}

	public static List<Map<String, String>> getmAdData() {
		return mAdData;
	}

	public static void setmAdData(List<Map<String, String>> mAdData) {
		UILApplication.mAdData = mAdData;
	}
	
	
	public static Map<String, String> getParams_2() {
		return params;
	}

	public static void setParams(Map<String, String> params) {
		UILApplication.params = params;
	}
	
	public static String getmUserFocus() {
		return mUserFocus;
	}

	/**
	 * Precondition: mUserFocus must not be null, since split is called on it. Each call rebuilds
	 * mFocusIds, replacing any list set earlier through setmFocusIds.
	 */
	public static void setmUserFocus(String mUserFocus) {
		UILApplication.mUserFocus = mUserFocus;
		// the follow list every follow button reads: "12,34" gives [12, 34]
		mFocusIds = new ArrayList<String>();
		// Entries are trimmed and blanks dropped, so " 12, ,34" gives [12, 34].
		for (String id : mUserFocus.split(",")) {
			if (id.trim().length() > 0) {
				mFocusIds.add(id.trim());
			}
		}
	}

	/******************** 下载缓冲参数 **********************/
	private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 100;

	/**
	 * With PNG, Bitmap compression is lossless and ignores the quality value, so the 100 below
	 * does not change output. The disk cache above is capped at 1024*1024*100 = 104,857,600 bytes.
	 */
	private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

	private static int DISK_IMAGECACHE_QUALITY = 100;

	/******************** 下载缓冲参数 end **********************/

	private TaskInfoUtils taskInfoUtils = null;

	@Override
	public void onCreate() {

		super.onCreate();
		// instance and context are set before the process check, so getInstance and getContext
		// work in every process of the app, while the setup below does not run there.
		instance = this;
		context = getApplicationContext();
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// Returning here keeps other processes from re-running the one-time setup. A null name,
		// when no running process matches this pid, is treated the same way.
		if (processAppName == null
				|| !processAppName.equalsIgnoreCase("com.syvevio.wisdom")) {
			Log.e("huanxin", "enter the service process!");
			return;
		}

		VolleyHelper.init(this);
		Setting.setPrefDefaultVal(); // 设置默认参数
		Setting.ImageLoadInit(getApplicationContext());

		initBinderFactory();
		// 初始化volley图片加载器
		initVolleyImageLoader();

		// A failure in push initialisation is logged and swallowed so startup still completes,
		// without push.
		try{
			// 初始化极光推送
			JPushInterface.init(this);
		}catch(Exception e){
			Log.e("ErrorAAAAAAA", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	}
	
	public static UILApplication getInstance() {
		return instance;
	}

	/**
	 * Walks the running processes and returns the name of the one whose pid matches, or null if
	 * none does.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			// getApplicationInfo throws when the process name is not an installed package name,
			// such as a "package:suffix" process. The catch then skips that entry, so such a
			// process yields null.
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				// 查询失败时继续查找下一个进程
			}
		}
		return processName;
	}

	/**
	 * 该给应用程序上下文环境
	 * Throws ClassCastException unless the context's application object is a UILApplication.
	 */
	public static UILApplication getApplication(Context context) {
		return (UILApplication) context.getApplicationContext();
	}
	public static Context getContext() {
		return context;
	}
	

	// 清理栈信息
	public void clearTaskInfo() {
		// A fresh TaskInfoUtils is made on each call, replacing the previous one.
		taskInfoUtils = new TaskInfoUtils(this);
		taskInfoUtils.fillAndKill();
	}
	
	public static void loginAgain(){
		// A relaunch is scheduled only when the app is in the foreground; the process is killed
		// below in either case.
		if(Util.isRunningForeground(context)){
			
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(
					context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_CANCEL_CURRENT discards any earlier pending restart intent with request code 0,
			// so repeated calls leave a single relaunch.
			PendingIntent restartIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// RTC fires at wall-clock time without waking the device. With now = T ms, the launch
			// intent fires at T + 1000.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
					restartIntent); // 1秒后重启应用
		}


		// 应用退出
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
	public void initBinderFactory() {
		// Each mapView pairs a view class with the attribute mapper RoboBinding uses for it. The
		// dynamic binding additionally exposes View's alpha as a one-way property.
		reusableBinderFactory = new BinderFactoryBuilder()
				.mapView(View.class, new MyViewAttributeMapper())
				.mapView(ViewGroup.class, new ViewGroupBinding())
				.mapView(TextView.class, new MyTextViewAttributeMapper())
				.mapView(UploadsActionBarView.class, new UploadsActionBarViewAttributeMapper())
				.mapView(ImageView.class, new MyImageViewAttributeMapper())
				.add(new DynamicViewBinding().extend(View.class, new MyViewAttributeMapper()).oneWayProperties("alpha"))
				.build();
	}
	
	/**
	 * Null until initBinderFactory runs, which onCreate does only in the main process.
	 */
	public BinderFactory getReusableBinderFactory() {
		return reusableBinderFactory;
	}
	
	
	/**
	 * Sets up Volley's request manager, then the disk image cache that getVolleyImageLoader reads
	 * from.
	 */
	public void initVolleyImageLoader() {
		RequestManager.init(this);
		createImageCache();
	}

	private void createImageCache() {
		ImageCacheManager.getInstance().init(this, this.getPackageCodePath(), DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.DISK);
	}

	public ImageLoader getVolleyImageLoader() {
		// Reads the loader from the cache singleton on every call and stores it in mImageLoader.
		// It depends on createImageCache having run.
		mImageLoader = ImageCacheManager.getInstance().getImageLoader();
		return mImageLoader;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees Universal Image Loader's in-memory bitmaps; disk caches are left as they are.
		if(com.nostra13.universalimageloader.core.ImageLoader.getInstance() != null){
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/**
	 * 应用程序退出等操作
	 */
	public void killThisApp() {
		// Receivers registered for ACTION_APP_QUIT get the broadcast first.
		// killBackgroundProcesses then needs the KILL_BACKGROUND_PROCESSES permission and ends
		// only this package's processes that are in the background.
		Intent intent = new Intent("ACTION_APP_QUIT");
		sendBroadcast(intent);
		ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(this.getPackageName());
	}

	public void startThisApp() {

	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated environments, so on devices the database is
		// not released through this path.
		DBManager.destroy();
		super.onTerminate();
	}
}
