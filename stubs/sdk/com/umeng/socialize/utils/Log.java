// Stand-in for the Umeng social SDK (not the real SDK): its logger, handed to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

    private static final String TAG = "umengsocial";

    private Log() {
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
