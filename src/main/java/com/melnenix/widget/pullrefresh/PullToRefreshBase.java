/*
 * Lays out the header, a content wrapper and the footer in a vertical LinearLayout with negative
 * top and bottom padding, then moves them through the view's own scrollY: a negative scrollY
 * reveals the header and a positive one the footer. onInterceptTouchEvent decides when a vertical
 * drag belongs to this view rather than to the list. onTouchEvent then feeds the damped drag to
 * pullHeaderLayout or pullFooterLayout, which update the pull states. On release it starts a
 * refresh or load and animates back through the Scroller and computeScroll. Refresh and load
 * exclude each other, and the caller ends each with its complete method.
 */
package com.melnenix.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melnenix.widget.pullrefresh.ILoadingLayout.State;

/**
 * Wraps a refreshable view (a list) between a header and a footer loading layout, hidden by
 * negative paddings. Pulling the content down while it shows its top reveals the header; pulled
 * past the header's size and released, it refreshes (OnRefreshListener.onPullDownToRefresh) until
 * onPullDownRefreshComplete. When pull-load is enabled, pulling up at the end does the same with
 * the footer (onPullUpToRefresh until onPullUpRefreshComplete). Pull-down refresh is always on;
 * pull-up load is off until setPullLoadEnabled(true).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Told when the user asks for a refresh (pull down) or for more items (pull up).
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A pull moves the content by this fraction of the finger's travel. */
    private static final float OFFSET_RADIO = 2.5f;
    /**
     * Duration in milliseconds of every smoothScrollTo animation.
     */
    private static final int SCROLL_DURATION = 250;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Pixel heights of the loading layouts; each is also the pull distance that arms a release and
     * the scrollY held while refreshing or loading.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mPullLoadEnabled = false;
    /**
     * Shared by both touch methods. Once a move is claimed, onInterceptTouchEvent keeps returning
     * true for the gesture, and onTouchEvent uses the flag to decide whether a release ends a
     * pull; ACTION_DOWN, ACTION_UP and ACTION_CANCEL clear it.
     */
    private boolean mIsHandledTouchEvent = false;
    private int mTouchSlop;
    /**
     * Y of the last move consumed; deltas are measured from it.
     */
    private float mLastMotionY = -1;
    /**
     * REFRESHING here marks an operation that runs until its complete method is called; the other
     * values only follow the pull.
     */
    private State mPullDownState = State.NONE;
    private State mPullUpState = State.NONE;
    private Scroller mScroller;
    private OnRefreshListener<T> mRefreshListener;

    T mRefreshableView;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Runs from the superclass constructor, before a subclass's own field initialisers, so
        // createRefreshableView must not rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderHeight = mHeaderLayout.getContentSize();
        mFooterHeight = mFooterLayout.getContentSize();

        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mHeaderLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Zero height with weight 1 gives the wrapper all the height left after the header and
        // footer.
        addView(wrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
        // The loading layouts sit outside the visible area until the content is pulled.
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
    }

    /** Builds the view that shows the content, e.g. a ListView. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its very top, so a pull down reveals the header. */
    protected abstract boolean isReadyForPullDown();

    /** True when the content shows its very end, so a pull up reveals the footer. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    public boolean isPullRefreshing() {
        return mPullDownState == State.REFRESHING;
    }

    public boolean isPullLoading() {
        return mPullUpState == State.REFRESHING;
    }

    /** Shows label (e.g. the time of the last refresh) in the header. */
    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    /** Ends a pull-down refresh: the header goes back out of view. */
    public void onPullDownRefreshComplete() {
        // Does nothing unless a refresh is running, so a late or repeated call cannot disturb a
        // pull-up load.
        if (isPullRefreshing()) {
            mPullDownState = State.RESET;
            mHeaderLayout.setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    /** Ends a pull-up load: the footer goes back out of view. */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            mPullUpState = State.RESET;
            mFooterLayout.setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    /** Starts a pull-down refresh: shows the header and tells the listener. */
    protected void startRefreshing() {
        // Only one of refresh and load can run at a time; a second request is dropped without
        // telling the listener.
        if (isPullRefreshing() || isPullLoading()) {
            return;
        }
        mPullDownState = State.REFRESHING;
        mHeaderLayout.setState(State.REFRESHING);
        // Holds the header fully in view while the refresh runs.
        smoothScrollTo(-mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** Starts a pull-up load: shows the footer and tells the listener. */
    protected void startLoading() {
        if (isPullLoading() || isPullRefreshing()) {
            return;
        }
        mPullUpState = State.REFRESHING;
        mFooterLayout.setState(State.REFRESHING);
        smoothScrollTo(mFooterHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void smoothScrollTo(int y) {
        // Cancels any running animation so the new one starts from the current scrollY, not from a
        // stale position.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            // Asks for another frame until the Scroller reports the animation done.
            postInvalidate();
        }
        super.computeScroll();
    }

    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        // A push back up that would carry scrollY past 0 stops at 0 instead of revealing the
        // footer: scrollY −10 with delta −15 would give +5, so the view snaps to 0.
        if (delta < 0 && oldScrollY - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        // The int cast drops fractions, so a move of under one pixel after damping leaves the view
        // where it is.
        scrollBy(0, -(int) delta);
        int scrollY = Math.abs(getScrollY());
        mHeaderLayout.onPull(scrollY / (float) mHeaderHeight);
        if (!isPullRefreshing()) {
            // Pulling strictly further than the header's height arms a refresh on release, for
            // example 121 px for a 120 px header; while a refresh runs the state stays REFRESHING.
            mPullDownState = scrollY > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mHeaderLayout.setState(mPullDownState);
        }
    }

    private void pullFooterLayout(float delta) {
        int oldScrollY = getScrollY();
        if (delta > 0 && oldScrollY - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        int scrollY = Math.abs(getScrollY());
        mFooterLayout.onPull(scrollY / (float) mFooterHeight);
        if (!isPullLoading()) {
            mPullUpState = scrollY > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mFooterLayout.setState(mPullUpState);
        }
    }

    private void resetHeaderLayout() {
        if (isPullRefreshing()) {
            // A running refresh settles back at the header's full height instead of 0.
            smoothScrollTo(-mHeaderHeight);
        } else {
            mPullDownState = State.RESET;
            mHeaderLayout.setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    private void resetFooterLayout() {
        if (isPullLoading()) {
            smoothScrollTo(mFooterHeight);
        } else {
            mPullUpState = State.RESET;
            mFooterLayout.setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // End of gesture: there is nothing to intercept, and the next gesture starts unclaimed.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = event.getY();
            mIsHandledTouchEvent = false;
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = event.getY() - mLastMotionY;
            // mLastMotionY moves only once the slop is passed, so small moves add up: with a slop
            // of 16, three moves of 6 px pass on the third (18 > 16). While an operation runs, any
            // move counts.
            if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                mLastMotionY = event.getY();
                if (isReadyForPullDown()) {
                    // Claims the drag if the layout is already pulled out, or if the finger moves
                    // down by more than half a pixel; a drag up from the top is left to the list.
                    mIsHandledTouchEvent = getScrollY() != 0 || deltaY > 0.5f;
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    mIsHandledTouchEvent = getScrollY() != 0 || deltaY < -0.5f;
                }
            }
            break;
        default:
            break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = ev.getY();
            mIsHandledTouchEvent = false;
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = ev.getY() - mLastMotionY;
            mLastMotionY = ev.getY();
            // The scrollY checks keep a drag that started on the header side from moving into the
            // footer, and the other way round.
            if (isReadyForPullDown() && getScrollY() <= 0) {
                pullHeaderLayout(deltaY / OFFSET_RADIO);
                handled = true;
            } else if (isPullLoadEnabled() && isReadyForPullUp() && getScrollY() >= 0) {
                pullFooterLayout(deltaY / OFFSET_RADIO);
                handled = true;
            } else {
                // Clears the claim so the following release neither starts nor resets anything.
                mIsHandledTouchEvent = false;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (mIsHandledTouchEvent) {
                mIsHandledTouchEvent = false;
                if (getScrollY() < 0) {
                    if (mPullDownState == State.RELEASE_TO_REFRESH) {
                        // startRefreshing runs before resetHeaderLayout, so the reset sees
                        // REFRESHING and keeps the header shown rather than hiding it.
                        startRefreshing();
                        handled = true;
                    }
                    resetHeaderLayout();
                } else if (getScrollY() > 0) {
                    if (isPullLoadEnabled() && mPullUpState == State.RELEASE_TO_REFRESH) {
                        startLoading();
                        handled = true;
                    }
                    resetFooterLayout();
                }
            }
            break;
        default:
            break;
        }
        return handled;
    }
}
