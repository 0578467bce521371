/*
 * Keeps the screen width and phone model in mutable static fields that any code can read.
 * loadFromContext rewrites both, taking the width from the given context's resources rather than
 * the system-wide ones.
 */
package com.melnenix.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * Device values: screen width in px and phone model.
 */
public class Constants {

    /** Screen width in px; taken from the system metrics at load, refreshed by loadFromContext. */
    public static int PHONE_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static String PHONE_MODEL = Build.MODEL;

    public static void loadFromContext(Context context) {
        PHONE_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        PHONE_MODEL = Build.MODEL;
    }
}
