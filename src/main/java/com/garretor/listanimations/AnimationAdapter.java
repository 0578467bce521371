/*
 * Decorates another BaseAdapter for a list. All data and view-type calls are forwarded, and the
 * wrapped adapter's change notifications are re-sent from this adapter. getView animates each
 * position only the first time its view is produced. Animations are staggered: each starts
 * getAnimationDelayMillis() after the previous planned start, or at once if that moment has
 * passed. Running animator sets are kept per view, so a view recycled for another position ends
 * its old animation first. Subclasses supply the animators and may change the delay and duration.
 */
package com.garretor.listanimations;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Wraps a BaseAdapter: every call goes to the wrapped adapter, and the first time a position's view
 * is shown the subclass's animators run on it. Animations of views shown together start one after
 * another, getAnimationDelayMillis() apart; each runs for getAnimationDurationMillis().
 */
public abstract class AnimationAdapter extends BaseAdapter {

    private final BaseAdapter mDecoratedBaseAdapter;

    /** Positions whose view has been animated once. */
    private final SparseBooleanArray mAnimatedPositions = new SparseBooleanArray();

    /** Animation still running on a view, so that a recycled view stops it first. */
    private final Map<View, Animator> mRunningAnimators = new WeakHashMap<View, Animator>();

    /** Planned start (uptime millis) of the last animation. */
    private long mLastAnimationStart = 0;

    public AnimationAdapter(BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
        // Forwards the wrapped adapter's notifications, so a list observing this adapter refreshes
        // when the data changes.
        mDecoratedBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** Time between the starts of two item animations. */
    protected long getAnimationDelayMillis() {
        return 100;
    }

    /** Length of one item animation. */
    protected long getAnimationDurationMillis() {
        return 300;
    }

    /** The animators to run on view when it first appears in parent. */
    public abstract Animator[] getAnimators(ViewGroup parent, View view);

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedBaseAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedBaseAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedBaseAdapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedBaseAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedBaseAdapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled view must not keep the animation of the position it showed before.
            Animator running = mRunningAnimators.remove(convertView);
            if (running != null) {
                // end() jumps the old animation to its final values, so the reused view is not
                // left in a mid-animation state.
                running.end();
            }
        }
        View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
        // The position is marked before animating, so it is animated once for the life of this
        // adapter, even when its view is produced again after scrolling.
        if (view != null && !mAnimatedPositions.get(position)) {
            mAnimatedPositions.put(position, true);
            animateView(parent, view);
        }
        return view;
    }

    private void animateView(ViewGroup parent, final View view) {
        Animator[] animators = getAnimators(parent, view);
        // With no animators, the position still counts as animated and the stagger clock does not
        // advance.
        if (animators == null || animators.length == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Three views requested at now = 1000, with last start 0 and delay 100, start at 1000,
        // 1100 and 1200. A view requested later at now = 5000 starts at once, since 5000 is past
        // 1300.
        long start = Math.max(now, mLastAnimationStart + getAnimationDelayMillis());
        mLastAnimationStart = start;

        List<Animator> list = new ArrayList<Animator>();
        for (Animator animator : animators) {
            // Overrides any duration the subclass set.
            animator.setDuration(getAnimationDurationMillis());
            if (animator instanceof ValueAnimator) {
                // Puts the view in its start state (e.g. transparent) while it waits for its turn.
                ((ValueAnimator) animator).setCurrentPlayTime(0);
            }
            list.add(animator);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(list);
        // Never negative, since start is never before now.
        set.setStartDelay(start - now);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the entry only while the map still holds this set. For a recycled view,
                // getView already removed the entry before its end() fired this callback.
                if (mRunningAnimators.get(view) == animation) {
                    mRunningAnimators.remove(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Registered before start, so getView can find and end the set if the view is recycled
        // while it runs. The WeakHashMap keys let dropped views be collected.
        mRunningAnimators.put(view, set);
        set.start();
    }
}
