/*
 * Supplies a ListView as the pulled content, answers the readiness checks from its laid-out
 * children, and listens to its scrolling to start a pull-up load at the end. mEndArmed is the
 * latch between scroll callbacks: checkEnd clears it when it starts a load and sets it again only
 * once the last item is out of view.
 */
package com.melnenix.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView. Besides the pull-up gesture, a pull-up load also starts by
 * itself when the user scrolls the list to its last item (pull-load enabled, nothing loading). It
 * starts once per arrival at the end: the list must leave its end (e.g. after new items came)
 * before it can start again, so an empty page does not start a new load at once.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
        AbsListView.OnScrollListener {

    private boolean mEndArmed = true;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The list reports every scroll to this view, which passes it to checkEnd.
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mRefreshableView.getAdapter();
        // An empty or not yet laid-out list counts as being at its top, so pull-to-refresh still
        // works with no items.
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        View first = mRefreshableView.getChildAt(0);
        // The first item must be in view with its top at or below the list's top padding; a partly
        // scrolled-off first row is not ready.
        return mRefreshableView.getFirstVisiblePosition() == 0
                && first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            // With nothing shown there is no end to pull from, so pull-up is refused.
            return false;
        }
        int lastPosition = adapter.getCount() - 1;
        if (mRefreshableView.getLastVisiblePosition() < lastPosition) {
            return false;
        }
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        // For a height of 800 with bottom padding 0, a last row ending at 812 is cut off and not
        // ready, while one ending at 800 is ready.
        return last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    /** True when the list no longer shows its first item at the top, i.e. it was scrolled. */
    private boolean isScrolled() {
        if (mRefreshableView.getChildCount() == 0) {
            return false;
        }
        return mRefreshableView.getFirstVisiblePosition() > 0
                || mRefreshableView.getChildAt(0).getTop() < mRefreshableView.getPaddingTop();
    }

    private void checkEnd(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With firstVisibleItem 5, 6 visible and 11 in all, 5 + 6 = 11, so the last item is shown;
        // an empty list never counts as shown.
        boolean lastShown = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!lastShown) {
            mEndArmed = true;
        } else if (mEndArmed && isScrolled() && isPullLoadEnabled() && !isPullLoading()
                && !isPullRefreshing()) {
            // Disarmed before startLoading, so the scroll callbacks it triggers cannot start a
            // second load. isScrolled stops a list that fits on screen from loading as soon as it
            // appears.
            mEndArmed = false;
            startLoading();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // After a fling settles, checks again with the list's current positions.
            checkEnd(view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        checkEnd(firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
