// Stand-in for the handmark Android-PullToRefresh library (not the real library): a plain vertical
// LinearLayout around the refreshable view, with a text indicator at each end. Dragging down while
// the view is at its top (or up while at its bottom, when pull-up is on) past a threshold and
// releasing starts a refresh: the indicator shows it and the listener's onPullDownToRefresh /
// onPullUpToRefresh is called; onRefreshComplete hides it again.
// There is no scroll animation. Pull-down is on by default; setMode(Mode.BOTH) also turns pull-up on.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Pull down to refresh and pull up to load more. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int IDLE = 0;
    private static final int FROM_START = 1;
    private static final int FROM_END = 2;
    /** The finger travels this many times the pulled distance, as in the real library. */
    private static final float FRICTION = 2.0f;
    private static final int THRESHOLD_DP = 48;

    private final T mRefreshableView;
    private final TextView mHeaderIndicator;
    private final TextView mFooterIndicator;
    private final int mTouchSlop;
    private final int mThreshold;

    private boolean mPullDownEnabled = true;
    private boolean mPullUpEnabled = false;
    private int mRefreshing = IDLE;
    private int mDragging = IDLE;
    private float mInitialY;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mRefreshableView = createRefreshableView(context, attrs);
        // The view takes the layout's XML attributes (divider, spacing...) but not its id.
        mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mHeaderIndicator = newIndicator(context);
        mFooterIndicator = newIndicator(context);
        placeIndicators(mRefreshableView, mHeaderIndicator, mFooterIndicator);
    }

    /** Makes the wrapped view from the layout's attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very top, so a downward drag may pull. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very end, so an upward drag may pull. */
    protected abstract boolean isReadyForPullEnd();

    /** Puts the two indicators above and below the wrapped view; lists put them inside. */
    protected void placeIndicators(T refreshableView, View header, View footer) {
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mPullDownEnabled = true;
        mPullUpEnabled = mode == Mode.BOTH;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Ends the refresh in progress, whichever end it came from. */
    public void onRefreshComplete() {
        mRefreshing = IDLE;
        mHeaderIndicator.setVisibility(View.GONE);
        mFooterIndicator.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == IDLE) {
                    mDragging = dragStartingAt(ev.getY() - mInitialY);
                }
                break;
            default:
                break;
        }
        return mDragging != IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = IDLE;
                return mRefreshing == IDLE && (mPullDownEnabled || mPullUpEnabled);
            case MotionEvent.ACTION_MOVE:
                if (mDragging == IDLE) {
                    mDragging = dragStartingAt(dy);
                }
                if (mDragging != IDLE) {
                    showPulling(Math.abs(dy) / FRICTION >= mThreshold);
                }
                return mDragging != IDLE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dragging = mDragging;
                mDragging = IDLE;
                if (dragging == IDLE) {
                    return false;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dy) / FRICTION >= mThreshold) {
                    startRefresh(dragging);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return mDragging != IDLE;
        }
    }

    private int dragStartingAt(float dy) {
        if (mRefreshing != IDLE || Math.abs(dy) <= mTouchSlop) {
            return IDLE;
        }
        if (dy > 0 && mPullDownEnabled && isReadyForPullStart()) {
            return FROM_START;
        }
        if (dy < 0 && mPullUpEnabled && isReadyForPullEnd()) {
            return FROM_END;
        }
        return IDLE;
    }

    private void showPulling(boolean releaseToRefresh) {
        if (mDragging == FROM_START) {
            setIndicator(mHeaderIndicator, releaseToRefresh ? "松开刷新" : "下拉刷新");
        } else {
            setIndicator(mFooterIndicator, releaseToRefresh ? "松开加载" : "上拉加载更多");
        }
    }

    private void startRefresh(int from) {
        mRefreshing = from;
        if (from == FROM_START) {
            setIndicator(mHeaderIndicator, "正在刷新...");
            if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        } else {
            setIndicator(mFooterIndicator, "正在加载...");
            if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static void setIndicator(TextView indicator, String text) {
        indicator.setText(text);
        indicator.setVisibility(View.VISIBLE);
    }

    private static TextView newIndicator(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(android.view.Gravity.CENTER);
        tv.setVisibility(View.GONE);
        return tv;
    }
}
