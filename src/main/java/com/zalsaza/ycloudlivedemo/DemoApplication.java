/*
 * Supplies the live log-in's account values from constants, and the app's versionCode from the
 * package manager.
 */
package com.zalsaza.ycloudlivedemo;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Application base of the live screens: the live SDK account the app logs in with.
 * The account values are placeholders; the real application key and secret are not part of this code.
 */
public class DemoApplication extends Application {

	private static final int APP_KEY = 0; // YOUR_APP_KEY
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	public int getAppKey() {
		return APP_KEY;
	}

	public String getAppSecret() {
		return APP_SECRET;
	}

	/** versionCode of this app's package; 0 if the package manager does not know it. */
	public int getAppVersion() {
		try {
			// Looks up this app's own package; on NameNotFoundException the version reads as 0
			// instead of failing.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
