// Stand-in for the SMSSDK (not the real SDK): it sends no SMS. The app's server sends the real
// code (sendPasswordSMS.do); getVerificationCode only reports the event to the registered
// handlers on the main looper as done (event 2, result -1, data Boolean.FALSE = not a "smart"
// verification), or as an error (result 0, data an IllegalArgumentException) when the phone
// number is empty. initSDK needs nothing here.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

    private static final int EVENT_GET_VERIFICATION_CODE = 2;
    private static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;

    private static final List<EventHandler> sHandlers = new ArrayList<EventHandler>();

    private SMSSDK() {
    }

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (sHandlers) {
            if (handler != null && !sHandlers.contains(handler)) {
                sHandlers.add(handler);
            }
        }
    }

    /**
     * zone is ignored here and no message goes out, whereas the real SMSSDK sends the code to the
     * number under that country code.
     */
    public static void getVerificationCode(String zone, String phone) {
        if (TextUtils.isEmpty(phone)) {
            report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("empty phone number"));
        } else {
            report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
        }
    }

    private static void report(final int event, final int result, final Object data) {
        final List<EventHandler> handlers;
        synchronized (sHandlers) {
            handlers = new ArrayList<EventHandler>(sHandlers);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : handlers) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
