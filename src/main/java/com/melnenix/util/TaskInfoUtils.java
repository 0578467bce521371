/*
 * Scans the running processes for one that belongs to this package but is not the current process.
 * Only when it finds one does it ask the system to kill this package's background processes.
 */
package com.melnenix.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Clears this app's other processes (UILApplication.clearTaskInfo): when this app runs in a
 * process other than the calling one, has ActivityManager kill those that are in the background.
 * Needs the KILL_BACKGROUND_PROCESSES permission.
 */
public class TaskInfoUtils {

	private final Context mContext;
	private final ActivityManager mActivityManager;

	public TaskInfoUtils(Context context) {
		mContext = context;
		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public void fillAndKill() {
		if (hasOtherProcess()) {
			mActivityManager.killBackgroundProcesses(mContext.getPackageName());
		}
	}

	private boolean hasOtherProcess() {
		// The system may return null when nothing is listed; that counts as no other process.
		List<ActivityManager.RunningAppProcessInfo> running = mActivityManager.getRunningAppProcesses();
		if (running == null) {
			return false;
		}
		String packageName = mContext.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : running) {
			// The calling process is skipped, so it alone never leads to a kill. A process may
			// list several packages, so each is checked.
			if (info.pid == myPid || info.pkgList == null) {
				continue;
			}
			for (String pkg : info.pkgList) {
				if (packageName.equals(pkg)) {
					return true;
				}
			}
		}
		return false;
	}
}
