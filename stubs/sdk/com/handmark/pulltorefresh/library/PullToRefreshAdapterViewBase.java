// Stand-in for the handmark Android-PullToRefresh library (not the real library): the common part
// of the list and grid wrappers (adapter and item clicks go to the wrapped view; the pull may
// start when its first item shows its top, or its last item its bottom).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        if (view.getChildCount() == 0) {
            return true;
        }
        // A list's hidden indicator row (position 0, no height) is not laid out above its first item.
        return view.getFirstVisiblePosition() <= (view instanceof ListView ? 1 : 0)
                && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        int childCount = view.getChildCount();
        if (childCount == 0) {
            return true;
        }
        View last = view.getChildAt(childCount - 1);
        // A list's footers (the hidden indicator row has no height) are not laid out at its edge.
        int end = view.getCount() - 1 - (view instanceof ListView ? ((ListView) view).getFooterViewsCount() : 0);
        return view.getLastVisiblePosition() >= end
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
