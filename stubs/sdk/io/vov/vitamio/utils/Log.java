// Stand-in for Vitamio (not the real library): its logger, handed to android.util.Log under the
// tag "Vitamio"; the arguments are appended to the message.
package io.vov.vitamio.utils;

public class Log {

    private static final String TAG = "Vitamio";

    private Log() {
    }

    public static void e(String msg, Object... args) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        android.util.Log.e(TAG, sb.toString());
    }
}
