// Stand-in for the live SDK's media demo code (not the real demo): a layout whose last child (the
// sliding panel) can be dragged sideways off the screen to uncover the children below it, which
// fill the layout. Closed = panel in place, open = panel moved right by the layout's width. A drag
// starts at the panel's left edge, or anywhere with setTouchMode(TOUCHMODE_FULLSCREEN); on release
// the panel settles open or closed. The fade colours are drawn over the panel (as it opens) and over
// the covered children (as it closes); 0 = no fade.
package com.zalsaza.mediademo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingPaneLayout extends ViewGroup {

    public static final int TOUCHMODE_FULLSCREEN = 1;
    private static final int TOUCHMODE_EDGE = 0;
    private static final int EDGE_DP = 24;
    private static final int SETTLE_MS = 200;

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    private int mSliderFadeColor = 0;
    private int mCoveredFadeColor = 0;
    private PanelSlideListener mListener;
    private int mTouchMode = TOUCHMODE_EDGE;

    /** 0 = closed (panel in place) .. 1 = open (panel moved right by the width). */
    private float mSlideOffset = 0f;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mEdgeSize;
    private float mDownX;
    private float mDownY;
    private float mDragStartX;
    private float mDragStartOffset;
    private boolean mCanDrag;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mSettle;

    public SlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mEdgeSize = (int) (EDGE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        setWillNotDraw(false);
    }

    public void setSliderFadeColor(int color) {
        mSliderFadeColor = color;
        invalidate();
    }

    public void setCoveredFadeColor(int color) {
        mCoveredFadeColor = color;
        invalidate();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    public void setTouchMode(int mode) {
        mTouchMode = mode;
    }

    private View getPanel() {
        int n = getChildCount();
        return n == 0 ? null : getChildAt(n - 1);
    }

    private int slideRange() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int childW = MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY);
        int childH = MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childW, childH);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View panel = getPanel();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int x = left + (child == panel ? (int) (mSlideOffset * slideRange()) : 0);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                mDragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return mCanDrag;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || checkDragStart(ev)) {
                    int range = slideRange();
                    if (range > 0) {
                        float offset = mDragStartOffset + (ev.getX() - mDragStartX) / range;
                        setSlideOffset(Math.max(0f, Math.min(1f, offset)));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vx = mVelocityTracker.getXVelocity();
                    boolean open;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(vx) > mMinFlingVelocity) {
                        open = vx > 0;
                    } else {
                        open = mSlideOffset > 0.5f;
                    }
                    settleTo(open ? 1f : 0f);
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        View panel = getPanel();
        if (panel == null) {
            mCanDrag = false;
        } else if (mTouchMode == TOUCHMODE_FULLSCREEN) {
            mCanDrag = true;
        } else {
            mCanDrag = Math.abs(mDownX - panel.getLeft()) <= mEdgeSize;
        }
    }

    private boolean checkDragStart(MotionEvent ev) {
        if (!mCanDrag || mDragging) {
            return mDragging;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        boolean movable = dx > 0 ? mSlideOffset < 1f : mSlideOffset > 0f;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && movable) {
            if (mSettle != null) {
                mSettle.cancel();
            }
            mDragging = true;
            mDragStartX = ev.getX();
            mDragStartOffset = mSlideOffset;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    private void settleTo(final float target) {
        if (mSettle != null) {
            mSettle.cancel();
        }
        mSettle = ValueAnimator.ofFloat(mSlideOffset, target);
        mSettle.setDuration(SETTLE_MS);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        mSettle.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                setSlideOffset(target);
                View panel = getPanel();
                if (mListener != null && panel != null) {
                    if (target >= 1f) {
                        mListener.onPanelOpened(panel);
                    } else {
                        mListener.onPanelClosed(panel);
                    }
                }
            }
        });
        mSettle.start();
    }

    private void setSlideOffset(float offset) {
        mSlideOffset = offset;
        View panel = getPanel();
        if (panel == null) {
            return;
        }
        int newLeft = getPaddingLeft() + (int) (offset * slideRange());
        panel.offsetLeftAndRight(newLeft - panel.getLeft());
        invalidate();
        if (mListener != null) {
            mListener.onPanelSlide(panel, offset);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        View panel = getPanel();
        if (panel == null) {
            return result;
        }
        int color;
        float amount;
        if (child == panel) {
            color = mSliderFadeColor;
            amount = mSlideOffset;
        } else {
            color = mCoveredFadeColor;
            amount = 1f - mSlideOffset;
        }
        int alpha = (int) (Color.alpha(color) * amount);
        if (alpha > 0) {
            canvas.save();
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            canvas.drawColor((alpha << 24) | (color & 0xffffff));
            canvas.restore();
        }
        return result;
    }
}
