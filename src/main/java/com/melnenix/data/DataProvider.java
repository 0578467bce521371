/*
 * Keeps the screens that display cached posts and tells them when that data changes or is wiped.
 * getInsProvider and isColsed share the class lock with the last step of clearAllData, while the
 * instance lock guards the listener list. After clearAllData the old instance has no listeners, so
 * screens must register again on the provider that the next getInsProvider creates.
 */
package com.melnenix.data;

import com.melnenix.service.CoreService;
import com.melnenix.view.UILApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of the app's cached post data and of the screens that show it. Screens register an
 * ImageInfoListener and are told when the cached posts (CoreService.mlistImageExt) change.
 * clearAllData, on log-out, empties the cache, tells the listeners and closes the provider; the
 * next getInsProvider opens a new one.
 */
public class DataProvider {

    /**
     * Told when the cached posts have changed, so the screen rebuilds its list from them.
     */
    public interface ImageInfoListener {
        void ImageInfoChange();
    }

    private static DataProvider sInstance;

    private final List<ImageInfoListener> mImageListeners = new ArrayList<ImageInfoListener>();

    private DataProvider() {
    }

    public static synchronized DataProvider getInsProvider() {
        if (sInstance == null) {
            sInstance = new DataProvider();
        }
        return sInstance;
    }

    /**
     * True when no provider is open: before the first getInsProvider and after clearAllData.
     */
    public static synchronized boolean isColsed() {
        return sInstance == null;
    }

    public synchronized void registerImageListener(ImageInfoListener listener) {
        // Null and duplicate listeners are ignored, so a screen that registers twice is still told
        // only once.
        if (listener != null && !mImageListeners.contains(listener)) {
            mImageListeners.add(listener);
        }
    }

    public synchronized void unregisterImagelistener(ImageInfoListener listener) {
        mImageListeners.remove(listener);
    }

    /**
     * Drops the logged-in user's cached data: the cached posts and the list of followed ids.
     * Listeners are told once, then released, and the provider is closed.
     */
    public void clearAllData() {
        List<ImageInfoListener> listeners;
        synchronized (this) {
            if (CoreService.mlistImageExt != null) {
                CoreService.mlistImageExt.clear();
            }
            UILApplication.setmFocusIds(new ArrayList<String>());
            UILApplication.setmUserFocus("");
            // Listeners are copied and the list is cleared under the lock, then called outside it,
            // so a callback that registers or unregisters cannot break the loop or block on this
            // provider.
            listeners = new ArrayList<ImageInfoListener>(mImageListeners);
            mImageListeners.clear();
        }
        for (ImageInfoListener listener : listeners) {
            listener.ImageInfoChange();
        }
        synchronized (DataProvider.class) {
            // Only this provider is closed; one opened meanwhile by getInsProvider is left in
            // place.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
