/*
 * Reads and writes the login state in one private SharedPreferences file, and configures Universal
 * Image Loader once at start-up. Most accessors fetch the preferences through
 * UILApplication.getContext(), so they work only after the application object has set its context;
 * getLoginPwd takes a Context instead. Every write uses commit(), which saves synchronously on the
 * calling thread.
 */
package com.melnenix.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnenix.view.UILApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Saved settings: the last log-in (login phone, password, user id) and the auto-login flag,
 * kept in SharedPreferences; also the image loader set-up.
 */
public class Setting {

    private static final String PREF_NAME = "wisdom_setting";
    private static final String KEY_LOGIN_NAME = "login_name";
    private static final String KEY_LOGIN_PWD = "login_pwd";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_AUTO_LOGIN = "auto_login";

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences pref() {
        return pref(UILApplication.getContext());
    }

    /** Writes the defaults that are not set yet: auto-login off. */
    public static void setPrefDefaultVal() {
        SharedPreferences sp = pref();
        // Checking contains keeps a value the user already chose, and the default false matches
        // what isAutoLogin returns when the key is absent.
        if (!sp.contains(KEY_AUTO_LOGIN)) {
            sp.edit().putBoolean(KEY_AUTO_LOGIN, false).commit();
        }
    }

    public static boolean isAutoLogin() {
        return pref().getBoolean(KEY_AUTO_LOGIN, false);
    }

    public static void setAutoLogin(boolean autoLogin) {
        pref().edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
    }

    /** Saves the log-in; the login name is the phone number the user logs in with. */
    public static void saveLoginData(String loginName, String pwd, long userId) {
        // All three values go through one editor and one commit, so they are stored together or
        // not at all.
        pref().edit().putString(KEY_LOGIN_NAME, loginName).putString(KEY_LOGIN_PWD, pwd)
                .putLong(KEY_USER_ID, userId).commit();
    }

    /** The saved login phone, "" when none. */
    public static String getLoginPhone() {
        return pref().getString(KEY_LOGIN_NAME, "");
    }

    /** The saved password, "" when none. */
    public static String getLoginPwd(Context context) {
        return pref(context).getString(KEY_LOGIN_PWD, "");
    }

    public static void ImageLoadInit(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
