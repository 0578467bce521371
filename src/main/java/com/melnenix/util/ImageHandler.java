/*
 * Runs on the looper of the thread that built it. Each advance message moves the carousel one page
 * and reschedules itself, so the chain continues until a pause message, a single-page adapter or a
 * finished activity stops it.
 */
package com.melnenix.util;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;

import com.melnenix.activity.HomeWisdomActivity;

import java.lang.ref.WeakReference;

/**
 * Drives the home ad carousel (HomeWisdomActivity.mVpAD). Message 11 shows the next page (after
 * the last comes the first) and asks for the following one in 2000 ms; 22 pauses, dropping the
 * pending 11, while the user drags; 42 (a page selected) needs nothing, as the next page follows
 * the one shown. The activity is held weakly, and nothing more runs once it is gone or finishing.
 */
public class ImageHandler extends Handler {

    private static final int MSG_UPDATE_IMAGE = 11;
    private static final int MSG_KEEP_SILENT = 22;
    private static final long MSG_DELAY = 2000L;

    /**
     * Weak, so a queued message does not keep a finished activity alive.
     */
    private WeakReference<HomeWisdomActivity> weakReference;

    public ImageHandler(WeakReference<HomeWisdomActivity> wk) {
        weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HomeWisdomActivity activity = weakReference.get();
        // Dropping the pending advances here ends the self-rescheduling chain once the activity is
        // gone.
        if (activity == null || activity.isFinishing() || activity.mVpAD == null) {
            removeMessages(MSG_UPDATE_IMAGE);
            return;
        }
        switch (msg.what) {
        case MSG_UPDATE_IMAGE:
            // Only one advance is ever pending: any other queued one is dropped here.
            removeMessages(MSG_UPDATE_IMAGE);
            PagerAdapter adapter = activity.mVpAD.getAdapter();
            // With no adapter or a single page nothing is rescheduled, so the carousel stays
            // stopped until a new 11 is sent.
            if (adapter != null && adapter.getCount() > 1) {
                // For 3 pages with index 2 shown: (2 + 1) % 3 = 0, which goes back to the first
                // page.
                activity.mVpAD.setCurrentItem((activity.mVpAD.getCurrentItem() + 1) % adapter.getCount());
                sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
            }
            break;
        case MSG_KEEP_SILENT:
            removeMessages(MSG_UPDATE_IMAGE);
            break;
        default:
            break;
        }
    }
}
