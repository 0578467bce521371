/*
 * Stateless helpers for network and foreground checks, byte-to-text conversion, dp-to-pixel sizing
 * and saving a bitmap as a JPEG file.
 */
package com.melnenix.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Small static helpers.
 */
public class Util {

    private static final String TAG = "Util";

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True if the text holds at least one digit (a server error code); false for null. */
    public static boolean isContainNum(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** UTF-8 text of the bytes; "" for null. */
    public static String byteArray2Str(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 is unsupported; the platform's default charset is then used.
            return new String(data);
        }
    }

    /** dp to px with the system display metrics, so it needs no Context. */
    public static int dip2px(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and
        // adding 0.5 gives 5 px instead of 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** True while a process of this app is in the foreground. */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly after the package counts, so a separate process, such
            // as one whose name ends in ":suffix", is never reported as foreground.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** Saves the bitmap as JPEG at path (creating its folder); true when written. */
    public static boolean createClipImage(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // If the folder cannot be made, opening the stream throws FileNotFoundException, an
            // IOException, and the method returns false.
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 of 100, and compress returns false when it cannot encode, which is
            // passed on as the result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "createClipImage " + path, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    // The stream is closed on every path; a failed close is only logged and does
                    // not change the returned value.
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close " + path, e);
                }
            }
        }
    }
}
