/*
 * Serves a fixed list of ImageViews as ViewPager pages. Each page's key object is the view itself,
 * so isViewFromObject is an identity check.
 */
package com.melnenix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pager adapter of the home ad carousel: one page per given ImageView, in the given order.
 */
public class ImageCarouseAdapter extends PagerAdapter {

    private ArrayList<ImageView> mViews;

    public ImageCarouseAdapter(ArrayList<ImageView> views) {
        // A null list becomes an empty one, giving zero pages.
        mViews = views == null ? new ArrayList<ImageView>() : views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = mViews.get(position);
        // A page view can still sit in the pager when it is asked for again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view only; it stays in mViews and is added again when its page comes back.
        container.removeView((View) object);
    }
}
