/*
 * Turns the "url" entries into absolute image URLs once in onCreate. A ViewPager then shows one
 * ImageView per URL through ImagePagerAdapter, each loaded with BaseWisdomImgLoad's cached
 * display. The index label follows the page listener and is also set once for the start page,
 * since moving to page 0 fires no page change.
 */
package com.melnenix.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenix.fregment.Constants;
import com.melnenix.util.BaseWisdomImgLoad;
import com.syvevio.wisdom.R;

/**
 * Full-screen viewer of a post's pictures. Extras: "url", the post's spath entries
 * ("path::w:h", the size part is dropped; paths are relative to the server address), and "pos",
 * the entry to show first (kept within the array). Pages swipe; a tap closes the viewer.
 */
public class ImageActivity extends Activity {

    private String[] mUrls;
    private TextView mIndexView;
    private BaseWisdomImgLoad mBaseWisdomImgLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity);
        mBaseWisdomImgLoad = new BaseWisdomImgLoad(this);

        String[] entries = getIntent().getStringArrayExtra("url");
        // With no entries the viewer closes at once, before any view is looked up.
        if (entries == null || entries.length == 0) {
            finish();
            return;
        }
        mUrls = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // E.g. "img/a.jpg::640:480" gives "img/a.jpg"; a null entry becomes "" and so becomes
            // HEAD_URL itself.
            String path = entries[i] == null ? "" : entries[i].split("::")[0].trim();
            // Absolute http(s) paths are kept. Others get the server base, which already ends in
            // "/", so no separator is added.
            mUrls[i] = path.startsWith("http://") || path.startsWith("https://") ? path
                    : Constants.Extra.HEAD_URL + path;
        }
        int pos = getIntent().getIntExtra("pos", 0);
        // Clamps pos, e.g. 5 with three entries becomes 2 and -1 becomes 0. Taking the upper bound
        // first is fine because the array has at least one entry here.
        if (pos >= mUrls.length) {
            pos = mUrls.length - 1;
        }
        if (pos < 0) {
            pos = 0;
        }

        mIndexView = (TextView) findViewById(R.id.image_activity_index);
        ViewPager pager = (ViewPager) findViewById(R.id.image_activity_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(pos);
        showIndex(pos);
    }

    private void showIndex(int position) {
        // Shows the 1-based position, e.g. page 0 of 3 as "1/3".
        mIndexView.setText((position + 1) + "/" + mUrls.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view for every page: the pager keeps only nearby pages and destroyItem
            // removes the rest, so views are not reused.
            ImageView imageView = new ImageView(ImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mBaseWisdomImgLoad.setImgViewBitmap(mUrls[position], imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
