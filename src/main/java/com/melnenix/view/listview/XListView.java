/*
 * Turns finger moves on the list into size changes: at the top they grow the refresh header's
 * visible height, and at the end they grow the footer's bottom margin, both at a fraction of the
 * finger's travel. On release, the header or footer is animated back by a Scroller that
 * computeScroll steps; while a refresh runs, the header settles at its full height. The flags
 * mPullRefreshing and mPullLoading allow only one request of each kind until the caller ends it.
 * Scroll callbacks pass through this view, which records the row count used to tell whether the
 * end is visible.
 */
package com.melnenix.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more. It adds its own refresh header first, so that
 * header is list position 0 and the caller's headers follow it; its load-more footer comes after
 * the items. Pulling the list down past the header's height asks the listener to refresh; pulling
 * it up at the end past a threshold, or tapping the footer, asks it to load more. Each state lasts
 * until stopRefresh / stopLoadMore. Headers and the footer are parts of the page, not items: a tap
 * on them never reaches the OnItemClickListener (their own child views still get their clicks).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Told when the user asks for a refresh (pull down) or for more items (pull up / footer tap).
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Hint states shared by the header and footer: normal, ready (releasing now would start a
     * request) and loading.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Tells computeScroll whether the running Scroller animates the header height or the footer
     * margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** A pull reads at this fraction of the finger's travel. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no previous touch point is known, so the next event measures from itself.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    /**
     * The caller's scroll listener; this view keeps the ListView's real listener slot for itself
     * and forwards calls to this one.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * Both the fixed height of the header content and the pull needed to start a refresh: 60 dp,
     * which is 165 px at density 2.75.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Footer bottom margin, 50 dp, beyond which a release starts a load.
     */
    private int mPullLoadDelta;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * Row count from onScroll, which counts the header and footer rows along with the items.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context);
        // Calls the super method directly because the override below only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        mHeaderViewHeight = dp(60);
        mPullLoadDelta = dp(50);

        // Header: a container whose height is the visible part of a fixed-height content row.
        mHeaderView = new LinearLayout(context);
        // With bottom gravity, a header shorter than its content shows the content's lower part,
        // so the content seems to slide down as the header opens.
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.INVISIBLE);
        headerContent.addView(mHeaderProgress);
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTexts.setPadding(dp(10), 0, 0, 0);
        mHeaderHint = new TextView(context);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerTexts.addView(mHeaderHint);
        headerTexts.addView(mHeaderTime);
        headerContent.addView(headerTexts);
        mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        setHeaderState(STATE_NORMAL);
        setHeaderVisibleHeight(0);
        // Added during construction, before any caller can add a header, and it starts closed at
        // height 0.
        super.addHeaderView(mHeaderView, null, false);

        // Footer: added in setAdapter, after the caller's headers.
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint = new TextView(context);
        mFooterHint.setPadding(dp(10), 0, 0, 0);
        mFooterContent.addView(mFooterProgress);
        mFooterContent.addView(mFooterHint);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        // A tap on the footer content takes the same path as a release after pulling up.
        mFooterContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setFooterState(STATE_NORMAL);
        // The footer content stays hidden until a caller enables loading.
        setPullLoadEnable(false);
    }

    /**
     * Headers are parts of the page, not items: taps on them do not reach the item listener.
     */
    @Override
    public void addHeaderView(View v) {
        // Only this one-argument form is changed; the three-argument form keeps the isSelectable
        // value the caller passes.
        super.addHeaderView(v, null, false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adding the footer just before the first adapter keeps it after every header. It also
        // meets the rule of older ListView versions that footers be added before setAdapter.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling drops a running refresh without telling the listener and closes the header at
        // once, with no animation.
        if (!enable) {
            mPullRefreshing = false;
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // The footer container wraps its content, so when the content is gone the container has
        // zero height.
        if (!enable) {
            mPullLoading = false;
            mFooterContent.setVisibility(View.GONE);
        } else {
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
        }
    }

    /** Ends the refresh that a pull-down started, and hides the header. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag is cleared before resetHeaderHeight; otherwise that call would keep the
            // header open at full height.
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /** Ends the load that a pull-up or footer tap started; more may then be asked for. */
    public void stopLoadMore() {
        // No animation is needed here, because the release already animated the footer margin back
        // to 0.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /** Shows when the list was last refreshed, under the header's hint. */
    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新: " + time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void setHeaderState(int state) {
        switch (state) {
        case STATE_READY:
            mHeaderProgress.setVisibility(View.INVISIBLE);
            mHeaderHint.setText("松开刷新数据");
            break;
        case STATE_LOADING:
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText("正在加载...");
            break;
        default:
            mHeaderProgress.setVisibility(View.INVISIBLE);
            mHeaderHint.setText("下拉刷新");
            break;
        }
    }

    private void setFooterState(int state) {
        switch (state) {
        case STATE_READY:
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("松开载入更多");
            break;
        case STATE_LOADING:
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterHint.setText("正在加载...");
            break;
        default:
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("查看更多");
            break;
        }
    }

    private int getHeaderVisibleHeight() {
        // Reads the height last set in the layout params, not the measured height, so it is valid
        // even before layout.
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        // ListView measures a row of height 0 at its full content height: hide the content instead.
        mHeaderView.getChildAt(0).setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        mHeaderView.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        // The cast holds because the content was added with LinearLayout params.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        if (margin < 0) {
            margin = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = margin;
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // delta is negative when the finger moves up, which shrinks the header;
        // setHeaderVisibleHeight stops it at 0.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // With a full height of 165 px, 170 px visible shows ready and 160 px shows normal.
            // While a refresh runs, the loading hint is left alone.
            setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list scrolled to its first row so the growing header stays on screen.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header pulled no further than its height stays as it is.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // When not refreshing, the header animates to 0. When refreshing and pulled past full
        // height, it animates back to full height, for example from 200 px by -80 px to 120 px.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // The Scroller's y value carries the height; invalidate leads to computeScroll, which
        // applies each step.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // Ready once the margin passes mPullLoadDelta. The state is set before the clamp, so a
            // negative height simply reads as normal.
            setFooterState(height > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Ignores calls while loading is turned off or a load is still running, so a tap and a
        // pull cannot start two loads.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean isAtEnd() {
        // True when the last visible row is the last row overall, which is the footer: with 20
        // items and only the refresh header there are 22 rows, so position 21. False before the
        // first onScroll.
        return mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers gestures whose first event here is not ACTION_DOWN: the first move then starts
        // with a delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Raw screen coordinates, so changes in the view's own position do not disturb the
            // delta.
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // The header takes the move while the top row is showing and either the header is
            // already open, so an upward move can close it, or the finger moves down.
            if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                    && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            } else if (mEnablePullLoad && isAtEnd()
                    && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
            break;
        // ACTION_UP, ACTION_CANCEL and every other action, including multi-touch pointer events,
        // end the pull here.
        default:
            mLastY = -1;
            if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                // A release past full height starts one refresh; later releases while it runs only
                // reset the height.
                if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
                    mPullRefreshing = true;
                    setHeaderState(STATE_LOADING);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                }
                resetHeaderHeight();
            }
            if (mEnablePullLoad && isAtEnd()) {
                // The load starts only past mPullLoadDelta, but the margin is animated back to 0
                // either way.
                if (getFooterBottomMargin() > mPullLoadDelta) {
                    startLoadMore();
                }
                resetFooterHeight();
            }
            break;
        }
        // Events are always passed on, so the list still scrolls, flings and delivers clicks
        // normally.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's next value and asks for another frame until the
        // animation is done.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
