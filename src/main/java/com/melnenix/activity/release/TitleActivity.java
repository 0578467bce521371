/*
 * Wraps every subclass screen in a shared title layout. onCreate installs that layout through the
 * superclass setContentView, and the overridden setContentView variants then fill only its content
 * frame. Subclasses must call super.onCreate before their own setContentView, because the frame is
 * null until then.
 */
package com.melnenix.activity.release;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvevio.wisdom.R;

/**
 * Activity with a title bar: a back view (hidden until showBackwardView(true)) and the title text.
 * The bar exists from onCreate on; setContentView puts the screen's layout below it, and
 * setTitle writes the bar's text. Subclasses that handle clicks themselves call super.onClick,
 * which closes the screen when the back view was tapped.
 */
public class TitleActivity extends Activity implements View.OnClickListener {

    private TextView mTitleTextView;
    private View mBackwardView;
    private FrameLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super call skips this class's override, which would otherwise try to fill
        // mContentLayout before it has been found.
        super.setContentView(R.layout.title_activity);
        mTitleTextView = (TextView) findViewById(R.id.title_activity_text);
        mBackwardView = findViewById(R.id.title_activity_back);
        mContentLayout = (FrameLayout) findViewById(R.id.title_activity_content);
        mBackwardView.setOnClickListener(this);
        // Shows any title set before onCreate, since onTitleChanged could not reach the text view
        // while it was still null.
        mTitleTextView.setText(getTitle());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes a second setContentView replace the content instead of stacking it.
        mContentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
        // Fires the callback that the framework's own setContentView would fire.
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, params);
        onContentChanged();
    }

    /** setTitle(String), setTitle(int) and setTitle(CharSequence) all end here. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The view is null before onCreate has found it; in that case the title is applied at the
        // end of onCreate instead.
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /** Shows or hides the back view of the title bar. */
    public void showBackwardView(boolean show) {
        // INVISIBLE keeps the back view's space, so the title text does not shift when the back
        // view is hidden.
        mBackwardView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_activity_back) {
            finish();
        }
    }
}
