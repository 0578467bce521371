// Stand-in for the handmark Android-PullToRefresh library (not the real library): a pull-to-refresh
// android.widget.ListView. As in the real library, the indicators sit inside the list as a
// non-selectable header and footer row, so the list's first item is at position 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected void placeIndicators(ListView list, View header, View footer) {
        list.addHeaderView(frame(header), null, false);
        list.addFooterView(frame(footer), null, false);
    }

    private FrameLayout frame(View indicator) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }
}
