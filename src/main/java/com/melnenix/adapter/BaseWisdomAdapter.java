/*
 * Gives subclass adapters their own BaseWisdomImgLoad delegate, built per adapter, and forwards
 * image loading, login checks, sharing and clipboard calls to it. mUserInfo and mItemWidth are
 * copied from the delegate once, in the constructor, and only getUserLogin refreshes mUserInfo
 * afterwards.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;
import com.melnenix.util.BaseWisdomImgLoad;

/**
 * Base of the app's list adapters: the context and an inflater for rows, the logged-in user
 * (mUserInfo) and the width of a full-width picture (mItemWidth), and the image, log-in, share
 * and clipboard helpers of BaseWisdomImgLoad.
 */
public abstract class BaseWisdomAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected UserInfo mUserInfo;
    /**
     * Read once at construction, so later changes in the delegate are not seen here.
     */
    protected int mItemWidth;

    private final BaseWisdomImgLoad mImgLoad;

    public BaseWisdomAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mImgLoad = new BaseWisdomImgLoad(context);
        mUserInfo = mImgLoad.mUserInfo;
        mItemWidth = mImgLoad.mItemWidth;
    }

    /** Loads url into the view, cached. */
    public void setImgViewBitmap(String url, ImageView imageView) {
        mImgLoad.setImgViewBitmap(url, imageView);
    }

    /** Loads url into the view, bypassing the cache. */
    public void setImgNoCache(String url, ImageView imageView) {
        mImgLoad.setImgNoCache(url, imageView);
    }

    /** True while a user is logged in; mUserInfo is brought up to date. */
    public boolean getUserLogin() {
        boolean login = mImgLoad.getUserLogin();
        // The delegate's field may change during the check, so the copy is refreshed here for
        // subclasses.
        mUserInfo = mImgLoad.mUserInfo;
        return login;
    }

    /** The post that shareUm shares. */
    public void setImageInfoExt(ImageInfoExt imageInfoExt) {
        mImgLoad.setImageInfoExt(imageInfoExt);
    }

    /** Opens the share panel for the post set with setImageInfoExt. */
    public void shareUm() {
        mImgLoad.showShare(null, true, null);
    }

    public void setClipboard(Context context, String text) {
        mImgLoad.setClipboard(context, text);
    }
}
