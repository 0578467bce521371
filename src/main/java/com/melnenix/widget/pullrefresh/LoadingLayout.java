/*
 * Builds a fixed-height row with a small spinner beside a column that holds the hint and an
 * optional smaller second line, and drives them from a State. setState picks the hint text and the
 * spinner's visibility, and onPull sets the hint's alpha while the layout is dragged into view.
 * The header and footer differ only in height and wording. PullToRefreshBase reads getContentSize
 * to size the layout and hide it behind padding.
 */
package com.melnenix.widget.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header (pull down to refresh) or footer (pull up to load) of a PullToRefreshBase: a
 * spinner, a hint that follows the state, and for the header the last-updated label. Its content
 * has a fixed height, returned by getContentSize.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final boolean mIsHeader;
    private final int mContentSize;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    private final TextView mLastUpdatedView;
    /**
     * Last state passed to setState; onPull leaves the hint alone while this is REFRESHING.
     */
    private State mState = State.NONE;

    LoadingLayout(Context context, boolean isHeader) {
        super(context);
        mIsHeader = isHeader;
        // Height of the row: 60dp for the header and 50dp for the footer, which is 120 px and 100
        // px at density 2.
        mContentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                isHeader ? 60 : 50, getResources().getDisplayMetrics());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // INVISIBLE rather than GONE keeps the spinner's space, so the text does not shift when
        // the spinner appears.
        mProgressBar.setVisibility(View.INVISIBLE);
        content.addView(mProgressBar);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        // The gap between spinner and text is a sixth of the height, for example 10dp for the
        // header.
        texts.setPadding(mContentSize / 6, 0, 0, 0);
        mHintView = new TextView(context);
        mLastUpdatedView = new TextView(context);
        mLastUpdatedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLastUpdatedView.setVisibility(View.GONE);
        texts.addView(mHintView);
        texts.addView(mLastUpdatedView);
        content.addView(texts);
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mContentSize, Gravity.CENTER));
        // Sets the initial hint text; RESET falls to the default branch.
        setState(State.RESET);
    }

    /** Shows label under the header's hint; an empty label hides the line. */
    void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedView.setText(label);
        mLastUpdatedView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPull(float scaleOfLayout) {
        // The hint fades in as the layout comes into view.
        if (mState != State.REFRESHING) {
            // Clamped to 0..1: a scale of 1.5 (pulled past the full height) gives alpha 1, and 0.4
            // gives 0.4.
            mHintView.setAlpha(Math.max(0f, Math.min(1f, scaleOfLayout)));
        }
    }

    @Override
    public void setState(State state) {
        mState = state;
        mHintView.setAlpha(1f);
        mProgressBar.setVisibility(state == State.REFRESHING || state == State.LOADING
                ? View.VISIBLE : View.INVISIBLE);
        switch (state) {
        case RELEASE_TO_REFRESH:
            mHintView.setText(mIsHeader ? "松开后刷新" : "松开后加载");
            break;
        case REFRESHING:
        case LOADING:
            mHintView.setText("正在加载...");
            break;
        case NO_MORE_DATA:
            mHintView.setText("没有更多数据了");
            break;
        // NONE, RESET and PULL_TO_REFRESH all end here.
        default:
            mHintView.setText(mIsHeader ? "下拉可以刷新" : "上拉加载更多");
            break;
        }
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public int getContentSize() {
        return mContentSize;
    }
}
