package com.melnenix.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears this app's other processes (UILApplication.clearTaskInfo): fills the list of this app's
 * running processes other than the calling one, then has ActivityManager kill those that are in
 * the background. Needs the KILL_BACKGROUND_PROCESSES permission.
 */
public class TaskInfoUtils {

	private final Context mContext;
	private final ActivityManager mActivityManager;
	private final List<ActivityManager.RunningAppProcessInfo> mProcesses = new ArrayList<ActivityManager.RunningAppProcessInfo>();

	public TaskInfoUtils(Context context) {
		mContext = context;
		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public void fillAndKill() {
		fill();
		if (!mProcesses.isEmpty()) {
			mActivityManager.killBackgroundProcesses(mContext.getPackageName());
		}
	}

	private void fill() {
		mProcesses.clear();
		List<ActivityManager.RunningAppProcessInfo> running = mActivityManager.getRunningAppProcesses();
		if (running == null) {
			return;
		}
		String packageName = mContext.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : running) {
			if (info.pid == myPid || info.pkgList == null) {
				continue;
			}
			for (String pkg : info.pkgList) {
				if (packageName.equals(pkg)) {
					mProcesses.add(info);
					break;
				}
			}
		}
	}
}
