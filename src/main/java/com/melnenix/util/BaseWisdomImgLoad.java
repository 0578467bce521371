/*
 * Wraps Universal-Image-Loader's shared ImageLoader with three display modes: default, no cache,
 * and no cache for the splash logo. It also holds the context, the logged-in user and the screen
 * width for the screens that use it. The constructor initialises the loader through
 * Setting.ImageLoadInit when no one has done so, so every display call finds it ready. showShare
 * needs setImageInfoExt to have been called first.
 */
package com.melnenix.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melnenix.common.Setting;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;
import com.melnenix.service.CoreService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.util.ShareUtiles;

/**
 * Image loading (Universal-Image-Loader) and the small user helpers screens share.
 */
public class BaseWisdomImgLoad {

    /** The logged-in user when this was made (CoreService.mUserInfo). */
    public UserInfo mUserInfo;

    /** Screen width in px: the width of a full-width image. */
    public int mItemWidth;

    /**
     * Kept for showShare, which shares only when this is an Activity.
     */
    private final Context mContext;
    private ImageInfoExt mImageInfoExt;

    /**
     * Neither memory nor disk cache; EXIF orientation data is honoured, so rotated photos show
     * upright.
     */
    private static final DisplayImageOptions NO_CACHE = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();

    /** No cache and the old picture stays until the new one arrives (splash logo). */
    private static final DisplayImageOptions NO_CACHE_LOGO = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).resetViewBeforeLoading(false).build();

    public BaseWisdomImgLoad(Context context) {
        mContext = context;
        mUserInfo = CoreService.mUserInfo;
        mItemWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Checked on every construction; the application context is passed so the loader does not
        // keep this screen.
        if (!ImageLoader.getInstance().isInited()) {
            Setting.ImageLoadInit(context.getApplicationContext());
        }
    }

    /** Loads url into the view with memory and disk cache. */
    public void setImgViewBitmap(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public void setImgNoCache(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, NO_CACHE);
    }

    public void setImgNoCacheLoge(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, NO_CACHE_LOGO);
    }

    public void setDrawableBitmap(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    /** True while a user is logged in. */
    public boolean getUserLogin() {
        // Re-reads the shared user on every call, so a change after construction is seen, and
        // mUserInfo is refreshed as a side effect.
        mUserInfo = CoreService.mUserInfo;
        return mUserInfo != null;
    }

    public void setClipboard(Context context, String text) {
        // Replaces whatever the clipboard held; "text" is only the clip's label.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The post that showShare shares. */
    public void setImageInfoExt(ImageInfoExt imageInfoExt) {
        mImageInfoExt = imageInfoExt;
    }

    /** Shares the post set with setImageInfoExt through the share panel (needs an Activity). */
    public void showShare(View view, boolean silent, String platform) {
        // Nothing happens when no post was set or the context is not an Activity.
        if (mImageInfoExt != null && mContext instanceof Activity) {
            ShareUtiles.shareUm((Activity) mContext, mImageInfoExt);
        }
    }
}
