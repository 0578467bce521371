// Stand-in for the live media SDK (not the real SDK): its logger, writing to android.util.Log.
package com.zalsaza.live.utils;

import android.util.Log;

public class YCLog {

    /** tag: a String, or an object whose simple class name is used. */
    public static void info(Object tag, String msg) {
        Log.i(tagOf(tag), msg);
    }

    public static void error(Object tag, String msg) {
        Log.e(tagOf(tag), msg);
    }

    private static String tagOf(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag == null ? "YCLog" : tag.getClass().getSimpleName();
    }
}
