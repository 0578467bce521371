/*
 * Shows a short toast from any thread, either directly on the main looper or by posting it there.
 */
package com.melnenix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * View helpers.
 */
public class ViewUtils {

    /** Short toast; from another thread it is posted to the main thread. */
    public static void showToast(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            // A new Handler on the main looper is made for each call. The posted toast shows later
            // and holds the context until then.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
